package com.renmerex.android;

import java.util.TimerTask;

final class ReadStepTask extends TimerTask {
	
	final BandService service;

	ReadStepTask(BandService bandService) {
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
