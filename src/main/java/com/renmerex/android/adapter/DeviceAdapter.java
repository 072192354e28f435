/*
 * Lists scanned Bluetooth devices with a name, an address and a signal-strength icon. refresh()
 * points the adapter at BleManager.foundDevices and redraws, clear() empties that list, and
 * getView reuses rows through a DeviceViewHolder stored as the view tag.
 */
package com.renmerex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ble.core.BleDevice;
import com.ble.core.BleManager;
import com.renmerex.android.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {

	/**
	 * Starts as an empty list so getCount and getView work before the first refresh.
	 */
	private List<BleDevice> devices = new ArrayList<BleDevice>();
	private Context context;

	public DeviceAdapter(Context context) {
		this.context = context;
	}

	private BleDevice getDevice(int index) {
		return devices.get(index);
	}

	/**
	 * Takes a reference to BleManager.foundDevices rather than a copy, so a later clear() empties that
	 * shared list as well.
	 */
	public final void refresh() {
		devices = BleManager.foundDevices;
		this.notifyDataSetChanged();
	}

	/**
	 * devices can only be null here if BleManager.foundDevices was null at the last refresh.
	 */
	public final void clear() {
		if (devices != null) {
			devices.clear();
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return getDevice(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceViewHolder holder;
		// 将position位置的设备加入到listview中
		if (convertView == null) {
			// 定义holder
			holder = new DeviceViewHolder(this);
			// 加载布局文件
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_device_item, parent, false);
			// 获取组件
			holder.nameView = (TextView) convertView
					.findViewById(R.id.device_name);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.device_address);
			holder.rssiView = (TextView) convertView
					.findViewById(R.id.device_rssi);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses its holder, and the fields below are set again for the new
			// position when the device is not null.
			holder = (DeviceViewHolder) convertView.getTag();
		}
		// 获取蓝牙设备
		BleDevice device = getDevice(position);
		// Concatenating with an empty string passes text, since setText(int) would treat the
		// number as a string resource id.
		if (device != null) {
			// 蓝牙设备的名称
			holder.nameView.setText(device.getName());
			// 蓝牙的地址
			holder.addressView.setText(device.getAddress());
			// 蓝牙信号强度
			holder.rssiView.setText(device.getRssi() + "");
			// 通过信号强度来显示蓝牙的状态
			int rssi = device.getRssi();
			int resources;
			// Maps RSSI to an icon: -123 or any value of 0 or above gives signal_0, -65 and above
			// gives signal_4, -75 to -66 gives signal_3, -95 to -76 gives signal_2, and below -95
			// gives signal_1; for example, -80 lands in signal_2.
			if (rssi == -123 || rssi >= 0) {
				resources = R.drawable.signal_0;
			} else {
				if (rssi >= -65) {
					resources = R.drawable.signal_4;
				} else if (rssi >= -75 && rssi < -65) {
					resources = R.drawable.signal_3;
				} else if (rssi >= -95 && rssi < -75) {
					resources = R.drawable.signal_2;
				} else if (rssi < -95) {
					resources = R.drawable.signal_1;
				} else {
					resources = R.drawable.signal_0;
				}
			}
			// The icon goes in the top slot, drawn above the RSSI text, and 0 leaves the other
			// three slots empty.
			holder.rssiView.setCompoundDrawablesWithIntrinsicBounds(0,
					resources, 0, 0);
		}
		return convertView;
	}

}
