/*
 * Stores the sleep mode switch under "sleep_mode" and locks or unlocks the start and end time
 * views to match. While sleep mode is on the two views cannot be clicked and turn gray. Turning it
 * off restores their normal background and makes them clickable again.
 */
package com.renmerex.android;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class SleepModeCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final SleepFragment fragment;

	SleepModeCheckListener(SleepFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean checked) {
		SharedPreferences prefs = fragment.getPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		// The preference is written before the views change, so it is saved even if a view update
		// fails.
		editor.putBoolean("sleep_mode", checked).commit();
		if(checked){
			// Making the views not clickable stops the time pickers from opening while the mode is
			// on.
			fragment.startTimeView.setClickable(false);
			fragment.endTimeView.setClickable(false);
			
			fragment.startTimeView.setBackgroundResource(R.drawable.button_background_gray);
			fragment.endTimeView.setBackgroundResource(R.drawable.button_background_gray);
		}else{
			fragment.startTimeView.setBackgroundResource(R.drawable.button_background);
			fragment.endTimeView.setBackgroundResource(R.drawable.button_background);
			
			fragment.startTimeView.setClickable(true);
			fragment.endTimeView.setClickable(true);
		}
	}

}
