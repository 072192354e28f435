/*
 * Click handler that closes its AlarmNameDialog and leaves the alarm's name unchanged.
 */
package com.renmerex.android;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	
	final AlarmNameDialog dialog;
	
	DismissClickListener(AlarmNameDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
