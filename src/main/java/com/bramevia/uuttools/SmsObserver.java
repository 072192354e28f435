package com.bramevia.uuttools;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

final class SmsObserver extends ContentObserver {
	final UPhoneUtil phoneUtil;

	SmsObserver(UPhoneUtil phoneUtil, Handler handler) {
		super(handler);
		this.phoneUtil = phoneUtil;
	}

	@Override
	public final void onChange(boolean selfChange) {
		// The sender and the text stay private: they are not written to the system log.
		Log.e("UPhoneUtil", "收到未读短信");
	}
}
