package com.renmerex.android;

/** Color definitions.
    */
	public final class R$color {
		/**
		 * Type byte 0x06 marks colors; entries run 0x0000 to 0x000b, twelve ids with no gaps or
		 * repeats.
		 */
		public static final int done_text_color_disabled=0x7f060000;
		public static final int done_text_color_normal=0x7f060001;
		public static final int blue=0x7f060002;
		public static final int blue_focused=0x7f060003;
		public static final int circle_background=0x7f060004;
		public static final int line=0x7f060005;
		public static final int title_color=0x7f060006;
		public static final int setting_header=0x7f060007;
		public static final int setting_item=0x7f060008;
		public static final int rice_yellow=0x7f060009;
		public static final int translucent=0x7f06000a;
		public static final int btn_bg=0x7f06000b;
	}
