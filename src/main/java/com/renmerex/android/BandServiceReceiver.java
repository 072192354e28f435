/*
 * Handles broadcasts for BandService's BLE link. On disconnect, it may give an anti-lose alert,
 * then cancels the step and sync timers, drops queued commands and reconnects unless the manager
 * was stopped. On connect, it stops any alert sound and starts reading. On discovery, it looks up
 * the MAC in stored AuthBle rows and starts authorization if none match. When the descriptor write
 * completes, the link is marked ready. Outside a sync, it then queues the start-up commands and
 * starts the timers. FUNS toggles the sound player.
 */
package com.renmerex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ble.core.BleConnection;
import com.bramevia.uuttools.AudioPlayer;
import com.renmerex.android.dao.RecordDao;
import com.renmerex.android.entity.AuthBle;
import com.renmerex.net.AuthorizeTask;

import java.sql.SQLException;
import java.util.List;

final class BandServiceReceiver extends BroadcastReceiver {
	
	final BandService service;

	BandServiceReceiver(BandService bandService) {
		service = bandService;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.uutlib.ble.DEVICE_DISCONNECTED".equals(action)) {
			// The alert plays only if the manager is still running and "antilose" is on, which is
			// off by default.
			if (!BandService.getBleManager().isStopped()) {
				if(service.prefs.getBoolean("antilose", false)) {
					service.alertDisconnect(); //断开提醒
				}
			}
			
			//取消定时器
			service.cancelReadStepTimer();
			service.cancelSyncTimer();
			
			// CommandQueueTask polls this queue, so clearing it keeps commands meant for the lost
			// link from going out on the next connection.
			BandService.messageQueue.clear();
			
			if (BleConnection.current != null) {
				// The old connection is always closed. It is reset and reconnected only when the
				// manager has not been stopped.
				BleConnection.current.close();
				if (!BandService.getBleManager().isStopped()) {
					BleConnection.current.reset();
					BandService.getBleManager().connect(BleConnection.current);
				}
			}
		} else if ("com.uutlib.ble.DEVICE_CONNECTED".equals(action)) {
			if(service.prefs.getBoolean("antilose", false)) {
				service.soundPlayer.stop(); //重新连接上之后如果声音在播放就停止
			}
			
			service.showNotification("Weband connected");
			BandService.getBleManager().stopScan();
			// Clearing the stopped flag lets a later disconnect reconnect on its own.
			BandService.getBleManager().setStopped(false);
			BandService.getBleManager().startReading();
		} else if ("com.uutlib.ble.ACTION_DISCOVERED".equals(action)) {
			// Clearing alertPlayed lets LostBandAlertTask play its one-time alert again.
			service.alertPlayed = false;
			String mac = intent.getStringExtra("value");
			RecordDao.reset(context, mac);
			List<AuthBle> devices = null;
			try {
				devices = service.getDataHelper().getAuthBleDao().queryForEq("mac", mac);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// A SQLException leaves devices null, which is handled like a MAC with no stored row.
			// Authorization starts only when the MAC is unknown and the service is not connected.
			if((devices == null || devices.size() == 0) && !service.connected) {
				service.startAuthorize();
				new AuthorizeTask(context, mac)
		        	.execute("http://auth.example/index.php/Watch/authorize/weband_macs.json");
			}
			service.onDeviceFound();
		} else if ("com.uutlib.ble.ACTION_DESCRIPTORWRITE_COMPLETE".equals(action)) {
			if (BleConnection.current != null) {
				BleConnection.current.setReady(true);
				BleConnection.current.start();
			}
			
			Log.e("BandService", "ACTION_DESCRIPTORWRITE_COMPLETE.isReadGraphData:" + BandService.syncing);				
			// During a record sync the start-up commands and timers are skipped. RecordSyncTask
			// starts the same timers when the sync ends.
			if(!BandService.syncing) {
				BandService.enqueueMessage("89 00 00");
				BandService.enqueueMessage("F1 02 00 00 00 00 00 00 00");
				
				service.resetReadState();
				service.startScanTimer();
				// 启动定时器，定时读步
				service.startReadStepTimer();
			} else {
				Log.e("BandService", "当前数据没有同步完成，等待同步完成");
			}
		} else if ("com.renmerex.android.ble.FUNS".equals(action)) {
			// From idle, the sound helper is prepared before playback. If the sound is already
			// playing, the same broadcast stops it.
			if (!service.soundPlayer.isPlaying()) {
				AudioPlayer player = service.soundPlayer;
				service.soundUtil.prepare();
				player.play();
			} else {
				service.soundPlayer.stop();
			}
		} 
	}
}
