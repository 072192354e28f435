package com.renmerex.android.view;

/**
 * The band-triggered photo run (CameraReceiver);
 * it takes the same photos as the shoot button's CameraTask.
 */
public final class TakePictureTask extends CameraTask {

	public TakePictureTask(CameraPreview preview) {
		super(preview);
	}
}
