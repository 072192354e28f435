/*
 * Holds the name, time and delete views of one inflated alarm row, plus its adapter.
 */
package com.renmerex.android.adapter;

import android.widget.Button;
import android.widget.TextView;

final class AlarmClockViewHolder {
	TextView nameView;
	TextView timeView;
	Button deleteButton;
	final AlarmClockAdapter adapter;
	
	AlarmClockViewHolder(AlarmClockAdapter adapter) {
		this.adapter = adapter;
	}
}
