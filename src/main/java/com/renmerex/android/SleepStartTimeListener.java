package com.renmerex.android;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.widget.TimePicker;

/**
 * Saves the sleep start time picked in the dialog. It formats the time, shows it in the start view
 * and stores it under "start_sleep".
 */
final class SleepStartTimeListener implements TimePickerDialog.OnTimeSetListener {

	final SleepFragment fragment;

	SleepStartTimeListener(SleepFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		String time = SleepFragment.formatTime(hourOfDay, minute);
		fragment.startTimeView.setText(time);
		SharedPreferences prefs = fragment.getPrefs();
		// The stored string is the same text shown in the view.
		prefs.edit().putString("start_sleep", time).commit();
	}

}
