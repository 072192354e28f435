/*
 * Sleep settings screen that shows the stored sleep start and end times, a checkbox bound to the
 * sleep_mode preference, and a help button. When sleep_mode is on, the time fields are made
 * unclickable and greyed. Otherwise, clicking a field opens a 24-hour time picker whose listener
 * is given this fragment. Checkbox changes go to SleepModeCheckListener, which is attached only
 * after the initial state is set.
 */
package com.renmerex.android;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

/**
 * sleep settings panel
 *
 */
public class SleepFragment extends BaseFragment implements View.OnClickListener {

	TextView startTimeView;

	TextView endTimeView;

	private View rootView;

	private CheckBox sleepModeCheck;
	
	private Button helpButton;

	// formats hour and minute as HH:mm
	static String formatTime(int hour, int minute) {
		// The "00" pattern zero-pads each part, so hour 7 and minute 5 give "07:05".
		DecimalFormat format = new DecimalFormat("00");
		String hourText = format.format(hour);
		String minuteText = format.format(minute);
		return hourText + ":" + minuteText;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_sleep, container,
					false);
		}
		sleepModeCheck = (CheckBox)rootView.findViewById(R.id.sleep_mode_check);
		startTimeView = (TextView) rootView.findViewById(R.id.start_time);
		endTimeView = (TextView) rootView.findViewById(R.id.end_time);
		helpButton = (Button)rootView.findViewById(R.id.help);

		// Defaults are 22:00 and 08:00 when nothing is stored.
		String start_time = getPrefs().getString("start_sleep", "22:00");
		String end_time = getPrefs().getString("end_sleep", "08:00");
		startTimeView.setText(start_time);
		endTimeView.setText(end_time);

		startTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		helpButton.setOnClickListener(this);

		boolean isSleepMode = getPrefs().getBoolean("sleep_mode", true);
		
		sleepModeCheck.setChecked(isSleepMode);

		if (isSleepMode) {
			// setOnClickListener above makes the views clickable, so these calls must come after
			// it to disable them.
			startTimeView.setClickable(false);
			endTimeView.setClickable(false);
			startTimeView.setBackgroundResource(R.drawable.round_rect_corner_circle_grey);
			endTimeView.setBackgroundResource(R.drawable.round_rect_corner_circle_grey);
		}

		// Attached after setChecked, so restoring the stored value does not trigger the listener.
		sleepModeCheck.setOnCheckedChangeListener(new SleepModeCheckListener(this));

		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_time:
			// 10:00 pm
			TimePickerDialog dialog = new TimePickerDialog(getActivity(),
					new SleepStartTimeListener(this), 22, 0, true);
			// The picker always opens at 22:00, not at the saved start time.
			dialog.show();
			break;
		case R.id.end_time:
			// 7:00 am
			TimePickerDialog dialog1 = new TimePickerDialog(getActivity(),
					new SleepEndTimeListener(this), 7, 0, true);
			dialog1.show();
			break;
		case R.id.help:
			Toast.makeText(getActivity(), getActivity().getString(R.string.sleep_help_info), Toast.LENGTH_LONG).show();
			break;
		}
	}
}
