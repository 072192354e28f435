package com.renmerex.android;

/** Raw resources
    */
	public final class R$raw {
		/**
		 * Type byte 0x05 marks raw files; beep is the only entry, index 0.
		 */
		public static final int beep=0x7f050000;
	}
