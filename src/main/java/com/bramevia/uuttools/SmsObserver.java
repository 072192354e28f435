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
		Log.e("UPhoneUtil",
				"收到未读短信：" + (phoneUtil.getCodeString()
						+ phoneUtil.getSmsString()));
	}
}
