// Stand-in for the band's BLE library (outside code we cannot have), written over Android's BLE API.
package com.ble.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for bands, keeps the list of devices found and opens connections to them. The last band
 * connected is remembered in the library's own SharedPreferences so connect() can return to it.
 */
public final class BleManager {

	/** A scan stops by itself after this many milliseconds. */
	private static final long SCAN_PERIOD = 10000;

	/** The connection the app works with (the same object as BleConnection.current after a connect). */
	public static BleConnection currentDevice;

	/** The devices seen since the list was last cleared, in the order they were found. */
	public static List<BleDevice> foundDevices = new ArrayList<BleDevice>();

	private static BleManager instance;

	final Context context;
	/** Receives message 2 (a characteristic value) and message 1 (the link dropped). */
	final Handler handler;
	private final SharedPreferences prefs;
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final Handler timer = new Handler(Looper.getMainLooper());
	private boolean stopped, scanning;

	private final Runnable scanTimeout = new Runnable() {
		public void run() {
			stopScan();
		}
	};

	private final ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			found(result.getDevice(), result.getRssi());
		}
	};

	private BleManager(Context context, Handler handler, String name) {
		this.context = context;
		this.handler = handler;
		prefs = context.getSharedPreferences(name + ".ble", Context.MODE_PRIVATE);
	}

	/**
	 * Gives the manager for this handler, building a new one when the handler changed (a new
	 * service). The name only names the library's own preferences; scans are not filtered by it.
	 */
	public static BleManager getInstance(Context context, Handler handler, String name) {
		if (instance == null || instance.handler != handler) {
			instance = new BleManager(context, handler, name);
		}
		return instance;
	}

	/** Whether the Bluetooth adapter is on. */
	public boolean isEnabled() {
		return adapter != null && adapter.isEnabled();
	}

	/** Starts a scan of SCAN_PERIOD ms (a running one starts over). Bluetooth off: reports a stopped scan. */
	public void startScan() {
		BluetoothLeScanner scanner = isEnabled() ? adapter.getBluetoothLeScanner() : null;
		if (scanner == null) {
			broadcastScan(false);
			return;
		}
		if (scanning) {
			scanner.stopScan(scanCallback);
		}
		scanning = true;
		timer.removeCallbacks(scanTimeout);
		timer.postDelayed(scanTimeout, SCAN_PERIOD);
		scanner.startScan(scanCallback);
		broadcastScan(true);
	}

	public void stopScan() {
		if (!scanning) {
			return;
		}
		scanning = false;
		timer.removeCallbacks(scanTimeout);
		BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
		if (scanner != null) {
			scanner.stopScan(scanCallback);
		}
		broadcastScan(false);
	}

	/** Scans again; the devices already listed stay and get fresh RSSI values. */
	public void rescan() {
		stopScan();
		startScan();
	}

	private void broadcastScan(boolean on) {
		context.sendBroadcast(new Intent("com.uutlib.ble.SCAN").putExtra("value", on));
	}

	private void found(BluetoothDevice device, int rssi) {
		for (BleDevice known : foundDevices) {
			if (known.getAddress().equals(device.getAddress())) {
				known.rssi = rssi;
				return;
			}
		}
		foundDevices.add(new BleDevice(device, device.getName(), rssi));
		context.sendBroadcast(new Intent("com.uutlib.ble.DEVICE_FOUND"));
	}

	/** Reconnects to the band this library last connected to; does nothing when none is known. */
	public void connect() {
		String address = prefs.getString("address", null);
		if (address != null && adapter != null) {
			open(new BleConnection(this, adapter.getRemoteDevice(address), prefs.getString("name", null)), true);
		}
	}

	/** Connects to a device picked from the scan list. */
	public void connect(BleDevice device) {
		open(new BleConnection(this, device.device, device.getName()), false);
	}

	/** Connects the same connection object again (after reset()); null is ignored. */
	public void connect(BleConnection connection) {
		if (connection != null) {
			open(connection, true);
		}
	}

	private void open(BleConnection connection, boolean autoConnect) {
		connection.manager = this;
		currentDevice = BleConnection.current = connection;
		connection.open(autoConnect);
	}

	/** Remembers a band that connected, for connect(). */
	void remember(BleConnection connection) {
		prefs.edit().putString("address", connection.getAddress()).putString("name", connection.getName()).commit();
	}

	/** While stopped, the app does not reconnect after a drop. */
	public boolean isStopped() {
		return stopped;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	/** A manual disconnect stops reconnecting and forgets the remembered band. */
	public void setManualDisconnect(boolean manual) {
		stopped = manual;
		if (manual) {
			prefs.edit().remove("address").remove("name").commit();
		}
	}

	/** Starts reading the link: the signal strength of the current connection is read at once. */
	public void startReading() {
		if (BleConnection.current != null) {
			BleConnection.current.keepAlive();
		}
	}
}
