package com.renmerex.android;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.bramevia.uuttools.FormatUtil;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The band on the other side of Robolectric's BLE shadows: it answers a scan, accepts the GATT
 * connection with a write and a notify characteristic and the battery level, records every
 * command written to it and sends packets.
 */
final class Band {
	static final String MAC = "AA:BB:CC:DD:EE:FF";
	static final UUID NOTIFY = uuid("fff1");

	final BluetoothDevice device;
	/** Every command written to the band, as the app's hex text ("F4 01 00"). */
	final List<String> written = new CopyOnWriteArrayList<String>();
	BluetoothGatt gatt;
	private BluetoothGattCharacteristic notify;

	Band(String name) {
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
		shadowOf(device).setName(name);
	}

	static UUID uuid(String shortId) {
		return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
	}

	/** Answers the app's running scan. */
	void advertise(int rssi) {
		ScanCallback callback = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
				.getScanCallbacks().iterator().next();
		callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, rssi, 0));
	}

	/** Accepts the app's latest GATT connection: connect, discover, notifications on. */
	void accept() {
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		gatt = gatts.get(gatts.size() - 1);
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		BluetoothGattService service = new BluetoothGattService(uuid("fff0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(new BluetoothGattCharacteristic(uuid("fff2"),
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		notify.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(notify);
		BluetoothGattService battery = new BluetoothGattService(uuid("180f"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic level = new BluetoothGattCharacteristic(uuid("2a19"),
				BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
		level.setValue(new byte[] { 0x5F });
		battery.addCharacteristic(level);
		shadow.addDiscoverableService(service);
		shadow.addDiscoverableService(battery);
		shadow.setGattCallback(new Recorder(shadow.getGattCallback()));
		shadow.notifyConnection(MAC);
	}

	/** How many times the app wrote this command. */
	int count(String command) {
		return Collections.frequency(written, command);
	}

	/** Sends a packet such as "26 03 00 12 34" to the app. */
	void send(String hex) {
		String[] parts = hex.split(" ");
		byte[] bytes = new byte[parts.length];
		for (int i = 0; i < parts.length; i++) {
			bytes[i] = (byte) Integer.parseInt(parts[i], 16);
		}
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, bytes);
	}

	/** The link drops. */
	void drop() {
		shadowOf(gatt).notifyDisconnection(MAC);
	}

	/** Hands every callback on to the app and keeps what it wrote to the band. */
	private final class Recorder extends BluetoothGattCallback {
		private final BluetoothGattCallback app;

		Recorder(BluetoothGattCallback app) {
			this.app = app;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			app.onDescriptorWrite(g, d, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			written.add(FormatUtil.bytesToHex(c.getValue()));
			app.onCharacteristicWrite(g, c, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] v, int status) {
			app.onCharacteristicRead(g, c, v, status);
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			app.onCharacteristicRead(g, c, status);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] v) {
			app.onCharacteristicChanged(g, c, v);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
			app.onReadRemoteRssi(g, rssi, status);
		}
	}
}
