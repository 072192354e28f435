/*
 * Screen for choosing the band. It lists found BLE devices, starts a scan when the shared
 * BleManager is enabled, and shows the saved band name and address from preferences. Tapping a
 * device disconnects any other current device, connects the chosen one, saves its address and
 * name, and deletes the record table named after it. The disconnect button drops the link and
 * forgets the saved device. BleDeviceReceiver, built with this fragment, is registered for scan
 * and connection broadcasts from onCreateView until onDestroyView.
 */
package com.renmerex.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ble.core.BleDevice;
import com.ble.core.BleManager;
import com.renmerex.android.adapter.DeviceAdapter;
import com.renmerex.android.dao.TableUtils;

public class BleDeviceFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView deviceList;

	/** Adapter of device list. */
	DeviceAdapter adapter;

	/** Show if the device is connecting. */
	boolean connecting = false;

	/** View of device fragment. */
	private View rootView;

	private BroadcastReceiver bleReceiver = new BleDeviceReceiver(this);

	/**
	 * These views are package-visible; the static onDeviceConnected updates the button through the
	 * fragment it is given.
	 */
	TextView disconnectButton, emptyText;
	LinearLayout connectedLayout;
	TextView addressText;
	TextView nameText;

	/** It can refresh the list view. */
	SwipeRefreshLayout refreshLayout;

	/**
	 * 保存蓝牙设备到SharedPreferences。
	 * @param address 地址
	 * @param name 名称
	 */
	final void saveDevice(final String address, final String name) {
		// commit writes synchronously, so the address is stored before onItemClick deletes the
		// table for it.
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putString("address", address);
		editor.putString("name", name);
		editor.commit();
	}

	/** The band this screen connected to is up: the button now offers to disconnect. */
	static void onDeviceConnected(BleDeviceFragment fragment) {
		fragment.connecting = false;
		fragment.disconnectButton.setText(R.string.ble_disconnect);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_text_disconnect_button:
			// Disconnect the bluetooth with this device.
			BandService.getBleManager().stopScan();
			BandService.getBleManager().setManualDisconnect(true);
			if (BleManager.currentDevice != null) {
				BleManager.currentDevice.disconnect();
				BleManager.currentDevice.close();
			}

			// The saved address and name are removed, so the next onCreateView shows the empty
			// state instead of the connected panel.
			connecting = true;
			SharedPreferences.Editor editor = getPrefs().edit();
			editor.remove("address");
			editor.remove("name");
			editor.commit();
			connectedLayout.setVisibility(View.GONE);
			disconnectButton.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText(R.string.ble_disconnected);
			break;
		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across view recreations; the lookups, listeners and receiver
		// registration below still run each time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_device, container, false);
		}
		disconnectButton = (TextView) rootView
				.findViewById(R.id.info_text_disconnect_button);
		disconnectButton.setOnClickListener(this);
		connectedLayout = (LinearLayout) rootView
				.findViewById(R.id.info_layout_connected);
		emptyText = (TextView) rootView.findViewById(R.id.info_text);
		nameText = (TextView) rootView.findViewById(R.id.info_text_model);
		addressText = (TextView) rootView.findViewById(R.id.info_text_mac);


		deviceList = (ListView) rootView.findViewById(R.id.listView_ble);
		deviceList.setOnItemClickListener(this);
		refreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		adapter = new DeviceAdapter(getActivity());

		deviceList.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		IntentFilter bleFilter = new IntentFilter();
		bleFilter.addAction("com.uutlib.ble.DEVICE_CONNECTED");
		bleFilter.addAction("com.uutlib.ble.DEVICE_FOUND");
		bleFilter.addAction("com.uutlib.ble.ACTION_DISCOVERED");
		bleFilter.addAction("com.uutlib.ble.DEVICE_DISCONNECTED");
		bleFilter.addAction("com.uutlib.ble.SCAN");
		getActivity().registerReceiver(bleReceiver, bleFilter);
		// A saved, non-empty address shows the connected panel even when the link is currently
		// down.
		String address = getPrefs().getString("address", null);
		if (address != null && !"".equals(address)) {
			connectedLayout.setVisibility(View.VISIBLE);
			disconnectButton.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		} else {
			connectedLayout.setVisibility(View.GONE);
			disconnectButton.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		}

		// With no saved band both fields get null, which a TextView shows as empty text.
		nameText.setText(getPrefs().getString("name", null));
		addressText.setText(address);

		if (BleManager.currentDevice != null) {
			if (BleManager.currentDevice.isConnected()) {
				disconnectButton.setText(R.string.ble_disconnect);
			}
		}

		if (BleManager.currentDevice != null) {
			if (BleManager.currentDevice.isConnected()) {
				disconnectButton.setText(R.string.ble_disconnect);
			}
		}
		// The shared found-device list and the adapter are cleared before scanning, so only
		// devices found by this scan are listed.
		if (BandService.getBleManager().isEnabled()) {
			BleManager.foundDevices.clear();
			adapter.clear();
			BandService.getBleManager().startScan();
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onCreateView registers the receiver each time the view is created, so it is unregistered
		// each time the view is destroyed.
		getActivity().unregisterReceiver(bleReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BleDevice bleDeviceInfo = (BleDevice) parent.getItemAtPosition(position);
		BandService.getBleManager().stopScan();

		// Tapping the band that is already connected does nothing; any other current device,
		// connected or not, is disconnected, closed and dropped first.
		if (BleManager.currentDevice != null) {
			if (BleManager.currentDevice.isConnected()) {
				if (bleDeviceInfo.getAddress().equals(BleManager.currentDevice.getAddress())) {
					return;
				}
			}
			BleManager.currentDevice.disconnect();
			BleManager.currentDevice.close();
			BleManager.currentDevice = null;
			BandService.getBleManager().setManualDisconnect(true);
		}

		connecting = true;

		BandService.getBleManager().connect(bleDeviceInfo);

		// The name, address and preferences are updated right after connect is called, without
		// waiting for the link; the button shows ble_connect until onDeviceConnected changes it.
		nameText.setText(bleDeviceInfo.getName());
		addressText.setText(bleDeviceInfo.getAddress());
		saveDevice(bleDeviceInfo.getAddress(), bleDeviceInfo.getName());

		disconnectButton.setText(R.string.ble_connect);

		TableUtils tableDeleteTool = new TableUtils(getActivity());
		// The table name is tb_record_ followed by the device address with its colons removed.
		tableDeleteTool.deleteTable(("tb_record_" + bleDeviceInfo.getAddress().replace(":", "")));

		disconnectButton.setVisibility(View.VISIBLE);
		connectedLayout.setVisibility(View.VISIBLE);
		emptyText.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		if (BandService.getBleManager().isEnabled()) {
			BandService.getBleManager().rescan();
		} else {
			adapter.clear();
			BandService.getBleManager().startScan();
		}

	}

}
