/*
 * Shows band sync progress in the settings screen. Three states of the sync broadcast update the
 * progress dialog: start, progress and done. On done it shows the time of the device's last sync
 * read from the database. The total from the start state is kept on the fragment so the progress
 * state can show a share of it.
 */
package com.renmerex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bramevia.uuttools.DateUtil;
import com.bramevia.uuttools.FormatUtil;
import com.renmerex.android.dao.LastSyncDao;

final class SyncProgressReceiver extends BroadcastReceiver {
	
	final SettingFragment fragment;
	
	SyncProgressReceiver(SettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("com.renmerex.android.ble.SYNC".equals(intent.getAction())) {
			// A missing state reads as 0 and falls to the default branch.
			int state = intent.getIntExtra("state", 0);
			int progress = intent.getIntExtra("progress", 0);
			String lastSyncString = "";
			switch (state) {
			// State 769 carries the total in progress. It is kept as syncTotal for later states
			// and shown with 0 done.
			case 769: {
				this.fragment.syncTotal = progress;
				lastSyncString = this.fragment.getString(
						R.string.dialog_progress,
						FormatUtil.toPercent(0, this.fragment.syncTotal));
				this.fragment.syncDialog.updateProgress(lastSyncString, 0);
				break;
			}
			// State 770 carries the count done so far, shown against syncTotal.
			case 770: {
				lastSyncString = this.fragment.getString(
						R.string.dialog_progress,
						FormatUtil.toPercent(progress, this.fragment.syncTotal));
				this.fragment.syncDialog.updateProgress(lastSyncString, 0);
				break;
			}
			// Done marks the dialog finished, then replaces the text with the last sync time for
			// the saved device address.
			case 771: {
				lastSyncString = this.fragment.getString(R.string.sync_done);
				this.fragment.syncDialog.updateProgress(lastSyncString, R.string.dialog_done);
				// The address is the device saved in preferences, and it may be null.
				SharedPreferences prefs = this.fragment.getPrefs();
				String address = prefs.getString("address", null);
				LastSyncDao lastSyncDao = new LastSyncDao(this.fragment.mainActivity);
				String last = lastSyncDao.getDateByAddress(address);
				lastSyncString = DateUtil.formatDate(last, "yy/MM/dd HH:mm:ss");
				// A null from formatDate means there is no last sync to show.
				if(lastSyncString==null)
					lastSyncString = this.fragment.getString(R.string.record_no_records);
				break;
			}
			// Any other state clears the last sync label.
			default: {
				lastSyncString = "";
			}
			}
			// Every state ends by writing the label, so progress text and the final sync time
			// share the same view.
			this.fragment.lastSyncView.setText(lastSyncString);
		}
	}
	
}
