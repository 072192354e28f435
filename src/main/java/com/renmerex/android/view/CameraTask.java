package com.renmerex.android.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

/**
 * The shoot button's photo run. It takes
 * "photo_number" pictures (default 1); before each it broadcasts CAMERA_HINT with that count
 * (CameraActivity shows it unless it is 1) and waits "delay_time" ms (default 300), both from
 * the camera settings.
 */
public class CameraTask extends AsyncTask<Void, Void, Void> {

	private final CameraPreview preview;

	public CameraTask(CameraPreview preview) {
		this.preview = preview;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Context context = preview.getContext();
		SharedPreferences prefs = context.getSharedPreferences(
				"com.renmerex.android_preferences.xml", Context.MODE_PRIVATE);
		int photoNumber = prefs.getInt("photo_number", 1);
		int delayTime = prefs.getInt("delay_time", 300);
		try {
			for (int i = 0; i < photoNumber; i++) {
				context.sendBroadcast(new Intent("com.bond.android.CAMERA_HINT")
						.putExtra("number", photoNumber));
				Thread.sleep(delayTime);
				preview.takePicture();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}
}
