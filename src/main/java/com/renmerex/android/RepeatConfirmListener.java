/*
 * OK handler for RepeatDialog that only dismisses it. The day choices were already saved as each
 * box changed.
 */
package com.renmerex.android;

import android.view.View;

final class RepeatConfirmListener implements View.OnClickListener {
	
	final RepeatDialog dialog;
	
	RepeatConfirmListener(RepeatDialog repeatDialog) {
		dialog = repeatDialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
