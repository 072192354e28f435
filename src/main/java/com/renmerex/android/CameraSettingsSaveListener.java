/*
 * Saves the two camera dialog seek bars to preferences when clicked and then closes the dialog.
 */
package com.renmerex.android;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;

final class CameraSettingsSaveListener implements View.OnClickListener {

	final CameraActivity activity;

	private final SeekBar photoBar;

	private final SeekBar delayBar;

	private final Dialog dialog;

	CameraSettingsSaveListener(CameraActivity activity, SeekBar photoBar, SeekBar delayBar, Dialog dialog) {
		this.activity = activity;
		this.photoBar = photoBar;
		this.delayBar = delayBar;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		SharedPreferences.Editor editor = activity.prefs.edit();
		// The stored photo number is progress plus one, matching what the photo bar shows.
		int number = photoBar.getProgress() + 1;
		// The delay is stored as the raw progress, which the delay bar shows divided by 1000 as
		// seconds.
		int delay = delayBar.getProgress();
		editor.putInt("photo_number", number);
		editor.putInt("delay_time", delay);
		// commit writes at once, before the dialog goes away.
		editor.commit();
		dialog.dismiss();
	}

}
