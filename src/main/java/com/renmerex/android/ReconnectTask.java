package com.renmerex.android;

import com.ble.core.BleConnection;
import com.bramevia.uuttools.AudioPlayer;

import java.util.TimerTask;

final class ReconnectTask extends TimerTask {
	
	final BandService service;

	ReconnectTask(BandService bandService) {
		service = bandService;
	}

	public final void run() {
		// The lost-connection sound plays once, because ready is set afterwards. The
		// ACTION_DISCOVERED handler clears ready again.
		if(BleConnection.current != null && !BleConnection.current.isConnected() && !service.ready && !BandService.getBleManager().isStopped()) {
			// 设备未连接时播放提醒声音
			AudioPlayer player = service.soundPlayer;
			service.soundUtil.prepare();
			player.play();
			service.ready = true; //只提醒一次
		}
	}
}
