/*
 * Splash screen that shows the app version name prefixed with "v". After 1500 ms it runs
 * SplashTimerTask on a java.util.Timer background thread, with this activity passed in.
 */
package com.renmerex.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bramevia.uuttools.UVersionUtil;

import java.util.Timer;

/**
 * start activity with only splash
 *
 */
public class StartActivity extends Activity {
	
	private TextView versionView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		versionView = (TextView) findViewById(R.id.version);
		// set version name
		UVersionUtil versionUtil = new UVersionUtil(this);
		versionView.setText("v" + versionUtil.getVersionName());
		Timer timer = new Timer();
		timer.schedule(new SplashTimerTask(this), 1500);
	}

}
