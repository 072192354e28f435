/*
 * Handles two broadcasts for an AlarmClockFragment. When a user sync completes, it marks the
 * fragment synced, cancels its timer and shows the finished result in syncDialog. When the alarm
 * clocks change, it reloads the fragment's list.
 */
package com.renmerex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class AlarmClockReceiver extends BroadcastReceiver {
	
	final AlarmClockFragment fragment;

	AlarmClockReceiver(AlarmClockFragment fragment) {
		this.fragment = fragment;
	}

	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		// Actions other than these two are ignored.
		if ("com.renmerex.android.ble.SYNC_USER".equals(action))
		{
			AlarmClockFragment.setSynced(fragment);
			Log.e(AlarmClockFragment.TAG, "同步完成...");
			fragment.cancelTimer();
			fragment.syncDialog.showResult(R.string.msg_sync_user_finished, R.string.ok, fragment.getResources().getColor(R.color.color_third_element));
		} else if ("com.renmerex.android.UI.ALARMCLOCK_CHANGED".equals(action)) {
			fragment.refreshList();
		}
	}
}
