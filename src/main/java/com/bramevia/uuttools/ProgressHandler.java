/*
 * Receives the download thread's messages on the Looper of the thread that built AppUpdater.
 * Message 1 moves the progress bar; message 2 opens the system installer on the downloaded file.
 * The installer starts only when the archive parses, carries signatures, names this app's package,
 * and has signatures equal to the installed app's.
 */
package com.bramevia.uuttools;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.Arrays;

final class ProgressHandler extends Handler {
	final AppUpdater updater;

	ProgressHandler(AppUpdater updater) {
		super();
		this.updater = updater;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			updater.progressBar.setProgress(updater.progress);
			break;
		case 2:
			File file = new File(updater.filePath);
			if (file.exists() && matchesInstalledPackage(file)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(
						Uri.parse("file://" + file.toString()),
						"application/vnd.android.package-archive");
				updater.context.startActivity(intent);
			}
			break;
		}
	}

	private boolean matchesInstalledPackage(File file) {
		PackageManager manager = updater.context.getPackageManager();
		String packageName = updater.context.getPackageName();
		PackageInfo archive = manager.getPackageArchiveInfo(file.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !packageName.equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = manager.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same signatures in the same order, so an archive signed with
			// other keys never reaches the installer.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
