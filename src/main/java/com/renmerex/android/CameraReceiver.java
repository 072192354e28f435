/*
 * Handles camera broadcasts for the camera screen. One action starts a picture task on the
 * activity's camera view. The other shows a progress message for the photo number it carries.
 */
package com.renmerex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renmerex.android.view.TakePictureTask;

import java.util.Objects;

final class CameraReceiver extends BroadcastReceiver {

	final CameraActivity activity;

	CameraReceiver(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.bond.android.CAMERA")) {
			// requireNonNull makes a missing camera view throw here instead of inside the task.
			new TakePictureTask(Objects.requireNonNull(activity.cameraView)).execute();
		} else if (action.equals("com.bond.android.CAMERA_HINT")) {
			int number = intent.getIntExtra("number", 0);
			Log.e("CameraActivity", "number:" + number);
			// Number 1 is only logged, and the status text changes from the second photo on.
			if (number != 1) {
				activity.statusText.setText(activity.getString(R.string.photo_taking, number));
			}
		}
	}

}
