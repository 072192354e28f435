/*
 * Redraws the record fragment for its current date on every broadcast it gets, without looking at
 * the action.
 */
package com.renmerex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RecordReceiver extends BroadcastReceiver {
	
	final RecordFragment fragment;
	
	RecordReceiver(RecordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		fragment.updateDisplay(fragment.currentDate);
	}
	
}
