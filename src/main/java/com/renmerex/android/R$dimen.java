package com.renmerex.android;

/** Dimension values.
    */
	public final class R$dimen {
		/**
		 * Type byte 0x07 marks dimensions; three entries, indexes 0 to 2.
		 */
		public static final int activity_horizontal_margin=0x7f070000;
		public static final int activity_vertical_margin=0x7f070001;
		public static final int historyscore_tb=0x7f070002;
		
	}
