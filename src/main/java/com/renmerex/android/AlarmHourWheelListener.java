/*
 * Copies the hour label the wheel now points to into the fragment's hourString, so the fragment
 * always holds the text of the selected row.
 */
package com.renmerex.android;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

final class AlarmHourWheelListener implements OnWheelChangedListener {
	
	final AddAlarmClockFragment fragment;
	
	AlarmHourWheelListener(AddAlarmClockFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onChanged(WheelView wheel, int oldValue, int newValue) {
		// The new index picks the label directly, so index 7 stores hours[7].
		fragment.hourString = fragment.hours[newValue];
	}

}
