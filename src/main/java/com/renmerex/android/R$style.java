package com.renmerex.android;

	/** Style resources
    */
	public final class R$style {
		/**
		 * Type byte 0x09 marks styles. home and setting reuse string names 0x7f08000d and
		 * 0x7f080010; the type byte tells them apart.
		 */
		public static final int AppBaseTheme=0x7f090000;
		public static final int AppTheme=0x7f090001;
		public static final int CustomWindowTitleBackground=0x7f090002;
		public static final int CustomTitleBarTheme=0x7f090003;
		public static final int home=0x7f090004;
		public static final int data=0x7f090005;
		public static final int setting=0x7f090006;
		public static final int goal=0x7f090007;
		public static final int MyRadioButton=0x7f090008;
		public static final int CustomDialogTheme=0x7f090009;
		public static final int MyCheckBox=0x7f09000a;
		public static final int BaseProgressBar=0x7f09000b;
		public static final int SettingItemCheckBox=0x7f09000c;
	}
