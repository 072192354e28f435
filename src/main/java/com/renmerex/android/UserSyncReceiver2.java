package com.renmerex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renmerex.android.entity.User;

import java.sql.SQLException;

final class UserSyncReceiver2 extends BroadcastReceiver {
	
	final BaseFragment fragment;
	
	UserSyncReceiver2(BaseFragment fragment2) {
		fragment = fragment2;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		// After a user sync, the fragment reloads the user with id 1 from the database. If an
		// SQLException occurs, the previous user object is kept.
		if("com.renmerex.android.ble.SYNC_USER".equals(action)) {
			try {
				((BaseFragment) fragment).user = (User) fragment.getDataHelper().getUserDao().queryForId(1);
			} catch(SQLException e) {
				e.printStackTrace();
			}
		}
	}

}
