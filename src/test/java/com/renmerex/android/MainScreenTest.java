/*
 * Covers the splash screen, tab and title-bar navigation, the settings page's switches, clear and
 * reset, the about page, the screenshot share, and the date and format helpers of the utility
 * library. setUp builds App without starting it, so tests that need stored goals, alarms or
 * records save them first and then call start() themselves. Navigation is checked through the
 * title text and through whether a page's views are shown. Band traffic is checked through the
 * command strings the fake band recorded. The last two tests call the helpers directly, without
 * the UI.
 */
package com.renmerex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevia.uuttools.DateUtil;
import com.bramevia.uuttools.FormatUtil;
import com.renmerex.android.dao.AlarmClockDao;
import com.renmerex.android.dao.DataHelper;
import com.renmerex.android.dao.RecordDao;
import com.renmerex.android.entity.AlarmClock;
import com.renmerex.android.entity.Goal;
import com.renmerex.android.entity.Record;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Splash, tabs and title bar, settings, about and the screenshot share. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private App app;

	@Before
	public void setUp() throws Exception {
		// Not started here, so a test can write to the database before the screens read it.
		app = new App("1.0");
	}

	@After
	public void tearDown() {
		app.stop();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String title() {
		return text(app.main, R.id.title_text);
	}

	private boolean shown(int id) {
		// isShown also needs every ancestor to be visible, so a view on a hidden page reads false.
		return app.main.findViewById(id).isShown();
	}

	@Test
	public void splashShowsVersionThenMainOpensOnBandPage() throws Exception {
		long begin = System.currentTimeMillis();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals("v1.0", text(start, R.id.version));
		// waitFor polls until the splash starts its next activity; by then at least 1.5 s must
		// have passed.
		Intent next = App.waitFor(() -> shadowOf(start).getNextStartedActivity());
		assertTrue(System.currentTimeMillis() - begin >= 1500);
		assertTrue(start.isFinishing());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		app.start();
		assertEquals("Band", title());
		assertTrue(shown(R.id.band_connectionStatus));
	}

	@Test
	public void tabsAndTitleBarSwitchPages() throws Exception {
		AlarmClock alarm = new AlarmClock();
		alarm.setName("Gym");
		alarm.setTime("06:45");
		alarm.setRepeat("0000000");
		// Saved before start, so the alarm list has one row to open later.
		new AlarmClockDao(app.app).save(alarm);
		app.start();
		app.tab(R.id.tab_goal);
		assertEquals("Goal", title());
		assertTrue(shown(R.id.value_steps));
		assertFalse(shown(R.id.band_connectionStatus));
		app.tab(R.id.tab_record);
		assertEquals("Records", title());
		assertTrue(shown(R.id.chart_container));
		app.tab(R.id.tab_setting);
		assertEquals("Settings", title());
		assertFalse(shown(R.id.title_action));
		app.tab(R.id.tab_band);
		assertEquals("Band", title());
		assertTrue(shown(R.id.band_connectionStatus));
		// the goal page's subtitle opens goal set; the action goes back to the setting page
		app.tab(R.id.tab_goal);
		assertEquals("Settings", text(app.main, R.id.title_text_sub));
		app.tap(R.id.title_text_sub);
		assertEquals("Set goals", title());
		assertTrue(shown(R.id.text_edit_steps));
		app.tap(R.id.title_action);
		assertEquals("Settings", title());
		// alarm list -> add -> back to the list; the listed alarm opens its own editor
		app.tap(R.id.fouth_item);
		assertEquals("Alarms", title());
		app.tap(R.id.alarmclock_list_add);
		assertEquals("Edit alarm", title());
		app.tap(R.id.title_action);
		assertEquals("Alarms", title());
		ListView list = app.main.findViewById(R.id.alarmclock_list_list);
		// populateItems lays out the adapter's rows, so getChildAt(0) has a view to click.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		App.idle();
		AddAlarmClockFragment editor = (AddAlarmClockFragment) app.main.getFragmentManager()
				.findFragmentById(R.id.layout_content);
		assertEquals("Gym", editor.alarmClock.getName());
		// The editor splits the stored "06:45" into its hour and minute strings.
		assertEquals("06", editor.hourString);
		assertEquals("45", editor.minuteString);
		app.tap(R.id.title_action);
		assertEquals("Alarms", title());
		app.tap(R.id.title_action);
		assertEquals("Settings", title());
	}

	@Test
	public void settingsSaveSwitchesSendCommandsAndReset() throws Exception {
		// Goal row id 1 must survive the cancelled reset and be gone after the confirmed one.
		DataHelper.getInstance(app.app).getGoalDao().createOrUpdate(new Goal(1, 9000, 7));
		AlarmClock alarm = new AlarmClock();
		alarm.setTime("07:00");
		new AlarmClockDao(app.app).save(alarm);
		app.start();
		Band band = app.connectBand();
		// last night's sleep is shown when the band comes back
		RecordDao.getInstance(app.app, Band.MAC).saveRecords(lastNight());
		band.drop();
		// After the drop the app opens a second GATT connection; once the band accepts it, the
		// records saved in the meantime show as two hours of deep sleep.
		App.waitFor(() -> shadowOf(band.device).getBluetoothGatts().size() == 2);
		band.accept();
		App.waitFor(() -> "Deep sleep\n2 h 0 min".equals(text(app.main, R.id.band_deep_sleep_steps)));
		app.tap(R.id.title_action);
		assertEquals("Settings", title());

		app.tap(R.id.antilose_row);
		assertTrue(app.prefs().getBoolean("antilose", false));
		App.waitFor(() -> band.written.contains("F4 01 01"));
		// the row or the box, both switch
		int off = band.count("F4 01 00");
		app.main.findViewById(R.id.anti_lose_check).performClick();
		App.idle();
		assertFalse(app.prefs().getBoolean("antilose", true));
		App.waitFor(() -> band.count("F4 01 00") > off);
		// The row turns anti-lose back on; one tap on each of the other three rows leaves
		// phone_sms false and weather and sync true.
		app.tap(R.id.antilose_row);
		app.tap(R.id.phone_sms_row);
		app.tap(R.id.weather_row);
		app.tap(R.id.sync_row);
		assertFalse(app.prefs().getBoolean("phone_sms", true));
		assertTrue(app.prefs().getBoolean("weather", false));
		assertTrue(app.prefs().getBoolean("sync", false));

		// The clear item must write another "F3 01 01 ..." command; the count is taken before the
		// tap for the same reason as above.
		int clear = band.count("F3 01 01 00 00 00 00 00 00");
		app.tap(R.id.clear_item);
		App.waitFor(() -> band.count("F3 01 01 00 00 00 00 00 00") > clear);

		// reset: cancel keeps the data
		app.tap(R.id.reset_item);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_cancel).performClick();
		App.idle();
		// Cancel leaves both the goal row and the shown deep sleep untouched.
		assertNotNull(DataHelper.getInstance(app.app).getGoalDao().queryForId(1));
		assertEquals("Deep sleep\n2 h 0 min", text(app.main, R.id.band_deep_sleep_steps));
		app.tap(R.id.reset_item);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialog_clear_confirm).performClick();
		App.idle();
		assertFalse(dialog.isShowing());
		// Confirm closes the dialog and deletes the goal and every alarm, and the band page drops
		// to zero sleep.
		assertNull(DataHelper.getInstance(app.app).getGoalDao().queryForId(1));
		assertTrue(new AlarmClockDao(app.app).queryAll().isEmpty());
		assertEquals("Deep sleep\n0 h 0 min", text(app.main, R.id.band_deep_sleep_steps));
		// no reset while a sync runs
		app.tap(R.id.workout_sync);
		app.tap(R.id.reset_item);
		// While a workout sync runs, reset only shows the busy toast.
		assertEquals("Busy, please wait", ShadowToast.getTextOfLatestToast());

		// the switches survive a restart, and the band is told anti-lose is on
		app.stop();
		app = new App("1.0").start();
		app.tab(R.id.tab_setting);
		assertEquals("true false true true", checked(R.id.anti_lose_check) + " " + checked(R.id.phone_sms_check) + " "
				+ checked(R.id.weather_check) + " " + checked(R.id.sync_check));
		// On restart the queue must hold exactly one command, anti-lose on, matching the switch
		// saved as on.
		assertEquals("[F4 01 01]", BandService.messageQueue.toString());
	}

	private boolean checked(int id) {
		return ((CheckBox) app.main.findViewById(id)).isChecked();
	}

	/** Twelve still ten-minute records from 23:10 yesterday: two hours of deep sleep. */
	private static List<Record> lastNight() {
		// Records start on yesterday's date; times past midnight roll over to today's date.
		String yesterday = DateUtil.previousDay(DateUtil.getCurrentDate(DateUtil.DATE_FORMAT));
		List<Record> records = new ArrayList<Record>();
		for (int i = 1; i <= 12; i++) {
			int minutes = 23 * 60 + i * 10;
			// For i = 1, minutes is 1390, which is 23:10 yesterday. For i = 6 it is 1440, not
			// below 1440, so it becomes 00:00 today. For i = 12 it is 1500, stored as 01:00.
			String day = minutes < 24 * 60 ? yesterday : DateUtil.getCurrentDate(DateUtil.DATE_FORMAT);
			minutes %= 24 * 60;
			records.add(new Record(String.format("%s %02d:%02d:00", day, minutes / 60, minutes % 60), 1, 0, 0));
		}
		return records;
	}

	@Test
	public void aboutShowsVersion() throws Exception {
		app.start();
		app.tab(R.id.tab_setting);
		app.tap(R.id.six_item_container);
		assertEquals("About", title());
		assertEquals("Version 1.0", text(app.main, R.id.about_version));
	}

	@Test
	public void subtitleSharesScreenshot() throws Exception {
		app.start();
		app.tap(R.id.title_text_sub);
		Intent chooser = shadowOf(app.main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The stream extra is a file Uri; its path must lie in DCIM/Screenshots and the file must
		// not be empty.
		File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"Screenshots"), file.getParentFile());
		assertTrue(file.length() > 0);
	}

	@Test
	public void dateRules() {
		Calendar noon = Calendar.getInstance();
		noon.set(2024, Calendar.MARCH, 1, 12, 0, 0);
		// isSameDay accepts the Date.toString form as one of its two sides.
		String date = noon.getTime().toString();
		assertTrue(DateUtil.isSameDay("2024-03-01 23:50:00", date));
		assertFalse(DateUtil.isSameDay("2024-02-29 12:00:00", date));
		assertTrue(DateUtil.isSameDay("2024-03-01", "2024-03-01 08:00:00"));
		// previousDay and nextDay must cross both the leap day and the year end.
		assertEquals("2024-02-29", DateUtil.previousDay("2024-03-01"));
		assertEquals("2023-12-31", DateUtil.previousDay("2024-01-01"));
		assertEquals("2024-03-01", DateUtil.nextDay("2024-02-29", DateUtil.DATE_FORMAT));
		assertEquals("2025-01-01", DateUtil.nextDay("2024-12-31", DateUtil.DATE_FORMAT));
	}

	@Test
	public void formatRules() {
		assertEquals("25%", FormatUtil.toPercent(1, 4));
		assertEquals("100%", FormatUtil.toPercent(8000, 8000));
		assertEquals("7000", FormatUtil.formatDecimal(7000));
		assertEquals("304.7", FormatUtil.formatDecimal(304.73));
		String packet = "26 03 00 12 34";
		// Ranges count space-separated fields with the end excluded, so 3 to 5 gives fields 3 and
		// 4, "12 34".
		assertEquals("26", FormatUtil.substringByRange(packet, 0, 1));
		assertEquals("03", FormatUtil.substringByRange(packet, 1, 2));
		assertEquals("12 34", FormatUtil.substringByRange(packet, 3, 5));
		// Eight bits give one hex pair; the test expects a seven-bit input to give "00".
		assertEquals("01", FormatUtil.binaryToHex("00000001"));
		assertEquals("a5ff", FormatUtil.binaryToHex("1010010111111111"));
		assertEquals("00", FormatUtil.binaryToHex("1010101"));
	}
}
