/*
 * Run on a timer, this takes commands from BandService.messageQueue and writes at most one per
 * run. It does nothing while no connection exists or while the connection is busy. A command taken
 * from the queue while the link is disconnected is discarded.
 */
package com.renmerex.android;

import com.ble.core.BleConnection;

import java.util.TimerTask;

final class CommandQueueTask extends TimerTask {
	
	final BandService service;

	CommandQueueTask(BandService bandService) {
		service = bandService;
	}
	
	public final void run()
	{
		if (BleConnection.current == null)
			return;
		if (BleConnection.current.isBusy())
			return;
		String command = BandService.messageQueue.poll();
		if (command != null && BleConnection.current != null)
		{
			if (BleConnection.current.isConnected()) {
				BleConnection.current.write(command);
			}
		}
	}
}
