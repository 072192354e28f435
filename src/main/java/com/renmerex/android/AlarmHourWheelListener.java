package com.renmerex.android;

/**
 * Wheel callback that copies the hour label at the selected index into the fragment.
 */
final class AlarmHourWheelListener implements kankan.wheel.widget.b {
	
	final AddAlarmClockFragment fragment;
	
	AlarmHourWheelListener(AddAlarmClockFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void a(int index) {
		fragment.hourString = fragment.hours[index];
	}

}
