package com.renmerex.android;

/** Resource ID definitions.
 */
	public final class R$layout{
		/**
		 * Type byte 0x03 marks layouts. The 28 entries run 0x0000 to 0x001b, each index used once,
		 * so two layouts never share a value.
		 */
		public static final int about_fragment=0x7f030000;
		public static final int activity_camera=0x7f030001;
		public static final int activity_main=0x7f030002;
		public static final int activity_start=0x7f030003;
		public static final int adapter_alarmclock=0x7f030004;
		public static final int adapter_device=0x7f030005;
		public static final int dialog_alarm_clock_name=0x7f030006;
		public static final int dialog_alarm_clock_repeat=0x7f030007;
		public static final int dialog_camera=0x7f030008;
		public static final int dialog_clear = 0x7f030009;
		public static final int dialog_picker=0x7f03000a;
		public static final int dialog_sync_data=0x7f03000b;
		public static final int dialog_weband=0x7f03000c;
		public static final int download_progress=0x7f03000d;
		public static final int fragment_add_alarm_clock=0x7f03000e;
		public static final int fragment_alarm_clock=0x7f03000f;
		public static final int fragment_band=0x7f030010;
		public static final int fragment_bledevice=0x7f030011;
		public static final int fragment_camera=0x7f030012;
		public static final int fragment_goal=0x7f030013;
		public static final int fragment_goal_set=0x7f030014;
		public static final int fragment_record=0x7f030015;
		public static final int fragment_setting=0x7f030016;
		public static final int fragment_sleep=0x7f030017;
		public static final int fragment_user=0x7f030018;
		public static final int layout_button1=0x7f030019;
		public static final int layout_button2=0x7f03001a;
		public static final int titlebar=0x7f03001b;
	}
