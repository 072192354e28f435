/*
 * Positive button of the update prompt. After closing the prompt it checks connectivity, builds
 * the progress dialog, stores the bar and the dialog in the updater, and starts the download
 * thread. Without a network it returns and nothing further happens.
 */
package com.bramevia.uuttools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

final class UpdateConfirmListener implements
		DialogInterface.OnClickListener {
	final AppUpdater updater;

	UpdateConfirmListener(AppUpdater updater) {
		this.updater = updater;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		UNetworkUtil util = new UNetworkUtil(updater.context);
		if (util.isAvailable()) {// 若网络可用，则继续
			AlertDialog.Builder builder = new AlertDialog.Builder(
					updater.context);

			builder.setTitle(R.string.update_dialog_title);
			View view = LayoutInflater.from(updater.context).inflate(
					R.layout.seekbar, null);
			// Assigned before the thread starts, so ProgressHandler already has a bar when the
			// first progress message arrives.
			updater.progressBar = (ProgressBar) view
					.findViewById(R.id.progressbar_update);
			builder.setView(view);
			builder.setNegativeButton(android.R.string.cancel,
					new ProgressCancelListener(updater));
			updater.progressDialog = builder.create();
			updater.progressDialog.setCanceledOnTouchOutside(false);
			updater.progressDialog.show();
			// 打开线程
			updater.downloadThread = new Thread(updater.downloadTask);
			updater.downloadThread.start();
		}
	}
}
