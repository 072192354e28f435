/*
 * Leaves the splash screen when its timer fires by starting the main activity and finishing the
 * splash.
 */
package com.renmerex.android;

import android.content.Intent;

import java.util.TimerTask;

final class SplashTimerTask extends TimerTask {
	
	final StartActivity activity;
	
	SplashTimerTask(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		// Activity被finish掉之后会调用onDestroy方法
		activity.finish();
	}
	
}
