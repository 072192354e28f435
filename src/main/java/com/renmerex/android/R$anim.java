package com.renmerex.android;

public final class R$anim {
		/**
		 * Type byte 0x04 marks animations; entries count up from 0x0000.
		 */
		public static final int fade_in=0x7f040000;
		public static final int push_bottom_in_1=0x7f040001;
		public static final int push_left_in=0x7f040002;
		public static final int push_left_out=0x7f040003;
		public static final int push_right_in=0x7f040004;
		public static final int push_right_out=0x7f040005;
	}
