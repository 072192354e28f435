/*
 * Robolectric tests of the app update: the version check, the offer dialog, the APK download, the
 * install decision, and the parsing and version comparison the check relies on. The version passed
 * to App is what the check sees as the new version. The app itself reports 1.0, so 1.1 shows the
 * update button and 1.0 leaves it hidden. Each test makes its own App, and tearDown stops
 * whichever one is current, so a test that replaces app must stop the old one itself. Install is
 * judged by whether the main activity started an intent after the download.
 */
package com.renmerex.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;

import com.bramevia.uuttools.UOnlineUpdateUtil;
import com.bramevia.uuttools.UVersionUtil;
import com.bramevia.uuttools.model.UpdateInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;

/** The app update: version check on the band page, update dialog, download, install check. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Null until a test builds one; a test may replace it partway through.
	 */
	private App app;

	@After
	public void tearDown() {
		if (app != null) {
			app.stop();
		}
	}

	/**
	 * The download's target in the public Downloads folder, named by version; tests read it back,
	 * and the install intent points at it.
	 */
	private static File apk(String version) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				"WeBand_v" + version + ".apk");
	}

	/** Taps the update button, confirms, and waits until the download is done and handled. */
	private void download() throws Exception {
		app.tap(R.id.band_update);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		App.waitFor(() -> !progress.isShowing());
	}

	@Test
	public void newerServerVersionOffersUpdateAndDownloadsApk() throws Exception {
		app = new App("1.1").start();
		View button = app.main.findViewById(R.id.band_update);
		// The button becomes visible only after the background check finds a newer version.
		App.waitFor(() -> button.getVisibility() == View.VISIBLE);
		app.tap(R.id.band_update);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Current version 1.0, new version 1.1.\nVersion 1.1",
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		// After confirming, the latest dialog is the download progress, recognised by its progress
		// bar.
		assertNotNull(progress.findViewById(R.id.progressbar_update));
		App.waitFor(() -> !progress.isShowing());
		// The served body is saved as is: three bytes here.
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(apk("1.1").toPath()));
		// the served bytes are no APK of this app: no install
		assertNull(shadowOf(app.main).getNextStartedActivity());
	}

	@Test
	public void sameVersionServerDownOrNoNetworkOfferNoUpdate() throws Exception {
		app = new App("1.0").start();
		// Waiting for service_version to be stored shows that the check has finished.
		App.waitFor(() -> "1.0".equals(app.prefs().getString("service_version", null)));
		App.idle();
		assertEquals(View.GONE, app.main.findViewById(R.id.band_update).getVisibility());

		// the check runs in place from here, so its end is seen; the server down: nothing stored
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app.stop();
		app = new App("1.1");
		// The server is stopped before start, so the check gets no answer.
		app.server.stop();
		app.start();
		assertEquals(View.GONE, app.main.findViewById(R.id.band_update).getVisibility());
		// 1.0 is left over from the first run; the failed check does not overwrite it.
		assertEquals("1.0", app.prefs().getString("service_version", null));
		// no network: no check at all
		app.stop();
		app = new App("1.1");
		// With no active network the server receives no request at all.
		shadowOf(app.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		app.start();
		assertTrue(app.server.requests().isEmpty());
		assertEquals(View.GONE, app.main.findViewById(R.id.band_update).getVisibility());
	}

	@Test
	public void installsOnlyThisAppWithTheSameSignature() throws Exception {
		app = new App("1.1").start();
		View button = app.main.findViewById(R.id.band_update);
		App.waitFor(() -> button.getVisibility() == View.VISIBLE);
		PackageManager manager = app.app.getPackageManager();
		String name = app.app.getPackageName();
		PackageInfo installed = manager.getPackageInfo(name, PackageManager.GET_SIGNATURES);
		// The installed package gets signature 0a0b, which each downloaded archive is compared
		// against.
		installed.signatures = new Signature[] { new Signature("0a0b") };
		shadowOf(manager).installPackage(installed);
		String path = apk("1.1").getPath();

		PackageInfo other = new PackageInfo();
		other.packageName = "com.other.app";
		other.signatures = new Signature[] { new Signature("0a0b") };
		// Right signature but another package name: no install follows.
		shadowOf(manager).setPackageArchiveInfo(path, other);
		download();
		assertNull(shadowOf(app.main).getNextStartedActivity());

		PackageInfo resigned = new PackageInfo();
		resigned.packageName = name;
		resigned.signatures = new Signature[] { new Signature("0c0d") };
		// Same package but a different signature: no install follows.
		shadowOf(manager).setPackageArchiveInfo(path, resigned);
		download();
		assertNull(shadowOf(app.main).getNextStartedActivity());

		PackageInfo same = new PackageInfo();
		same.packageName = name;
		same.signatures = new Signature[] { new Signature("0a0b") };
		// Same package and signature: the install intent is started.
		shadowOf(manager).setPackageArchiveInfo(path, same);
		download();
		Intent install = shadowOf(app.main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + path, install.getData().toString());
	}

	@Test
	public void updateInfoParsingAndVersionCodes() {
		UpdateInfo json = UOnlineUpdateUtil.parseUpdateJson("{\"version\":\"1.1\",\"url\":\"http://h/a.apk\","
				+ "\"name\":\"a.apk\",\"describe\":\"Fixes\"}");
		assertEquals("1.1", json.getVersion());
		assertEquals("http://h/a.apk", json.getUrl());
		assertEquals("a.apk", json.getName());
		assertEquals("Fixes", json.getDescribe());
		// JSON with only a version is rejected as null, as is text that is not JSON.
		assertNull(UOnlineUpdateUtil.parseUpdateJson("{\"version\":\"1.1\"}"));
		assertNull(UOnlineUpdateUtil.parseUpdateJson("not found"));

		UOnlineUpdateUtil util = new UOnlineUpdateUtil(null);
		UpdateInfo xml = util.parseUpdateXml("<?xml version=\"1.0\"?><updates><update><version>1.2</version>"
				+ "<name>b.apk</name><url>http://h/b.apk</url><describe>New &amp; better</describe></update></updates>");
		assertEquals("1.2", xml.getVersion());
		assertEquals("b.apk", xml.getName());
		assertEquals("http://h/b.apk", xml.getUrl());
		// The XML parse unescapes &amp; in the description.
		assertEquals("New & better", xml.getDescribe());
		// An update list with no entry, or XML cut off partway, gives null.
		assertNull(util.parseUpdateXml("<updates></updates>"));
		assertNull(util.parseUpdateXml("<updates><update>"));

		assertTrue(UVersionUtil.parseVersionCode("1.1") > UVersionUtil.parseVersionCode("1.0"));
		assertTrue(UVersionUtil.parseVersionCode("0.9") < UVersionUtil.parseVersionCode("1.0"));
		// A third part ranks 1.0.1 above plain 1.0.
		assertTrue(UVersionUtil.parseVersionCode("1.0.1") > UVersionUtil.parseVersionCode("1.0"));
		// Empty and null input both map to 0.
		assertEquals(0, UVersionUtil.parseVersionCode(""));
		assertEquals(0, UVersionUtil.parseVersionCode(null));
	}
}
