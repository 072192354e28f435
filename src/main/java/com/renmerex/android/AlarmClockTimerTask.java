/*
 * Timer task for an AlarmClockFragment that posts UiUpdateRunnable to the UI thread, which shows
 * the sync outcome there.
 */
package com.renmerex.android;

import java.util.TimerTask;

final class AlarmClockTimerTask extends TimerTask {
	
	final AlarmClockFragment fragment;

	AlarmClockTimerTask(AlarmClockFragment fragment) {
		this.fragment = fragment;
	}

	public final void run()
	{
		fragment.getActivity().runOnUiThread(new UiUpdateRunnable(this));
	}
}
