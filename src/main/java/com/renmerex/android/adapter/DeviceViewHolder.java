/*
 * Caches the name, address and RSSI views of one device row, plus its adapter.
 */
package com.renmerex.android.adapter;

import android.widget.TextView;

final class DeviceViewHolder {
	TextView nameView;
	TextView addressView;
	TextView rssiView;
	final DeviceAdapter adapter;
	
	DeviceViewHolder(DeviceAdapter adapter) {
		this.adapter = adapter;
	}
}
