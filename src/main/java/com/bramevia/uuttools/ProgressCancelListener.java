/*
 * Cancel button of the download progress dialog: it dismisses the dialog and sets the updater's
 * cancelled flag, which the download loop reads after each write.
 */
package com.bramevia.uuttools;

import android.content.DialogInterface;

final class ProgressCancelListener implements
		DialogInterface.OnClickListener {
	final AppUpdater updater;

	ProgressCancelListener(AppUpdater updater) {
		this.updater = updater;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		updater.cancelled = true;
	}
}
