/*
 * Keeps the delay seek bar at 300 or above and shows its value as seconds with two decimals, using
 * the camera_second text.
 */
package com.renmerex.android;

import android.annotation.SuppressLint;
import android.widget.SeekBar;
import android.widget.TextView;

final class CameraDelayListener implements SeekBar.OnSeekBarChangeListener {

	final CameraActivity activity;

	private final SeekBar bar;

	private final TextView valueView;

	CameraDelayListener(CameraActivity activity, SeekBar bar, TextView valueView) {
		this.activity = activity;
		this.bar = bar;
		this.valueView = valueView;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// A drag below 300 is pushed back up to 300 on the bar given at construction.
		if (seekBar.getProgress() < 300) {
			bar.setProgress(300);
		}
		// Progress is divided by 1000, so 1250 shows as "1.25".
		String string = String.format("%.2f", seekBar.getProgress() / 1000.0f);
		valueView.setText(String.format(activity.getString(R.string.camera_second), string));
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

}
