package com.renmerex.android;

/**
 * Wheel callback that copies the minute label at the selected index into the fragment.
 */
final class AlarmMinuteWheelListener implements kankan.wheel.widget.b {

	final AddAlarmClockFragment fragment;
	
	AlarmMinuteWheelListener(AddAlarmClockFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void a(int index) {
		this.fragment.minuteString = this.fragment.minutes[index];
	}

}
