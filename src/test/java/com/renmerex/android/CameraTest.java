/*
 * Drives the camera screen end to end under Robolectric. Each test registers two fake cameras,
 * starts the app with a connected band, then sends the band's "F5 01" packet and follows whatever
 * intent the main screen starts. The first test sets the shot count and delay in the settings
 * dialog, shoots from the button and then from the band key, and switches cameras. The second test
 * checks that the key is dropped while the keyguard restricts input, and that leaving the screen
 * releases the camera. Photos are counted as files in DCIM/Camera, so results depend on the files
 * the shots write there.
 */
package com.renmerex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renmerex.android.view.CameraPreview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

/** The remote camera (job 18): opened and triggered by the band's F5 key, its settings, shots and switch. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	private App app;
	private Band band;
	private ActivityController<CameraActivity> camera;

	/**
	 * Registers camera info with Robolectric's camera shadow, so the activity sees a camera with
	 * this id, facing and orientation when it opens one.
	 */
	private static void addCamera(int id, int facing, int orientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
	}

	@Before
	public void setUp() throws Exception {
		// Id 0 is the back camera, which the first test expects to be opened first; id 1, the
		// front one, is expected after a switch.
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
		app = new App("1.0").start();
		band = app.connectBand();
	}

	@After
	public void tearDown() {
		// Null when a test failed before building the activity; the activity's lifecycle is run
		// down before the app stops.
		if (camera != null) {
			camera.pause().stop().destroy();
		}
		app.stop();
	}

	/** The band's camera key; the camera screen, if the main screen opens it. */
	private Intent bandKey() {
		band.send("F5 01");
		App.idle();
		// Null when the main screen started nothing, which the tests use to show that the key was
		// handled without opening a new screen.
		return shadowOf(app.main).getNextStartedActivity();
	}

	private static int photos() {
		String[] names = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").list();
		// list() gives null while the folder does not exist yet, and that counts as zero photos.
		return names == null ? 0 : names.length;
	}

	private View preview() {
		return ((ViewGroup) camera.get().findViewById(R.id.camera_container)).getChildAt(0);
	}

	private static Camera cameraOf(View preview) throws Exception {
		// The preview's camera field is private, so reflection reads it to check which Camera
		// instance gets released.
		Field field = CameraPreview.class.getDeclaredField("camera");
		field.setAccessible(true);
		return (Camera) field.get(preview);
	}

	@Test
	public void bandKeyOpensCameraWhichShootsWithSavedSettingsAndSwitches() throws Exception {
		Intent open = bandKey();
		assertEquals(CameraActivity.class.getName(), open.getComponent().getClassName());
		camera = Robolectric.buildActivity(CameraActivity.class, open).setup();
		CameraActivity activity = camera.get();
		assertTrue(preview() instanceof CameraPreview);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		activity.findViewById(R.id.camera_settings).performClick();
		Dialog settings = ShadowDialog.getLatestDialog();
		((SeekBar) settings.findViewById(R.id.seekBar_photo_number)).setProgress(1);
		SeekBar delay = (SeekBar) settings.findViewById(R.id.seekBar_time_delay);
		delay.setProgress(100);
		// The delay bar does not keep 100: the test expects it to read back as 300, and that is
		// the value stored as delay_time.
		assertEquals(300, delay.getProgress());
		settings.findViewById(R.id.dialog_camera_button_save).performClick();
		// Progress 1 on the count bar is stored as photo_number 2, one more than the progress.
		assertEquals(2, app.prefs().getInt("photo_number", 0));
		assertEquals(300, app.prefs().getInt("delay_time", 0));
		activity.findViewById(R.id.camera_settings).performClick();
		// Reopening the dialog loads the saved count back as progress 1.
		assertEquals(1, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar_photo_number)).getProgress());
		ShadowDialog.getLatestDialog().dismiss();

		long start = System.currentTimeMillis();
		activity.findViewById(R.id.camera_shoot).performClick();
		App.waitFor(() -> photos() == 2);
		// Two shots with the saved 300 ms delay must take at least 2 × 300 = 600 ms.
		assertTrue(System.currentTimeMillis() - start >= 600);
		assertEquals(activity.getString(R.string.photo_taking, 2),
				((TextView) activity.findViewById(R.id.camera_status)).getText().toString());

		// With the camera screen already in front, the band key starts no activity; it takes
		// another series of two shots instead, bringing the folder to four files.
		assertNull(bandKey());
		App.waitFor(() -> photos() == 4);

		View rear = preview();
		Camera first = cameraOf(rear);
		activity.findViewById(R.id.camera_switch).performClick();
		// A switch must release the back camera before opening id 1, and must put a new preview
		// view into the container.
		assertTrue(shadowOf(first).isReleased());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertNotSame(rear, preview());
		assertTrue(preview() instanceof CameraPreview);
	}

	@Test
	public void bandKeyIgnoredWhileLockedAndReopensCameraOnceLeft() throws Exception {
		KeyguardManager keyguard = (KeyguardManager) app.main.getSystemService(Context.KEYGUARD_SERVICE);
		// While the keyguard is in restricted input mode, the band key must start nothing.
		shadowOf(keyguard).setinRestrictedInputMode(true);
		assertNull(bandKey());
		shadowOf(keyguard).setinRestrictedInputMode(false);
		camera = Robolectric.buildActivity(CameraActivity.class, bandKey()).setup();
		View first = preview();
		Camera opened = cameraOf(first);
		camera.pause().stop();
		// Pausing and stopping the screen releases its camera.
		assertTrue(shadowOf(opened).isReleased());
		Intent again = bandKey();
		assertEquals(CameraActivity.class.getName(), again.getComponent().getClassName());
		App.idle();
		// The key pressed after the screen was left only reopens it; no photo is taken.
		assertEquals(0, photos());
		// back on the camera screen: a new preview on a newly opened camera
		camera.start().resume();
		assertTrue(preview() instanceof CameraPreview);
		assertNotSame(first, preview());
		assertNotNull(cameraOf(preview()));
	}
}
