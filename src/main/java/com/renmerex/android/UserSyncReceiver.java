/*
 * Handles the band's confirmation that the user data sync finished. It marks the fragment as
 * synced, stops the pending timeout and shows the success message with a done button.
 */
package com.renmerex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class UserSyncReceiver extends BroadcastReceiver {

	final UserFragment fragment;

	UserSyncReceiver(UserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The flag is set before the timer is cancelled, so a timeout that already started still
		// sees success.
		this.fragment.synced = true;
		Log.e("UserInfoFragment", "同步完成...");
		this.fragment.cancelTimer();
		this.fragment.dialog.setMessageAndButton(R.string.user_syncsucess, R.string.dialog_done, this.fragment.getResources().getColor(R.color.title_blue));
	}

}
