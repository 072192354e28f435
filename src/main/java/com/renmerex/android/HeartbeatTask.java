/*
 * Timer task that sends a keep-alive on the current band connection. If no connection exists, it
 * cancels the service's sync timer instead.
 */
package com.renmerex.android;

import com.ble.core.BleConnection;

import java.util.TimerTask;

final class HeartbeatTask extends TimerTask {
	
	final BandService service;

	HeartbeatTask(BandService bandService) {
		service = bandService;
	}

	public final void run() {
		
		if(BleConnection.current != null) {
			BleConnection.current.keepAlive();
		} else {
			service.cancelSyncTimer();
		}
	}
}
