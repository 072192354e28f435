package com.renmerex.android;

import android.graphics.Color;

final class UiUpdateRunnable implements Runnable {
	
	final AlarmClockTimerTask task;

	UiUpdateRunnable(AlarmClockTimerTask alarmClockTimerTask) {
		task = alarmClockTimerTask;
	}

	public final void run()
	{
		// If syncFlag is set when the timer fires, the finished message is shown; otherwise the
		// timeout message is shown.
		if (task.fragment.syncFlag)
		{
			task.fragment.syncDialog.showResult(R.string.msg_sync_user_finished, R.string.ok, task.fragment.getResources().getColor(
					R.color.color_third_element));
		}
		else
		{
			task.fragment.syncDialog.showResult(R.string.msg_sync_user_timeout, android.R.string.cancel, Color.RED);
		}
	}
}
