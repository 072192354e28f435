/*
 * Saves the sleep end time picked in the dialog. It formats the time, shows it in the end view and
 * stores it under "end_sleep".
 */
package com.renmerex.android;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.widget.TimePicker;

final class SleepEndTimeListener implements TimePickerDialog.OnTimeSetListener {

	final SleepFragment fragment;

	SleepEndTimeListener(SleepFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		String time = SleepFragment.formatTime(hourOfDay, minute);
		fragment.endTimeView.setText(time);
		SharedPreferences prefs = fragment.getPrefs();
		// The stored string is the same text shown in the view.
		prefs.edit().putString("end_sleep", time).commit();
	}

}
