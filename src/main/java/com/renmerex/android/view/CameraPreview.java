package com.renmerex.android.view;

import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * The preview of one camera (id 0 rear, 1
 * front) through android.hardware.Camera, sized to fit its parent, and one-picture capture for
 * the camera tasks. Pictures are written as JPEG files under DCIM/Camera.
 */
public final class CameraPreview extends SurfaceView implements SurfaceHolder.Callback,
		Camera.PictureCallback {

	private Camera camera;
	private final Camera.Size previewSize;
	/** Whether the preview is turned a quarter, so its width and height swap on screen. */
	private final boolean turned;
	/** Counted down when the pending picture is written, or when the camera is released. */
	private CountDownLatch pictureLatch;

	/**
	 * @param mode only FitToParent exists: the whole preview, as large as fits in the parent
	 */
	public CameraPreview(Context context, int facing, LayoutMode mode) {
		super(context);
		camera = Camera.open(facing);
		Camera.Parameters params = camera.getParameters();
		Camera.Size largest = null;
		for (Camera.Size size : params.getSupportedPreviewSizes()) {
			if (largest == null || size.width * size.height > largest.width * largest.height) {
				largest = size;
			}
		}
		previewSize = largest;
		params.setPreviewSize(previewSize.width, previewSize.height);
		// The rotation of the camera image against the screen, as Camera.setDisplayOrientation
		// and Parameters.setRotation document it; a front camera's preview is mirrored.
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(facing, info);
		int degrees = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation() * 90;
		boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
		int rotation = front ? (info.orientation + degrees) % 360
				: (info.orientation - degrees + 360) % 360;
		params.setRotation(rotation);
		camera.setParameters(params);
		camera.setDisplayOrientation(front ? (360 - rotation) % 360 : rotation);
		turned = rotation % 180 != 0;
		getHolder().addCallback(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = turned ? previewSize.height : previewSize.width;
		int height = turned ? previewSize.width : previewSize.height;
		float scale = Math.min((float) MeasureSpec.getSize(widthMeasureSpec) / width,
				(float) MeasureSpec.getSize(heightMeasureSpec) / height);
		setMeasuredDimension((int) (width * scale), (int) (height * scale));
	}

	@Override
	public synchronized void surfaceCreated(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Stops the preview and releases the camera; a task waiting for a picture goes on.
	 */
	public synchronized void release() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		if (pictureLatch != null) {
			pictureLatch.countDown();
		}
	}

	/**
	 * Takes one picture and waits until it is written and the preview runs again. For a worker
	 * thread: the picture arrives on the thread that opened the camera. Does nothing once
	 * released.
	 */
	public void takePicture() throws InterruptedException {
		CountDownLatch latch;
		synchronized (this) {
			if (camera == null) {
				return;
			}
			latch = pictureLatch = new CountDownLatch(1);
			camera.takePicture(null, null, this);
		}
		latch.await();
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US)
				.format(new Date()) + ".jpg";
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Capturing stops the preview; it is started again for the next picture.
		camera.startPreview();
		pictureLatch.countDown();
	}
}
