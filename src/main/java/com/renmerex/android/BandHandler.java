/*
 * Handler for BandService messages. For what 2, the message carries a characteristic uuid and a
 * value. A value from the listed uuid is rebroadcast as "com.uutlib.ble.BAT". Any other non-empty
 * value goes to the service's recordStore packet handler. For what 1, the connection's ready flag
 * is cleared, unless a record sync is running. Other what values are ignored.
 */
package com.renmerex.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ble.core.BleConnection;

final class BandHandler extends Handler {
	
	final BandService service;

	BandHandler(BandService bandService) {
		service = bandService;
	}

	public final void handleMessage(Message msg) {
		Bundle data = msg.getData();
		if (data == null) {
			Log.e("BandService", "BandService.MyHandler.handlerMessage is NULL!!");		
		}
		else {
			switch (msg.what) {
			case 2:
				String uuid = data.getString("uuid");
				String result = data.getString("value");
				if("00002a19-0000-1000-8000-00805f9b34fb".equals(uuid)) {						
					Intent bandStateIntent = new Intent("com.uutlib.ble.BAT");
					bandStateIntent.putExtra("value", result);
					service.getApplicationContext().sendBroadcast(bandStateIntent);
					// The break here keeps a battery reading from reaching the packet handler.
					break;
				}
				
				result = data.getString("value");
				// Null and empty values are dropped and never reach the packet handler.
				if(result != null && !"".equals(result)) {
					Log.e("BandService", "BandService.MyHandler.handlerMessage result is NULL!!");
					
					service.recordStore.handlePacket(result);
				}
				break;
			case 1:
				if (!BandService.syncing) {
					BleConnection.current.setReady(false);
				}
				break;
			}
		}
	}
}
