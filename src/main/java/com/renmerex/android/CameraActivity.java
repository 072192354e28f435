/*
 * Full-screen photo capture screen. On resume it acquires a wake lock, sets
 * MainActivity.initialized to true and adds a new CameraPreview as the first child of the
 * container; on pause it undoes all three. The settings dialog edits the photo_number and
 * delay_time preferences through seek-bar listeners and a save listener. The shoot button runs a
 * CameraTask on the current preview, and the switch button rebuilds the preview with the other
 * camera. CameraReceiver listens for two camera broadcasts from onCreate to onDestroy.
 */
package com.renmerex.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renmerex.android.view.CameraPreview;
import com.renmerex.android.view.CameraTask;
import com.renmerex.android.view.LayoutMode;

import java.util.Objects;

/**
 * The activity for taking photos, with buttons to shoot, to adjust
 * parameters of the camera and to switch between cameras.
 */
public class CameraActivity extends Activity implements View.OnClickListener {

	/** index of rear. */
	private static final int REAR_INDEX = 0;

	/** Container of camera preview view. */
	private RelativeLayout container;

	/** Button for exiting activity. */
	private TextView closeButton;

	/**
	 * 0 is the rear camera; the switch button flips this between 0 and 1.
	 */
	private int cameraFacing = REAR_INDEX;

	CameraPreview cameraView;

	SharedPreferences prefs;

	/** Button for shooting. */
	private TextView shootButton;

	/** Button for adjusting parameters of the camera. */
	private TextView settingsButton;

	TextView statusText;

	/** Button for toggling front and rear camera. */
	private TextView switchButton;

	private PowerManager powerManager = null;

	/**
	 * A FULL_WAKE_LOCK, held from onResume to onPause, which keeps the screen on while the preview
	 * is shown.
	 */
	private PowerManager.WakeLock wakeLock = null;

	private BroadcastReceiver cameraReceiver = new CameraReceiver(this);

	/** Add the preview view to the container. */
	private void addCameraView() {
		// Uses the current cameraFacing, so a switch must change that field before calling this.
		cameraView = new CameraPreview(this, cameraFacing,
				LayoutMode.FitToParent);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 把相机view布局在容器的第一个。
		container.addView(cameraView, 0, params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_close:
			finish();
			break;
		case R.id.camera_settings:
			// Falls back to one photo and a 300 ms delay when nothing is saved.
			int photoNumber = prefs.getInt("photo_number", 1);
			int delayTime = prefs.getInt("delay_time", 300);
			final Dialog dialog = new Dialog(this, R.style.Base_Theme_AppCompat_Dialog);
			View dialogView = getLayoutInflater().inflate(
					R.layout.dialog_camera, null);
			final SeekBar photoNumberBar = (SeekBar) dialogView
					.findViewById(R.id.seekBar_photo_number);
			TextView photoNumberText = (TextView) dialogView
					.findViewById(R.id.text_photo_number);
			photoNumberText.setText(String.format(
					getString(R.string.photo_number), photoNumber));
			// The bar is zero-based, so a count of n sits at progress n - 1 and a count of 1 at
			// progress 0.
			photoNumberBar.setProgress(photoNumber - 1);
			photoNumberBar
					.setOnSeekBarChangeListener(new CameraPhotoNumberListener(
							this, photoNumberText));
			final SeekBar delayTimeBar = (SeekBar) dialogView
					.findViewById(R.id.seekBar_time_delay);
			TextView delayTimeText = (TextView) dialogView
					.findViewById(R.id.text_time_delay);
			// The delay is kept in milliseconds and shown in seconds with two decimals: 300
			// becomes "0.30".
			delayTimeText.setText(String.format(
					getString(R.string.time_delay),
					String.format("%.2f", delayTime / 1000f)));
			// Unlike the photo bar, this bar's progress is the millisecond value itself.
			delayTimeBar.setProgress(delayTime);
			delayTimeBar.setOnSeekBarChangeListener(new CameraDelayListener(
					this, delayTimeBar, delayTimeText));
			Button saveButton = (Button) dialogView
					.findViewById(R.id.dialog_camera_button_save);
			saveButton.setOnClickListener(new CameraSettingsSaveListener(this, photoNumberBar, delayTimeBar, dialog));
			dialog.setContentView(dialogView);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			break;
		case R.id.camera_shoot:
			// requireNonNull throws NullPointerException at once when no preview exists, instead
			// of handing null to the task.
			CameraTask shootTask = new CameraTask(Objects.requireNonNull(cameraView));
			shootTask.execute();
			break;
		case R.id.camera_switch:
			// The old preview is released and removed before the facing flips and a new preview is
			// built for the other camera.
			cameraView.release();
			container.removeView(cameraView);
			cameraFacing = (cameraFacing == 0) ? 1 : 0;
			addCameraView();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		prefs = getSharedPreferences("com.renmerex.android_preferences.xml",
				MODE_PRIVATE);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Created here but acquired and released in onResume and onPause, so each resume is
		// matched by one release.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bond.android.CAMERA");
		filter.addAction("com.bond.android.CAMERA_HINT");
		registerReceiver(cameraReceiver, filter);
		container = (RelativeLayout) findViewById(R.id.camera_container);
		closeButton = (TextView) findViewById(R.id.camera_close);
		statusText = (TextView) findViewById(R.id.camera_status);
		settingsButton = (TextView) findViewById(R.id.camera_settings);
		shootButton = (TextView) findViewById(R.id.camera_shoot);
		switchButton = (TextView) findViewById(R.id.camera_switch);
		closeButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		shootButton.setOnClickListener(this);
		switchButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(cameraReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();
		MainActivity.initialized = false;
		cameraView.release();
		container.removeView(cameraView);
		// No preview is kept across a pause; onResume always builds a new one.
		cameraView = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		wakeLock.acquire();
		MainActivity.initialized = true;
		addCameraView();
	}

}
