/*
 * Stores the birthday picked in the dialog on the fragment and shows it as year-month-day with the
 * month and day padded to two digits.
 */
package com.renmerex.android;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.DecimalFormat;

final class UserDateSetListener implements DatePickerDialog.OnDateSetListener {

	final UserFragment fragment;

	UserDateSetListener(UserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		DecimalFormat format = new DecimalFormat("00");
		this.fragment.birthYear = year;
		// DatePicker months start at 0, so index 4 is kept as 5.
		this.fragment.birthMonth = monthOfYear + 1;
		this.fragment.birthDay = dayOfMonth;

		// The "00" format pads single digits, so month 5 shows as "05".
		this.fragment.birthdayText.setText(this.fragment.birthYear + "-"
				+ format.format(this.fragment.birthMonth) + "-"
				+ format.format(this.fragment.birthDay));
	}

}
