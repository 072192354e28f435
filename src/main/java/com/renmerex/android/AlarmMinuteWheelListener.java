/*
 * Copies the minute label the wheel now points to into the fragment's minuteString, so the
 * fragment keeps the selected minute as text.
 */
package com.renmerex.android;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

final class AlarmMinuteWheelListener implements OnWheelChangedListener {

	final AddAlarmClockFragment fragment;
	
	AlarmMinuteWheelListener(AddAlarmClockFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onChanged(WheelView wheel, int oldValue, int newValue) {
		// The new wheel index picks the label, so index 30 stores minutes[30].
		this.fragment.minuteString = this.fragment.minutes[newValue];
	}

}
