package com.renmerex.android;

import com.ble.core.BleConnection;
import com.bramevia.uuttools.AudioPlayer;

import java.util.TimerTask;

final class LostBandAlertTask extends TimerTask {
	
	final BandService service;

	LostBandAlertTask(BandService bandService) {
		service = bandService;
	}

	public final void run() {
		// The lost-connection sound plays once, because alertPlayed is set afterwards.
		// The ACTION_DISCOVERED handler clears alertPlayed again.
		if(BleConnection.current != null && !BleConnection.current.isConnected() && !service.alertPlayed && !BandService.getBleManager().isStopped()) {
			// 设备未连接时播放提醒声音
			AudioPlayer player = service.soundPlayer;
			service.soundUtil.prepare();
			player.play();
			service.alertPlayed = true; //只提醒一次
		}
	}
}
