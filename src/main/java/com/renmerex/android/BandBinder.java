/*
 * Binder given to bound clients. bindActivity attaches a MainActivity to the service, gives the
 * service a new BandDataHandler for that activity, stores the service in BandService.appContext
 * and returns it.
 */
package com.renmerex.android;

import android.os.Binder;

import com.renmerex.android.utils.BandDataHandler;

public final class BandBinder extends Binder {
	
	final BandService service;

	public BandBinder(BandService bandService) {
		service = bandService;
	}

	public final BandService bindActivity(MainActivity mainActivity) {
		service.mainActivity = mainActivity;
		service.recordStore = new BandDataHandler(service.mainActivity);
		BandService.appContext = service;
		return service;
	}
}
