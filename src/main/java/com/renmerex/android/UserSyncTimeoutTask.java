/*
 * Runs on the Timer's thread when the 8 second sync wait ends and passes the result step to the
 * activity's UI thread.
 */
package com.renmerex.android;

import java.util.TimerTask;

final class UserSyncTimeoutTask extends TimerTask {

	final UserFragment fragment;

	UserSyncTimeoutTask(UserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// getActivity returns null if the fragment has been detached.
		fragment.getActivity().runOnUiThread(
				new UserSyncTimeoutRunnable(this));
	}

}
