/*
 * Shows the photo count chosen on a seek bar in the camera_each text, where the count is one more
 * than the progress.
 */
package com.renmerex.android;

import android.widget.SeekBar;
import android.widget.TextView;

final class CameraPhotoNumberListener implements SeekBar.OnSeekBarChangeListener {

	final CameraActivity activity;

	private final TextView valueView;

	CameraPhotoNumberListener(CameraActivity activity, TextView valueView) {
		this.activity = activity;
		this.valueView = valueView;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Adding one means progress 0 shows a count of 1.
		valueView.setText(String.format(activity.getString(R.string.camera_each), seekBar.getProgress() + 1));
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

}
