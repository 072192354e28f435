package com.bramevia.uuttools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves a bitmap and
 * shares it.
 */
public final class ImageUtil {

	private ImageUtil() {
	}

	/**
	 * Writes the bitmap as a PNG named by the time, e.g. Screenshot_20240102_030405.png, in dir,
	 * creating dir. Returns the file, or null when it could not be written.
	 */
	public static File saveBitmap(Bitmap bitmap, String dir) {
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, "Screenshot_"
				+ new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Opens the share chooser for the image file.
	 */
	public static void shareImage(File file, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		activity.startActivity(Intent.createChooser(intent, null));
	}
}
