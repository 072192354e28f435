/*
 * Click handler that closes its RepeatDialog. Day boxes already changed stay applied, since each
 * box writes repeatDays as it changes.
 */
package com.renmerex.android;

import android.view.View;

final class RepeatCancelListener implements View.OnClickListener {
	
	final RepeatDialog dialog;
	
	RepeatCancelListener(RepeatDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
