/*
 * Opens the editor for a tapped alarm row: the row's AlarmClock is logged, put into an Intent
 * under the "alarmClock" extra, and passed to the main activity's showFragment with screen id 11.
 */
package com.renmerex.android;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.renmerex.android.entity.AlarmClock;

final class AlarmClockItemClickListener implements AdapterView.OnItemClickListener {
	
	final AlarmClockFragment fragment;

	AlarmClockItemClickListener(AlarmClockFragment fragment) {
		this.fragment = fragment;
	}
	
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast expects the list's adapter to hold AlarmClock items.
		AlarmClock alarmClock = (AlarmClock) parent.getItemAtPosition(position);
		Log.e(AlarmClockFragment.TAG, alarmClock.toString());
		Intent intent = new Intent();
		intent.putExtra("alarmClock", alarmClock);
		fragment.mainActivity.showFragment(11, intent);
	}
}
