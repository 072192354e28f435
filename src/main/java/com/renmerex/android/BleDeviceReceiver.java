/*
 * Turns band connection broadcasts into changes on the device screen. A connect while the fragment
 * is connecting queues a fixed command and tells the fragment. A discovery fills in the device
 * name and address, saves them and shows the connected panel. A disconnect relabels the button, a
 * found device refreshes the list, and a scan broadcast drives the pull-to-refresh spinner.
 */
package com.renmerex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ble.core.BleConnection;

final class BleDeviceReceiver extends BroadcastReceiver {
	
	final BleDeviceFragment fragment;
	
	BleDeviceReceiver(BleDeviceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if ("com.uutlib.ble.DEVICE_CONNECTED".equals(action)) {

			// A connect that arrives while the fragment is not connecting changes nothing on
			// screen.
			if (fragment.connecting) {
				String msg = "F3 01 01 00 00 00 00 00 00";
				// The command is queued before the fragment is told, so it is ahead of anything
				// the fragment sends next.
				BandService.enqueueMessage(msg);
				BleDeviceFragment.onDeviceConnected(fragment);
			}

		} else if ("com.uutlib.ble.ACTION_DISCOVERED".equals(action)) {

			// Without a current connection there is no name or address to show.
			if (BleConnection.current == null) {
				return;
			}

			String address = BleConnection.current.getAddress();
			String name = BleConnection.current.getName();

			fragment.nameText.setText(name + "");
			fragment.addressText.setText(address + "");

			// The device is stored before the panel is shown, so it is kept even if the view
			// update fails.
			fragment.saveDevice(address, name);

			fragment.disconnectButton.setText(R.string.disconnect);
			fragment.disconnectButton.setVisibility(View.VISIBLE);
			fragment.connectedLayout.setVisibility(View.VISIBLE);
			fragment.emptyText.setVisibility(View.GONE);
			return;

		} else if ("com.uutlib.ble.DEVICE_DISCONNECTED".equals(action)) {
			
			fragment.disconnectButton.setText(R.string.connect);

		} else if ("com.uutlib.ble.DEVICE_FOUND".equals(action)) {

			fragment.adapter.refresh();

		} else if ("com.uutlib.ble.SCAN".equals(action)) {
			// The spinner follows the "value" extra, and a missing extra counts as false and stops
			// it.
			boolean connect = intent.getBooleanExtra("value", false);
			if (connect) {
				fragment.refreshLayout.setRefreshing(true);
			} else {
				fragment.refreshLayout.setRefreshing(false);
			}
		}

	}

}
