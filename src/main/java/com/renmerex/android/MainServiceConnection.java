/*
 * Links the main activity to the band service once the service binds. It takes the service from
 * the binder, marks the activity as bound, and starts a band connection if none is current.
 */
package com.renmerex.android;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ble.core.BleConnection;

final class MainServiceConnection implements ServiceConnection {
	
	final MainActivity activity;
	
	MainServiceConnection(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder serviceBinder) {
		BandBinder binder = (BandBinder) serviceBinder;
		// bindActivity hands the activity to the service and returns the service that the activity
		// keeps.
		activity.bandService = binder.bindActivity(activity);
		activity.serviceBound = true;

		// A connection that already exists is left as it is.
		if (BleConnection.current == null) {
			BandService.getBleManager().connect();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
	}
	
}
