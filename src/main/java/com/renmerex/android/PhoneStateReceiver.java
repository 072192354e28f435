/*
 * Forwards phone events to the band while the "phone_sms" preference is on, which it is by
 * default. An incoming SMS queues a repeat command built with 7. A ringing call queues one built
 * with 8, then the caller's number if the intent carries it. A call in progress is only logged.
 * Each command is handed to BandService.enqueueMessage.
 */
package com.renmerex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renmerex.android.utils.CommandBuilder;

final class PhoneStateReceiver extends BroadcastReceiver {
	
	final BandService service;

	PhoneStateReceiver(BandService bandService) {
		service = bandService;
	}
	
	@Override
    public final void onReceive(Context context, Intent intent)
    {
      String action = intent.getAction();
      Log.e("BandService", "action:" + action);
      
      if(service.prefs.getBoolean("phone_sms", true)) {
	      if ("android.provider.Telephony.SMS_RECEIVED".equals(action))
	      {
	    	  BandService.enqueueMessage(CommandBuilder.buildRepeatCommand(7));
	      }
	      else if ("android.intent.action.PHONE_STATE".equals(action)) {
	          String number = intent.getStringExtra("incoming_number");
	          // The branch depends on the current call state read from TelephonyManager, not on an
	          // intent extra. The idle state matches no case.
	          switch (((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState()) {
	          case TelephonyManager.CALL_STATE_OFFHOOK:
	        	  Log.i("BandService", "通话中=" + number);
	        	  break;
	          case TelephonyManager.CALL_STATE_RINGING:
	        	  BandService.enqueueMessage(CommandBuilder.buildRepeatCommand(8));
	        	  if(number != null) {
	        		  BandService.enqueueMessage(CommandBuilder.buildPhoneNumberCommand(number));  
	        	  }
	        	  break;
	          }
	      }
      }
    }

}
