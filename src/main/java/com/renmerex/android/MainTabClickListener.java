/*
 * Switches the main screen by its current page number, showing page 10 when on page 11 and page 3
 * otherwise.
 */
package com.renmerex.android;

import android.view.View;

final class MainTabClickListener implements View.OnClickListener {

	final MainActivity activity;

	MainTabClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.currentPage == 11) {
			activity.showFragment(10, null);
		} else {
			activity.showFragment(3, null);
		}
	}

}
