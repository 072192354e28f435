/*
 * Runs on AppUpdater's download thread: it streams the update from info's URL into filePath in 1
 * KB chunks, posting progress messages and finally an install request to the updater's handler. It
 * reads cancelled after each write and closes the progress dialog when the loop exits.
 */
package com.bramevia.uuttools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class DownloadRunnable implements Runnable {
	final AppUpdater updater;

	DownloadRunnable(AppUpdater updater) {
		this.updater = updater;
	}

	@Override
	public final void run() {
		try {
			URL url = new URL(updater.info.getUrl());
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.connect();
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			File file = new File(updater.filePath);
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len = 0;
			int count = 0;
			while (true) {
				len = is.read(buffer);
				count += len;
				// Percent of bytes counted so far over the announced length: 512 KB of a 2 MB file
				// gives 25.
				updater.progress = (int) (((float) count / length) * 100);
				// Message 1 makes ProgressHandler copy progress into the bar on its own Looper
				// thread, since views belong to the thread that created them.
				updater.progressHandler.sendEmptyMessage(1);
				// read returns -1 at end of stream, which ends the loop after the install message.
				// A cancel breaks out further down without sending it.
				if (len <= 0) {
					// 下载完成，通知安装
					updater.progressHandler.sendEmptyMessage(2);
					break;
				}
				fos.write(buffer, 0, len);
				if (updater.cancelled) {
					break;
				}
			}
			if (updater.progressDialog != null
					&& updater.progressDialog.isShowing()) {
				updater.progressDialog.dismiss();
			}
			fos.close();
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
