/*
 * Holds the state of one in-app update and opens the prompt for it; the constructor must run on a
 * thread with a Looper because ProgressHandler binds to it. On confirm, UpdateConfirmListener
 * fills progressBar and progressDialog and starts downloadTask on downloadThread, whose worker
 * writes progress and reads cancelled while ProgressHandler updates the bar and starts the
 * installer.
 */
package com.bramevia.uuttools;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.widget.ProgressBar;

import com.bramevia.uuttools.model.UpdateInfo;

import java.io.File;

public final class AppUpdater {
	/**
	 * Set by ProgressCancelListener; the download loop stops after its next chunk once it sees
	 * true.
	 */
	boolean cancelled = false;
	int progress;
	UpdateInfo info;
	Context context;
	String filePath;
	ProgressBar progressBar;
	AlertDialog progressDialog;
	Thread downloadThread;

	@SuppressLint("HandlerLeak")
	Handler progressHandler = new ProgressHandler(this);

	Runnable downloadTask = new DownloadRunnable(this);

	public AppUpdater(Context context, UpdateInfo info) {
		this.context = context;
		this.info = info;
		filePath = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS)
				+ File.separator + info.getName();
	}

	public final void showUpdateDialog() {
		UVersionUtil versionUtil = new UVersionUtil(context);
		String message = String.format(
				context.getString(R.string.update_dialog_message),
				versionUtil.getVersionName(), info.getVersion(), info.getDescribe());

		AlertDialog.Builder updateBuilder = new AlertDialog.Builder(context);
		updateBuilder.setTitle(R.string.update_dialog_title);
		updateBuilder.setMessage(message);
		updateBuilder.setPositiveButton(R.string.update_dialog_cofirm,
				new UpdateConfirmListener(this));
		updateBuilder.setNegativeButton(R.string.update_dialog_cancel,
				new UpdateCancelListener(this));
		AlertDialog updateDialog = updateBuilder.create();
		updateDialog.setCanceledOnTouchOutside(false);
		updateDialog.show();
	}
}
