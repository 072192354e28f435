/*
 * On page 4 the click moves to page 8. On any other page it captures the window, crops off the
 * status bar, saves the image under the public DCIM Screenshots folder and opens a share for the
 * saved file.
 */
package com.renmerex.android;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.bramevia.uuttools.ImageUtil;

import java.io.File;

final class ScreenshotClickListener implements View.OnClickListener {

	final MainActivity activity;

	ScreenshotClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.currentPage == 4) {
			activity.showFragment(8, null);
		} else {
			View decorview = activity.getWindow().getDecorView();
			// The drawing cache must be enabled and built before getDrawingCache gives the window
			// image.
			decorview.setDrawingCacheEnabled(true);
			decorview.buildDrawingCache();
			Bitmap bitmap = decorview.getDrawingCache();
			Rect frame = new Rect();
			// 測量螢幕所佔大小，主要為扣掉系統bar，才能正確抓到所需的高
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			// frame.top is the height taken by the status bar, and the crop starts below it.
			int statusBarHeight = frame.top;

			Log.i("TAG", "" + statusBarHeight);
			int width = activity.getWindowManager().getDefaultDisplay().getWidth();
			int height = activity.getWindowManager().getDefaultDisplay().getHeight();
			// 根據螢幕的寬和高裁切bitmap圖片
			Bitmap temBitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, height - statusBarHeight);
			// The crop is taken before the cache is destroyed.
			decorview.destroyDrawingCache();
			// saveBitmap returns the file that is then shared.
			File file = ImageUtil.saveBitmap(temBitmap, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Screenshots");
			ImageUtil.shareImage(file, this.activity);
		}
	}

}
