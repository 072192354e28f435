package com.renmerex.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ble.core.BleConnection;
import com.ble.core.BleManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.renmerex.android.dao.DataHelper;
import com.renmerex.android.dao.RecordDao;
import com.renmerex.standin.StandinServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Starts the app as its user does (splash, then the main screen bound to the band service) with
 * the update and auth stand-in server behind the JVM's proxy settings, and plays the user's taps.
 * Robolectric keeps the app's static fields from test to test, so they are reset here first.
 */
final class App {
	final Application app = RuntimeEnvironment.getApplication();
	final StandinServer server;
	BandService service;
	StartActivity splash;
	ActivityController<MainActivity> controller;
	MainActivity main;

	App(String serverVersion) throws Exception {
		reset(DataHelper.class, "instance", null);
		reset(RecordDao.class, "instance", null);
		reset(OpenHelperManager.class, "helper", null);
		reset(OpenHelperManager.class, "instanceCount", 0);
		BandService.bleManager = null;
		BandService.messageQueue.clear();
		BandService.syncing = false;
		BleConnection.current = null;
		BleManager.currentDevice = null;
		BleManager.foundDevices.clear();
		MainActivity.initialized = false;
		MainActivity.isForeground = true;
		server = new StandinServer(serverVersion, new byte[] { 1, 2, 3 });
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
	}

	private static void reset(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** From the launcher: the splash, its timer, then the main screen with the service bound. */
	App start() throws Exception {
		service = Robolectric.setupService(BandService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BandService.class),
				service.onBind(null));
		splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
		controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		main = controller.get();
		idle();
		return this;
	}

	void stop() {
		if (service != null) {
			service.cancelAllTimers();
			service.cancelHeartbeatTimer();
			service.cancelSyncTimer();
			if (service.timeoutTimer != null) {
				service.timeoutTimer.cancel();
			}
		}
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	SharedPreferences prefs() {
		return app.getSharedPreferences("com.renmerex.android_preferences.xml", 0);
	}

	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until the condition gives a value (timers and tasks run on their own threads). */
	static <T> T waitFor(Callable<T> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			idle();
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** The text of a TextView of the main screen. */
	String text(int id) {
		return text(main.getWindow().getDecorView(), id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Taps a view of the main screen. */
	void tap(int id) {
		View view = main.findViewById(id);
		assertTrue(view.performClick());
		idle();
	}

	/** The tab bar. */
	void tab(int id) {
		main.findViewById(id).performClick();
		idle();
	}

	/** Setting page, the band row, the scan, and a tap on the band in the list. */
	Band pickBand() throws Exception {
		tab(R.id.tab_setting);
		tap(R.id.home_item);
		Band band = new Band("Band1");
		band.advertise(-70);
		idle();
		ListView list = main.findViewById(R.id.listView_ble);
		waitFor(() -> list.getCount() == 1);
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		return band;
	}

	/** Picks the band, which accepts the connection; waits for the start-up commands. */
	Band connectBand() throws Exception {
		Band band = pickBand();
		band.accept();
		waitFor(() -> band.written.contains("89 00 00"));
		return band;
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
