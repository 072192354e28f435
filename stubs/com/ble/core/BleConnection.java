// Stand-in for the band's BLE library (outside code we cannot have), written over Android's BLE API.
package com.ble.core;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

/**
 * One GATT link to a band. After services are discovered, notifications are enabled on every
 * NOTIFY characteristic; commands are written to the first writable characteristic outside the
 * standard services (0x18xx); values that arrive go to the manager's Handler as message 2.
 */
public final class BleConnection {

	private static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
	private static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
	private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/** The connection the app works with. */
	public static BleConnection current;

	BleManager manager;
	private final BluetoothDevice device;
	private final String name;
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic writer;
	private final Queue<BluetoothGattDescriptor> descriptors = new LinkedList<BluetoothGattDescriptor>();
	/** connecting: connectGatt called, no state change yet; requested: the app asked to disconnect. */
	private volatile boolean connected, connecting, requested, ready, busy;

	BleConnection(BleManager manager, BluetoothDevice device, String name) {
		this.manager = manager;
		this.device = device;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return device.getAddress();
	}

	public boolean isConnected() {
		return connected;
	}

	/** Whether a GATT write or read is in flight. */
	public boolean isBusy() {
		return busy;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	void open(boolean autoConnect) {
		if (gatt != null) {
			gatt.close();
		}
		requested = false;
		gatt = device.connectGatt(manager.context, autoConnect, callback);
		connecting = gatt != null;
	}

	/** Called once the notifications are on: asks for the battery level. */
	public void start() {
		requestBattery();
	}

	/** Prepares this object for connecting again. */
	public void reset() {
		connected = connecting = requested = ready = busy = false;
		writer = null;
		descriptors.clear();
	}

	public void disconnect() {
		requested = true;
		connecting = false;
		if (gatt != null) {
			gatt.disconnect();
		}
	}

	/**
	 * Releases the link. No callback follows a close, so a link still up is reported as
	 * disconnected here. A connect still pending is left alone: a close from a stale disconnect
	 * report must not end the attempt that replaced it.
	 */
	public void close() {
		if (gatt == null || connecting) {
			return;
		}
		if (connected) {
			dropped();
		}
		gatt.close();
		gatt = null;
	}

	/** Reads the signal strength (REMOTE_RSSI); harmless traffic that keeps the link in use. */
	public void keepAlive() {
		if (gatt != null && connected) {
			gatt.readRemoteRssi();
		}
	}

	/** Reads the standard battery level; the value comes to the Handler as message 2. */
	public void requestBattery() {
		BluetoothGattService service = gatt == null || busy ? null : gatt.getService(BATTERY_SERVICE);
		BluetoothGattCharacteristic level = service == null ? null : service.getCharacteristic(BATTERY_LEVEL);
		if (level != null) {
			busy = true;
			if (!gatt.readCharacteristic(level)) {
				busy = false;
			}
		}
	}

	/** Writes a command given as space-separated hex bytes ("F4 01 00"); false when it cannot be written. */
	public boolean write(String hex) {
		if (gatt == null || !connected || writer == null) {
			return false;
		}
		String[] parts = hex.trim().split("\\s+");
		byte[] bytes = new byte[parts.length];
		try {
			for (int i = 0; i < parts.length; i++) {
				bytes[i] = (byte) Integer.parseInt(parts[i], 16);
			}
		} catch (NumberFormatException e) {
			return false;
		}
		busy = true;
		writer.setValue(bytes);
		if (!gatt.writeCharacteristic(writer)) {
			busy = false;
			return false;
		}
		return true;
	}

	private void broadcast(Intent intent) {
		manager.context.sendBroadcast(intent);
	}

	private void dropped() {
		connected = connecting = ready = busy = false;
		broadcast(new Intent("com.uutlib.ble.DEVICE_DISCONNECTED"));
		if (!requested) {
			Message msg = manager.handler.obtainMessage(1);
			msg.setData(new Bundle());
			msg.sendToTarget();
		}
	}

	private void nextDescriptor() {
		BluetoothGattDescriptor descriptor = descriptors.poll();
		if (descriptor == null) {
			broadcast(new Intent("com.uutlib.ble.ACTION_DESCRIPTORWRITE_COMPLETE"));
		} else {
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			if (!gatt.writeDescriptor(descriptor)) {
				nextDescriptor();
			}
		}
	}

	private void deliver(BluetoothGattCharacteristic characteristic, byte[] value) {
		StringBuilder text = new StringBuilder();
		for (byte b : value) {
			text.append(text.length() == 0 ? "" : " ").append(String.format("%02X", b & 0xFF));
		}
		Bundle data = new Bundle();
		data.putString("uuid", characteristic.getUuid().toString());
		data.putString("value", text.toString());
		Message msg = manager.handler.obtainMessage(2);
		msg.setData(data);
		msg.sendToTarget();
	}

	private final BluetoothGattCallback callback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				connecting = false;
				connected = true;
				manager.remember(BleConnection.this);
				broadcast(new Intent("com.uutlib.ble.DEVICE_CONNECTED"));
				g.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				dropped();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			writer = null;
			descriptors.clear();
			for (BluetoothGattService service : g.getServices()) {
				boolean standard = service.getUuid().toString().startsWith("000018");
				for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
					int props = c.getProperties();
					if (writer == null && !standard && (props & (BluetoothGattCharacteristic.PROPERTY_WRITE
							| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
						writer = c;
					}
					BluetoothGattDescriptor ccc = c.getDescriptor(CCC);
					if ((props & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0 && ccc != null) {
						g.setCharacteristicNotification(c, true);
						descriptors.add(ccc);
					}
				}
			}
			broadcast(new Intent("com.uutlib.ble.ACTION_DISCOVERED").putExtra("value", getAddress()));
			nextDescriptor();
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			nextDescriptor();
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			busy = false;
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
			busy = false;
			if (status == BluetoothGatt.GATT_SUCCESS) {
				deliver(c, value);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			onCharacteristicRead(g, c, c.getValue(), status);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
			deliver(c, value);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
			deliver(c, c.getValue());
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcast(new Intent("com.uutlib.ble.REMOTE_RSSI").putExtra("rssi", rssi));
			}
		}
	};
}
