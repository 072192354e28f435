// Stand-in for the band's BLE library (outside code we cannot have), written over Android's BLE API.
package com.ble.core;

import android.bluetooth.BluetoothDevice;

/**
 * A device seen by a scan: one row of the scan list.
 */
public final class BleDevice {

	final BluetoothDevice device;
	private final String name;
	int rssi;

	BleDevice(BluetoothDevice device, String name, int rssi) {
		this.device = device;
		this.name = name;
		this.rssi = rssi;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return device.getAddress();
	}

	/** The signal strength of the latest advertisement, in dBm. */
	public int getRssi() {
		return rssi;
	}
}
