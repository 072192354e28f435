package com.renmerex.android;

/** String definitions.
    */
	public final class R$string {
		/**
		 * Type byte 0x08 marks strings. The 119 entries run 0x0000 to 0x0076 without gaps. For
		 * example, hour is 0x7f080021: package 0x7f, type 0x08, entry 33.
		 */
		public static final int app_name=0x7f080000;
		public static final int back=0x7f080001;
		public static final int exit=0x7f080002;
		/**
		 * The view id named ad is 0x7f0a000d. Same name, different type byte.
		 */
		public static final int ad=0x7f080003;
		public static final int auth=0x7f080004;
		public static final int version_title=0x7f080005;
		public static final int version_hint=0x7f080006;
		public static final int finished=0x7f080007;
		public static final int camera_finished=0x7f080008;
		public static final int download=0x7f080009;
		public static final int dialog_title=0x7f08000a;
		public static final int later=0x7f08000b;
		public static final int dialog_message=0x7f08000c;
		/**
		 * R$style also has home, as 0x7f090004. The string id is 0x7f08000d, entry 13.
		 */
		public static final int home=0x7f08000d;
		public static final int record=0x7f08000e;
		public static final int bracelet=0x7f08000f;
		/**
		 * R$style also has setting, as 0x7f090006. The string id is 0x7f080010, entry 16.
		 */
		public static final int setting=0x7f080010;
		public static final int sport_step_param=0x7f080011;
		public static final int sport_distance_param=0x7f080012;
		public static final int sport_calorie_param=0x7f080013;
		public static final int sleep_deep=0x7f080014;
		public static final int sleep_light=0x7f080015;
		public static final int wakeup=0x7f080016;
		public static final int hour_min=0x7f080017;
		public static final int goal_stepnum=0x7f080018;
		public static final int stepnum_param=0x7f080019;
		public static final int sync=0x7f08001a;
		public static final int sync1=0x7f08001b;
		public static final int sync_finished=0x7f08001c;
		public static final int sync_interrupt=0x7f08001d;
		public static final int pull_sync=0x7f08001e;
		public static final int connected_hint=0x7f08001f;
		public static final int found_new_version=0x7f080020;
		/**
		 * The view id hour is 0x7f0a002a. Only the type byte, 0x08 against 0x0a, tells them apart.
		 */
		public static final int hour=0x7f080021;
		public static final int mygoal_set=0x7f080022;
		public static final int mygoal=0x7f080023;
		public static final int step_param=0x7f080024;
		public static final int distance=0x7f080025;
		public static final int calorie=0x7f080026;
		public static final int sleep_param=0x7f080027;
		public static final int completed_param=0x7f080028;
		public static final int set_step=0x7f080029;
		public static final int set_sleep=0x7f08002a;
		public static final int statistic_sport=0x7f08002b;
		public static final int statistic_sleep=0x7f08002c;
		public static final int no_data=0x7f08002d;
		public static final int statistic_sport_detail=0x7f08002e;
		public static final int statistic_sleep_detail=0x7f08002f;
		public static final int round=0x7f080030;
		public static final int device=0x7f080031;
		public static final int call_ble=0x7f080032;
		public static final int connect_ble=0x7f080033;
		public static final int sync_data=0x7f080034;
		public static final int set_user=0x7f080035;
		public static final int set_userinfo=0x7f080036;
		public static final int user_goal=0x7f080037;
		public static final int alarm_clock=0x7f080038;
		public static final int smart_alert=0x7f080039;
		public static final int com_alert=0x7f08003a;
		public static final int antilose_alert=0x7f08003b;
		public static final int weather=0x7f08003c;
		public static final int about=0x7f08003d;
		public static final int about_weband=0x7f08003e;
		public static final int clear_data=0x7f08003f;
		public static final int clear_data_hint=0x7f080040;
		public static final int no_sync=0x7f080041;
		public static final int hide=0x7f080042;
		public static final int no_set=0x7f080043;
		public static final int add_alarm_clock=0x7f080044;
		public static final int alarm_clock_name=0x7f080045;
		public static final int alarm_clock_repeat=0x7f080046;
		public static final int alarm_clock_input_hint=0x7f080047;
		/**
		 * mon to sun are consecutive, 0x0048 to 0x004e, Monday first like week_mon to week_sun in
		 * R$id. mon + i gives day i's label for i from 0 to 6 only while both orders hold.
		 */
		public static final int mon=0x7f080048;
		public static final int tues=0x7f080049;
		public static final int wed=0x7f08004a;
		public static final int thur=0x7f08004b;
		public static final int fri=0x7f08004c;
		public static final int sat=0x7f08004d;
		public static final int sun=0x7f08004e;
		public static final int no_set_user=0x7f08004f;
		public static final int pull_scan=0x7f080050;
		public static final int band_hint=0x7f080051;
		public static final int paired=0x7f080052;
		public static final int find_device=0x7f080053;
		public static final int connecting=0x7f080054;
		public static final int online=0x7f080055;
		public static final int offline=0x7f080056;
		public static final int gender=0x7f080057;
		public static final int birthday=0x7f080058;
		public static final int height=0x7f080059;
		public static final int weight=0x7f08005a;
		public static final int stride=0x7f08005b;
		public static final int run_stride=0x7f08005c;
		public static final int unint=0x7f08005d;
		public static final int metric=0x7f08005e;
		public static final int british=0x7f08005f;
		public static final int sync_band=0x7f080060;
		public static final int login=0x7f080061;
		public static final int set_userinfo_s=0x7f080062;
		public static final int set_succ=0x7f080063;
		public static final int set_fial=0x7f080064;
		public static final int set_timeout=0x7f080065;
		public static final int close=0x7f080066;
		public static final int start_sleep=0x7f080067;
		public static final int end_sleep=0x7f080068;
		public static final int manual_setting=0x7f080069;
		public static final int auto_setting=0x7f08006a;
		public static final int auto=0x7f08006b;
		public static final int goal_steps=0x7f08006c;
		public static final int sleep=0x7f08006d;
		/**
		 * The view id suggestion is 0x7f0a0069; this string id is 0x7f08006e.
		 */
		public static final int suggestion=0x7f08006e;
		public static final int save=0x7f08006f;
		public static final int camera=0x7f080070;
		public static final int photo_hint=0x7f080071;
		public static final int take_pic_hint=0x7f080072;
		public static final int delay_time_hint=0x7f080073;
		public static final int new_version=0x7f080074;
		public static final int cur_version=0x7f080075;
		public static final int def_alarm_clock_name=0x7f080076;
	}
