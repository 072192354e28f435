package com.renmerex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.sql.SQLException;

final class UserReloadReceiver extends BroadcastReceiver {
	
	final BaseFragment fragment;
	
	UserReloadReceiver(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		// After a user sync, the fragment reloads the user with id 1 from the database. If an
		// SQLException occurs, the previous user object is kept.
		if("com.renmerex.android.ble.SYNC_USER".equals(action)) {
			try {
				fragment.user = fragment.getDataHelper().getUserDao().queryForId(1);
			} catch(SQLException e) {
				e.printStackTrace();
			}
		}
	}

}
