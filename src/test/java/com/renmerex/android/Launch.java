package com.renmerex.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app outside the tests, Robolectric being the phone. It does only the host's part
 * (Bluetooth LE on, the stand-in servers behind the JVM's proxy settings: App does both), lets
 * the real StartActivity's splash timer open MainActivity, prints what the screen shows and saves
 * a PNG of the window as target/band-page.png.
 */
public final class Launch {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static final class Run {
		@Test
		public void start() throws Exception {
			App app = new App("1.0").start();
			try {
				System.out.println("splash: " + App.text(app.splash.getWindow().getDecorView(), R.id.version));
				System.out.println("title: " + app.text(R.id.title_text));
				RadioGroup tabs = app.main.findViewById(R.id.tab_group);
				StringBuilder labels = new StringBuilder();
				for (int i = 0; i < tabs.getChildCount(); i++) {
					labels.append(i == 0 ? "" : " | ").append(((TextView) tabs.getChildAt(i)).getText());
				}
				System.out.println("tabs: " + labels);
				View page = app.main.findViewById(R.id.layout_content);
				print(page);
				View window = app.main.getWindow().getDecorView();
				Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
				window.draw(new Canvas(bitmap));
				File file = new File("target", "band-page.png");
				file.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(file)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("window saved: " + file.getAbsolutePath());
			} finally {
				app.stop();
			}
		}

		/** The band page's texts, in layout order. */
		private static void print(View view) {
			if (view instanceof android.view.ViewGroup) {
				android.view.ViewGroup group = (android.view.ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					print(group.getChildAt(i));
				}
			} else if (view instanceof TextView && view.getVisibility() == View.VISIBLE
					&& ((TextView) view).getText().length() > 0) {
				System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
			}
		}
	}
}
