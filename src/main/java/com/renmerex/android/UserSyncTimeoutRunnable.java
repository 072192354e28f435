package com.renmerex.android;

import android.graphics.Color;

/**
 * Shows the sync result on the UI thread when the timeout fires, choosing between success and
 * failure by the fragment's synced flag.
 */
final class UserSyncTimeoutRunnable implements Runnable {

	final UserSyncTimeoutTask task;

	UserSyncTimeoutRunnable(UserSyncTimeoutTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.fragment.synced) {
			task.fragment.dialog.setMessageAndButton(R.string.user_syncsucess, R.string.dialog_done, task.fragment.getResources().getColor(R.color.title_blue));
		} else {
			// Failure uses a red cancel button.
			task.fragment.dialog.setMessageAndButton(R.string.user_syncfailed, android.R.string.cancel, Color.RED);
		}
	}

}
