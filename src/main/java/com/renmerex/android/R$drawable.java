package com.renmerex.android;

/** Resource type definitions.
    */
	public final class R$drawable {
		/**
		 * Each id packs three fields. The top byte 0x7f is the app package, the next byte 0x02 is
		 * the drawable type, and the low 16 bits are the entry index. For example, 0x7f02001f
		 * splits into 0x7f, 0x02 and entry 0x001f, which is 31. The number is only a position in
		 * the packaged resource table and carries no meaning of its own. Callers should use the
		 * named constant, never a copied literal.
		 */
		public static final int add_alarm_clock=0x7f020000;
		/**
		 * bat1 to bat7 hold consecutive entries 0x0001 to 0x0007. This means bat1 + (k - 1) yields
		 * batk for k from 1 to 7, but only while these values stay consecutive.
		 */
		public static final int bat1=0x7f020001;
		public static final int bat2=0x7f020002;
		public static final int bat3=0x7f020003;
		public static final int bat4=0x7f020004;
		public static final int bat5=0x7f020005;
		public static final int bat6=0x7f020006;
		public static final int bat7=0x7f020007;
		public static final int bg=0x7f020008;
		public static final int bg_bottom=0x7f020009;
		public static final int bg_button=0x7f02000a;
		public static final int bg_edittext=0x7f02000b;
		public static final int bg_edittext_focused=0x7f02000c;
		public static final int bg_edittext_normal=0x7f02000d;
		public static final int bg_edittext_normal_gary=0x7f02000e;
		public static final int bg_sleep=0x7f02000f;
		public static final int bg_sport=0x7f020010;
		public static final int border_view_finder=0x7f020011;
		public static final int btn_bg2=0x7f020012;
		public static final int btn_goal=0x7f020013;
		public static final int btn_home=0x7f020014;
		public static final int btn_record=0x7f020015;
		public static final int btn_setting=0x7f020016;
		public static final int button_normal=0x7f020017;
		public static final int button_pressed=0x7f020018;
		public static final int check_on=0x7f020019;
		public static final int checkbox=0x7f02001a;
		public static final int checkbox_off=0x7f02001b;
		public static final int dialog_bg=0x7f02001c;
		public static final int done_background_color=0x7f02001d;
		public static final int done_text_color=0x7f02001e;
		public static final int goal_selecter=0x7f02001f;
		public static final int goal_unselect=0x7f020020;
		public static final int home_selecter=0x7f020021;
		public static final int home_unselect=0x7f020022;
		public static final int ic_action_setting=0x7f020023;
		public static final int ic_action_share=0x7f020024;
		public static final int ic_add=0x7f020025;
		public static final int ic_arrow_left=0x7f020026;
		public static final int ic_arrow_left_white=0x7f020027;
		public static final int ic_arrow_right=0x7f020028;
		public static final int ic_band_blue=0x7f020029;
		public static final int ic_band_gray=0x7f02002a;
		public static final int ic_camera=0x7f02002b;
		public static final int ic_camera_setting=0x7f02002c;
		public static final int ic_close=0x7f02002d;
		public static final int ic_delete=0x7f02002e;
		public static final int ic_launcher=0x7f02002f;
		public static final int ic_line=0x7f020030;
		public static final int ic_man_selected=0x7f020031;
		public static final int ic_man_unselect=0x7f020032;
		public static final int ic_settings=0x7f020033;
		/**
		 * ic_signal0 to ic_signal4 are consecutive, 0x0034 to 0x0038. So ic_signal0 + n selects
		 * level n for n from 0 to 4; a value outside that range lands on an unrelated drawable.
		 */
		public static final int ic_signal0=0x7f020034;
		public static final int ic_signal1=0x7f020035;
		public static final int ic_signal2=0x7f020036;
		public static final int ic_signal3=0x7f020037;
		public static final int ic_signal4=0x7f020038;
		public static final int ic_sleep=0x7f020039;
		public static final int ic_sleep_clear=0x7f02003a;
		public static final int ic_sleep_deep=0x7f02003b;
		public static final int ic_sleep_light=0x7f02003c;
		public static final int ic_sport=0x7f02003d;
		public static final int ic_sport_calorie=0x7f02003e;
		public static final int ic_sport_distance=0x7f02003f;
		public static final int ic_sport_stepnum=0x7f020040;
		public static final int ic_sport_time=0x7f020041;
		public static final int ic_switch_photo=0x7f020042;
		public static final int ic_takepic=0x7f020043;
		public static final int ic_woman_selected=0x7f020044;
		public static final int ic_woman_unselect=0x7f020045;
		public static final int layout_bg=0x7f020046;
		/**
		 * myprogressbar1 to myprogressbar4 are consecutive, 0x0047 to 0x004a. Any arithmetic on
		 * them depends on that order.
		 */
		public static final int myprogressbar1=0x7f020047;
		public static final int myprogressbar2=0x7f020048;
		public static final int myprogressbar3=0x7f020049;
		public static final int myprogressbar4=0x7f02004a;
		public static final int myradiobutton=0x7f02004b;
		public static final int myradiobutton_man=0x7f02004c;
		public static final int myradiobutton_woman=0x7f02004d;
		public static final int record_selecter=0x7f02004e;
		public static final int record_unselect=0x7f02004f;
		public static final int setting_bg=0x7f020050;
		public static final int setting_selector=0x7f020051;
		public static final int setting_unselect=0x7f020052;
		public static final int shape=0x7f020053;
		public static final int shape_blue_normal=0x7f020054;
		public static final int shape_blue_pressed=0x7f020055;
		public static final int shape_bule=0x7f020056;
		public static final int shape_gray=0x7f020057;
		public static final int shape_gray_normal=0x7f020058;
		public static final int shape_gray_pressed=0x7f020059;
		public static final int shape_green=0x7f02005a;
		public static final int shape_green_normal=0x7f02005b;
		public static final int shape_green_pressed=0x7f02005c;
		public static final int shape_orange=0x7f02005d;
		public static final int shape_orange_normal=0x7f02005e;
		public static final int shape_orange_pressed=0x7f02005f;
		public static final int shape_red=0x7f020060;
		public static final int shape_red_normal=0x7f020061;
		public static final int shape_red_pressed=0x7f020062;
		public static final int start=0x7f020063;
		public static final int wheel_bg=0x7f020064;
		public static final int wheel_bg_holo=0x7f020065;
		public static final int wheel_val=0x7f020066;
		public static final int wheel_val_holo=0x7f020067;
	}
