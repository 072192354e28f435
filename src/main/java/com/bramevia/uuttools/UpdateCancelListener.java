/*
 * Negative button of the update prompt: it only dismisses the dialog, so no download starts and
 * the updater's state stays unchanged.
 */
package com.bramevia.uuttools;

import android.content.DialogInterface;

final class UpdateCancelListener implements
		DialogInterface.OnClickListener {
	final AppUpdater updater;

	UpdateCancelListener(AppUpdater updater) {
		this.updater = updater;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
