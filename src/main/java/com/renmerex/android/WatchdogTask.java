/*
 * Timer task that queues the same command three times on each run through
 * BandService.enqueueMessage, then logs a watchdog line.
 */
package com.renmerex.android;

import android.util.Log;

import java.util.TimerTask;

final class WatchdogTask extends TimerTask {
	
	final BandService service;

	WatchdogTask(BandService bandService) {
		service = bandService;
	}

	@Override
	public final void run() {
		BandService.enqueueMessage("F3 03 00 00 00 00 00 00 00");
		BandService.enqueueMessage("F3 03 00 00 00 00 00 00 00");
		BandService.enqueueMessage("F3 03 00 00 00 00 00 00 00");
		Log.e("BandService", "watchdog......");
	}
}
