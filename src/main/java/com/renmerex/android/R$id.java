package com.renmerex.android;

/** Resource ID definitions.
    */
	public final class R$id {
		/**
		 * Type byte 0x0a marks view ids, so 0x7f0a0000 is entry 0. All fields here are static
		 * final int compile-time constants. Java copies their values into every class compiled
		 * against them, so a changed value only reaches those classes once they are rebuilt.
		 */
		public static final int versionText=0x7f0a0000;
		public static final int layout=0x7f0a0001;
		public static final int backButton=0x7f0a0002;
		public static final int takepicHint=0x7f0a0003;
		public static final int settingButton=0x7f0a0004;
		public static final int takepicButton=0x7f0a0005;
		public static final int switchButton=0x7f0a0006;
		public static final int main_content=0x7f0a0007;
		public static final int bottomGroup=0x7f0a0008;
		public static final int homeBtn=0x7f0a0009;
		public static final int goalBtn=0x7f0a000a;
		public static final int recordBtn=0x7f0a000b;
		public static final int settingBtn=0x7f0a000c;
		/**
		 * R$string also has ad, as 0x7f080003. The type byte keeps the two distinct, so this one
		 * belongs only where a view id is expected.
		 */
		public static final int ad=0x7f0a000d;
		public static final int alarmClockName=0x7f0a000e;
		public static final int alarmClockTime=0x7f0a000f;
		public static final int delete=0x7f0a0010;
		public static final int nameText=0x7f0a0011;
		public static final int addressText=0x7f0a0012;
		public static final int rssiText=0x7f0a0013;
		public static final int titleText=0x7f0a0014;
		public static final int nameEdit=0x7f0a0015;
		public static final int button_cancel=0x7f0a0016;
		public static final int button_ok=0x7f0a0017;
		/**
		 * week_mon to week_sun are consecutive, 0x0018 to 0x001e, in Monday-first order. week_mon
		 * + i picks day i for i from 0 to 6 only while that order holds.
		 */
		public static final int week_mon=0x7f0a0018;
		public static final int week_tues=0x7f0a0019;
		public static final int week_wed=0x7f0a001a;
		public static final int week_thur=0x7f0a001b;
		public static final int week_fri=0x7f0a001c;
		public static final int week_sat=0x7f0a001d;
		public static final int week_sun=0x7f0a001e;
		public static final int text_title=0x7f0a001f;
		public static final int text_pic_number=0x7f0a0020;
		public static final int seek_pic_number=0x7f0a0021;
		public static final int text_delay_time=0x7f0a0022;
		public static final int seek_delay_time=0x7f0a0023;
		public static final int content=0x7f0a0024;
		public static final int time_picker_dialog=0x7f0a0025;
		public static final int title=0x7f0a0026;
		public static final int numberPicker=0x7f0a0027;
		public static final int done_button=0x7f0a0028;
		public static final int progress=0x7f0a0029;
		/**
		 * R$string also has hour, as 0x7f080021. Passing one where the other is expected compiles
		 * but resolves to a different resource type.
		 */
		public static final int hour=0x7f0a002a;
		public static final int minute=0x7f0a002b;
		public static final int alarmClockNameItem=0x7f0a002c;
		public static final int repeatItem=0x7f0a002d;
		public static final int saveButton=0x7f0a002e;
		public static final int noSet=0x7f0a002f;
		public static final int alarmClockList=0x7f0a0030;
		public static final int addAlarmClock=0x7f0a0031;
		public static final int syncAlarmClock=0x7f0a0032;
		public static final int viewContent=0x7f0a0033;
		public static final int newVersionText=0x7f0a0034;
		public static final int batText=0x7f0a0035;
		public static final int singleText=0x7f0a0036;
		public static final int cameraBtn=0x7f0a0037;
		public static final int stateText=0x7f0a0038;
		public static final int promptText=0x7f0a0039;
		public static final int viewSportBtn=0x7f0a003a;
		public static final int recordStepsText=0x7f0a003b;
		public static final int goalStepsText=0x7f0a003c;
		public static final int viewSleepBtn=0x7f0a003d;
		public static final int recordSleepText=0x7f0a003e;
		public static final int goalSleepText=0x7f0a003f;
		public static final int recordStepText=0x7f0a0040;
		public static final int recordSleepDeepText=0x7f0a0041;
		public static final int recordDistanceText=0x7f0a0042;
		public static final int recordSleepLightText=0x7f0a0043;
		public static final int recordCalorieText=0x7f0a0044;
		public static final int recordSleepClearText=0x7f0a0045;
		public static final int swipe_container=0x7f0a0046;
		public static final int bondText=0x7f0a0047;
		public static final int pairInfo=0x7f0a0048;
		public static final int pairNameText=0x7f0a0049;
		public static final int pairAddrText=0x7f0a004a;
		public static final int deleteBtn=0x7f0a004b;
		public static final int deviceList=0x7f0a004c;
		public static final int layout_top=0x7f0a004d;
		public static final int button_number=0x7f0a004e;
		public static final int button_switch=0x7f0a004f;
		public static final int frame_layout=0x7f0a0050;
		public static final int frame=0x7f0a0051;
		public static final int camera_preview=0x7f0a0052;
		public static final int layout_photo_hint=0x7f0a0053;
		public static final int photo_current_number=0x7f0a0054;
		public static final int button_thumb=0x7f0a0055;
		public static final int layout_bottom=0x7f0a0056;
		public static final int button_takepic=0x7f0a0057;
		public static final int preBtn=0x7f0a0058;
		public static final int dateText=0x7f0a0059;
		public static final int nextBtn=0x7f0a005a;
		public static final int goalStepValue=0x7f0a005b;
		public static final int completedStepValue=0x7f0a005c;
		public static final int pbSteps=0x7f0a005d;
		public static final int completedDistanceValue=0x7f0a005e;
		public static final int pbDistance=0x7f0a005f;
		public static final int completedCalorieValue=0x7f0a0060;
		public static final int pbCalorice=0x7f0a0061;
		public static final int goalSleepValue=0x7f0a0062;
		public static final int sleepCompletedValue=0x7f0a0063;
		public static final int pbSleep=0x7f0a0064;
		public static final int stepsEdit=0x7f0a0065;
		public static final int distanceEdit=0x7f0a0066;
		public static final int calorieEdit=0x7f0a0067;
		public static final int sleepEdit=0x7f0a0068;
		/**
		 * R$string also has suggestion, as 0x7f08006e. This view id is 0x7f0a0069; only the type
		 * byte separates the two kinds.
		 */
		public static final int suggestion=0x7f0a0069;
		public static final int dayBtn=0x7f0a006a;
		public static final int sleepBtn=0x7f0a006b;
		public static final int msgText=0x7f0a006c;
		public static final int chartView=0x7f0a006d;
		public static final int bleDeviceItem=0x7f0a006e;
		public static final int callItem=0x7f0a006f;
		public static final int syncItem=0x7f0a0070;
		public static final int syncProgressValue=0x7f0a0071;
		public static final int clearItem=0x7f0a0072;
		public static final int userItem=0x7f0a0073;
		public static final int goalItem=0x7f0a0074;
		public static final int sleepItem=0x7f0a0075;
		public static final int alarmClockItem=0x7f0a0076;
		public static final int antiloseItem=0x7f0a0077;
		public static final int antiloseCheck=0x7f0a0078;
		public static final int phoneItem=0x7f0a0079;
		public static final int phoneCheck=0x7f0a007a;
		public static final int weatherItem=0x7f0a007b;
		public static final int weatherCheck=0x7f0a007c;
		public static final int syncToServerItem=0x7f0a007d;
		public static final int syncCheck=0x7f0a007e;
		public static final int championItem=0x7f0a007f;
		public static final int aboutItem=0x7f0a0080;
		public static final int btnExit=0x7f0a0081;
		public static final int autoSleep=0x7f0a0082;
		public static final int startSleepText=0x7f0a0083;
		public static final int endSleepText=0x7f0a0084;
		public static final int genderMaleRadio=0x7f0a0085;
		public static final int genderFemaleRadio=0x7f0a0086;
		public static final int ageEdit=0x7f0a0087;
		public static final int heightEdit=0x7f0a0088;
		public static final int weightEdit=0x7f0a0089;
		public static final int strideEdit=0x7f0a008a;
		public static final int runStrideEdit=0x7f0a008b;
		public static final int metricEdit=0x7f0a008c;
		public static final int syncToDeviceButton=0x7f0a008d;
		public static final int loginButton=0x7f0a008e;
		public static final int backBtn=0x7f0a008f;
		public static final int titleName=0x7f0a0090;
		public static final int sharedBtn=0x7f0a0091;
	}
