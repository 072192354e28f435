/*
 * Updates a BandFragment's views from band and system broadcasts: signal strength, battery level,
 * live steps with distance and calories derived from them, connection status, cleared sleep stats,
 * app update availability, step goal and record-sync progress. Battery level is cached in prefs
 * under "batlevel" so it can be shown again on reconnect. It also restarts Bluetooth in steps:
 * RESTARTBT disables the adapter, the STATE_OFF that follows cancels the service timers and
 * re-enables the adapter, and STATE_ON reconnects the current connection.
 */
package com.renmerex.android;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ble.core.BleConnection;
import com.bramevia.uuttools.FormatUtil;
import com.renmerex.android.entity.Goal;

final class BandStateReceiver extends BroadcastReceiver {
	
	final BandFragment fragment;

	BandStateReceiver(BandFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.uutlib.ble.REMOTE_RSSI".equals(action)) {
			int rssi = intent.getIntExtra("rssi", 0);
			BandFragment.showRssi(fragment, rssi);
		} else if ("com.uutlib.ble.BAT".equals(action)) {
			String batlevel = intent.getStringExtra("value");
			// The DEVICE_CONNECTED branch shows this cached value before a new reading arrives. It
			// shows "0" if nothing is cached.
			fragment.getPrefs().edit().putString("batlevel", batlevel).commit();
			BandFragment.showBattery(fragment, batlevel);
		} else if ("com.renmerex.android.ble.CUR_STEPS".equals(action)) {
			
			fragment.currentSteps = intent.getIntExtra("value", 0);
			
			fragment.mainActivity.setSteps(fragment.currentSteps);
			
			fragment.rssiText.setText(fragment.currentSteps+"");
			fragment.caloriesText.setText(String.format(fragment.getString(R.string.tips_caloriesText), fragment.currentSteps));
			
			//更新步伐和卡路里信息
			double distance = fragment.getUser().getStride() * fragment.currentSteps;
			// The cast applies before the division, so this is integer division of the truncated
			// distance. For example, stride 70 and 1000 steps give 70000, shown as "700".
			String step = (int)distance/100 + "";
			fragment.strideText.setText(String.format(fragment.getString(R.string.tips_strideText), step));
			
			// Calories are distance × weight × 0.78 / 100000, truncated. For example, distance
			// 70000 and weight 60 give 32.76, shown as "32".
			String calories = (int)(distance*fragment.getUser().getWeight()*0.78/100000) + "";
			fragment.calorieText.setText(String.format(fragment.getString(R.string.tips_calorieText), calories));
		} else if ("com.uutlib.ble.DEVICE_DISCONNECTED".equals(action)) {
			BandFragment.showRssi(fragment, 0);
			fragment.connectionStatus.setText(R.string.tips_disconnected);
		} else if ("com.uutlib.ble.DEVICE_CONNECTED".equals(action)) {
			fragment.connectionStatus.setText(R.string.tips_connected);
			String batlevel = fragment.getPrefs().getString("batlevel", "0");
			BandFragment.showBattery(fragment, batlevel);
			// 刷新统计信息
			BandFragment.showSleep(fragment);
		} else if ("com.renmerex.android.CLEAR_ALL_DATA".equals(action)) {
			// Each sleep label goes back to its title plus the sleep text with zero values.
			String noSleep = fragment.getString(R.string.tips_sleepText, 0, 0);
			fragment.deepSleepText.setText(fragment.getString(R.string.tips_deepSleep)+"\n"+noSleep);//深度睡眠
			fragment.lightSleepText.setText(fragment.getString(R.string.tips_lightSleep)+"\n"+noSleep);//浅度睡眠
			fragment.awakeSleepText.setText(fragment.getString(R.string.tips_awakeSleep)+"\n"+noSleep);//觉醒状态
		} else if ("com.renmerex.android.ble.APP_UPDATE".equals(action)) {
			boolean isNewVer = intent.getBooleanExtra("isNewVer", false);
			if(isNewVer) {
				fragment.updateButton.setVisibility(View.VISIBLE);
			}
		} else if ("com.renmerex.android.UI.GOAL".equals(action)) {
			// Expects a Goal object in the "value" extra.
			Goal goal = (Goal) intent.getSerializableExtra("value");
			fragment.stepsText.setText(fragment.getString(R.string.tips_stepsText, goal.getSteps()));
		} else if ("com.renmerex.android.ble.RESTARTBT".equals(action)) {
			BluetoothAdapter.getDefaultAdapter().disable();
		} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			// A missing extra reads as 0. That matches neither STATE_OFF nor STATE_ON, so nothing
			// happens.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
			if (state == BluetoothAdapter.STATE_OFF) {
				fragment.mainActivity.bandService.cancelAllTimers();
				BluetoothAdapter.getDefaultAdapter().enable();
			} else if (state == BluetoothAdapter.STATE_ON) {
				BandService.getBleManager().connect(BleConnection.current);
			}
		} else if ("com.renmerex.android.ble.SYNC".equals(action)) {
			int state = intent.getIntExtra("state", 0);
			int progress = intent.getIntExtra("progress", 0);
			String status = "";
			
			// 769 carries the total record count, which is kept in syncTotal. 770 carries the
			// count handled so far, shown as a percentage of that total. 771 ends the sync and
			// refreshes stats. Any other state blanks the label.
			switch(state) {
			case 769:
				fragment.syncTotal = progress;
				// A new sync starts by showing 0 percent of the total just received.
				status = fragment.getString(R.string.tips_record_sync, FormatUtil.toPercent(0f, fragment.syncTotal));
				break;
			
			case 770:
				// The percentage uses the total saved by the most recent 769 broadcast.
				status = fragment.getString(R.string.tips_record_sync, FormatUtil.toPercent(progress, fragment.syncTotal));	
				break;
				
			case 771:
				status = fragment.getString(R.string.tips_record_sync_finish);
				if(status == null) status = fragment.getString(R.string.sync_done);
				BandFragment.showSleep(fragment);
				break;
			}
			fragment.sleepTimeText.setText(status);
		}
	}
}
