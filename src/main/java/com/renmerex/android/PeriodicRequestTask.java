package com.renmerex.android;

import java.util.TimerTask;

final class PeriodicRequestTask extends TimerTask {
	
	final BandService service;

	PeriodicRequestTask(BandService bandService) {
		service = bandService;
	}

	public final void run()
	{
		// The command is queued only while MainActivity is in the foreground; otherwise the tick
		// does nothing.
		if (MainActivity.isForeground)
		{
			BandService.enqueueMessage("c6 01 08 08");
		}
	}
}
