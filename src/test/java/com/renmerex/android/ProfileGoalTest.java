/*
 * Covers the goal page, the profile page and the sleep settings, plus the record queries behind
 * the sleep and step figures. Each test starts the app with default data. Input is typed into
 * EditTexts or picked in date and time dialogs, then checked through shown text, toasts,
 * preferences and database rows. The profile test connects the fake band, waits for the profile
 * command it writes, and feeds back "17 00" packets to drive the send dialog. The last test saves
 * built records straight through RecordDao and reads the sleep windows and hourly totals back,
 * using list builders from RecordTest.
 */
package com.renmerex.android;

import static com.renmerex.android.RecordTest.add;
import static com.renmerex.android.RecordTest.n;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renmerex.android.dao.DataHelper;
import com.renmerex.android.dao.RecordDao;
import com.renmerex.android.entity.Goal;
import com.renmerex.android.entity.Record;
import com.renmerex.android.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileGoalTest {
	private App app;

	@Before
	public void setUp() throws Exception {
		app = new App("1.0").start();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Types into a field of the main screen. */
	private void type(int id, String value) {
		((EditText) app.main.findViewById(id)).setText(value);
		// Idling lets the field's text watchers and any toast run before the test reads them.
		App.idle();
	}

	private static String zeros(int count) {
		// Builds count NUL characters and replaces each with "00 ", so zeros(3) is "00 00 00 ";
		// the trailing space joins the next byte in the command string.
		return new String(new char[count]).replace("\0", "00 ");
	}

	@Test
	public void goalsSetFromTheGoalPageAreSavedAndShownOnTheOtherPages() throws Exception {
		app.tab(R.id.tab_goal);
		app.tap(R.id.title_text_sub);
		assertEquals("Set goals", app.text(R.id.title_text));
		assertEquals("8000 8", app.text(R.id.text_edit_steps) + " " + app.text(R.id.text_edit_sleep));
		// the 45 cm stride and 60 kg of the default profile
		type(R.id.text_edit_steps, "10000");
		// 10000 steps × 45 cm gives 450000 cm, shown as 4500.
		assertEquals("4500 195.9", app.text(R.id.text_distance) + " " + app.text(R.id.text_calorie));
		type(R.id.text_edit_steps, "100001");
		assertEquals("Enter a value from 0 to 100000", ShadowToast.getTextOfLatestToast());
		// an eleventh digit typed is past every maximum; an empty field is not saved
		type(R.id.text_edit_steps, "1234567890");
		// The reset makes sure the toast asserted next can only come from the append.
		ShadowToast.reset();
		((EditText) app.main.findViewById(R.id.text_edit_steps)).append("1");
		assertEquals("Enter a value from 0 to 100000", ShadowToast.getTextOfLatestToast());
		type(R.id.text_edit_steps, "");
		app.tap(R.id.button_save);
		// An empty step field blocks saving.
		assertEquals("Goals not saved", ShadowToast.getTextOfLatestToast());
		type(R.id.text_edit_steps, "10000");
		type(R.id.text_edit_sleep, "7");
		app.tap(R.id.button_save);
		assertEquals("Goals saved", ShadowToast.getTextOfLatestToast());
		Goal goal = DataHelper.getInstance(app.app).getGoalDao().queryForId(1);
		assertEquals("10000 7", goal.getSteps() + " " + goal.getSleepTime());
		// Saving keeps a single goal row, id 1.
		assertEquals(1, DataHelper.getInstance(app.app).getGoalDao().countOf());
		assertEquals("Step goal: 10000", app.text(R.id.text_info_steps));
		assertEquals("Sleep goal: 7 h", app.text(R.id.text_info_sleep));
		assertEquals("Goal: 10000 steps", app.text(R.id.band_steps));
		// the goal row is read back after a restart
		app.stop();
		app = new App("1.0").start();
		// The band page reads the stored goal back after the restart.
		assertEquals("Goal: 10000 steps", app.text(R.id.band_steps));
		app.tab(R.id.tab_goal);
		assertEquals("Sleep goal: 7 h", app.text(R.id.text_info_sleep));

		// the setting page's row opens the same page; sleep is at most 23 hours
		app.tab(R.id.tab_setting);
		app.tap(R.id.secord_item);
		assertEquals("Set goals", app.text(R.id.title_text));
		type(R.id.text_edit_sleep, "24");
		assertEquals("Enter a value from 0 to 23", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void profileIsSavedSentToTheBandAndItsResultShown() throws Exception {
		app.tab(R.id.tab_setting);
		app.tap(R.id.first_item);
		assertEquals("Profile", app.text(R.id.title_text));
		assertEquals("1980-01-01 172 60 45 60", app.text(R.id.button_birthday) + " " + app.text(R.id.edit_height) + " "
				+ app.text(R.id.edit_weight) + " " + app.text(R.id.edit_stride) + " " + app.text(R.id.edit_runstride));
		app.tap(R.id.button_sync_user);
		// Without a band, sync neither sends nor saves, so user row 1 does not exist yet.
		assertEquals("Connect a band first", ShadowToast.getTextOfLatestToast());
		assertNull(DataHelper.getInstance(app.app).getUserDao().queryForId(1));
		// without a band the profile is saved, not sent; the unit button switches the unit
		app.tap(R.id.button_unit);
		// The unit button toggles to "0", and that value is saved with the profile.
		assertEquals("0", app.text(R.id.button_unit));
		app.tap(R.id.button_save_user);
		assertEquals("Profile saved", ShadowToast.getTextOfLatestToast());
		User saved = DataHelper.getInstance(app.app).getUserDao().queryForId(1);
		assertEquals("172 0", saved.getHeight() + " " + saved.getUnit());

		Band band = app.connectBand();
		app.tap(R.id.title_action);
		app.tap(R.id.first_item);
		app.tab(R.id.radio_female);
		app.tap(R.id.button_birthday);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so 4 is May and the profile stores 1985-05-20.
		picker.updateDate(1985, 4, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		type(R.id.edit_height, "");
		// A blank height stops the sync with a toast.
		app.tap(R.id.button_sync_user);
		assertEquals("Fill in every field", ShadowToast.getTextOfLatestToast());
		type(R.id.edit_height, "300");
		// A height over the range is clamped to 230 in the field itself.
		assertEquals("230", app.text(R.id.edit_height));
		type(R.id.edit_height, "165");
		type(R.id.edit_weight, "55");
		type(R.id.edit_stride, "50");
		type(R.id.edit_runstride, "70");
		app.tap(R.id.button_sync_user);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Sending profile…", text(dialog, R.id.dialog_weband_message));
		// Sync saves the profile before sending; female is stored as gender 0.
		User user = DataHelper.getInstance(app.app).getUserDao().queryForId(1);
		assertEquals("0 1985-05-20 165 55 50 70", user.getGender() + " " + user.getBirthday() + " " + user.getHeight() + " "
				+ user.getWeight() + " " + user.getStride() + " " + user.getRunStride());

		// no alarms (33 bytes), the profile, four zero bytes, the 8000-step goal, two zero bytes, the XOR
		String command = "83 2F " + zeros(33) + "00 A5 37 32 46 " + zeros(4) + "00 1F 40 00 00 B9";
		// The same command must be written three times before the test answers.
		App.waitFor(() -> band.count(command) == 3);
		// every third 0x17 packet from the band confirms
		band.send("17 00");
		band.send("17 00");
		App.idle();
		// Two confirmations are not enough; the dialog still shows that it is sending.
		assertEquals("Sending profile…", text(dialog, R.id.dialog_weband_message));
		band.send("17 00");
		App.waitFor(() -> "Profile sent".equals(text(dialog, R.id.dialog_weband_message)));
		assertEquals("Done", text(dialog, R.id.dialog_weband_confirm));

		// sent again, the band stays silent: after the 8 s timeout the result is a failure
		app.tap(R.id.button_sync_user);
		// The loop keeps the last UserFragment in the manager's list, which is the profile page.
		UserFragment profile = null;
		for (Fragment fragment : app.main.getFragmentManager().getFragments()) {
			profile = fragment instanceof UserFragment ? (UserFragment) fragment : profile;
		}
		// Cancels the 8 s timer and runs its task at once, so the timeout path runs without
		// waiting.
		profile.cancelTimer();
		new UserSyncTimeoutTask(profile).run();
		App.idle();
		assertEquals("Profile not sent", text(dialog, R.id.dialog_weband_message));
	}

	@Test
	public void sleepSettingsSaveTheModeAndThePickedTimes() throws Exception {
		app.tab(R.id.tab_setting);
		app.tap(R.id.third_item);
		assertEquals("Sleep", app.text(R.id.title_text));
		CheckBox auto = app.main.findViewById(R.id.sleep_mode_check);
		TextView start = app.main.findViewById(R.id.start_time);
		TextView end = app.main.findViewById(R.id.end_time);
		assertTrue(auto.isChecked());
		assertEquals("22:00 08:00", start.getText() + " " + end.getText());
		// Auto mode is on by default, and the time fields stay unclickable until it is turned off.
		assertFalse(start.isClickable() || end.isClickable());
		app.tap(R.id.help);
		assertEquals(app.main.getString(R.string.sleep_help_info), ShadowToast.getTextOfLatestToast());

		// app.tab clicks the checkbox; unchecking saves sleep_mode false and makes both times
		// clickable.
		app.tab(R.id.sleep_mode_check);
		assertFalse(app.prefs().getBoolean("sleep_mode", true));
		assertTrue(start.isClickable() && end.isClickable());
		pick(R.id.start_time, 23, 30);
		pick(R.id.end_time, 6, 45);
		assertEquals("23:30 06:45", start.getText() + " " + end.getText());
		// The picked times are shown and also saved as start_sleep and end_sleep.
		assertEquals("23:30 06:45", app.prefs().getString("start_sleep", null) + " " + app.prefs().getString("end_sleep", null));

		app.tab(R.id.sleep_mode_check);
		assertTrue(app.prefs().getBoolean("sleep_mode", false));
		// Back in auto mode, both fields are locked again.
		assertFalse(start.isClickable() || end.isClickable());
	}

	/** Sleep windows: auto from the last walk before midnight to the first after it, or the set times; step classes. */
	@Test
	public void sleepWindowsStepClassesAndHourlyQueries() throws Exception {
		RecordDao dao = RecordDao.getInstance(app.app, Band.MAC);
		List<Record> list = new ArrayList<Record>();
		// Each call continues from the time returned by the previous one, so the runs below follow
		// one another.
		String t = add(list, "2020-03-09 21:00", 0, n(6, 30));
		t = add(list, t, 1, 0, 2, 3, 15, 16);
		t = add(list, t, 0, 14);
		t = add(list, t, 1, 0);
		t = add(list, t, 0, 15);
		t = add(list, t, 1, n(46, 0));
		add(list, t, 0, 50, 50, 50);
		// awake past midnight: sleep starts with the first still run of the day
		t = add(list, "2020-03-11 23:20", 0, n(6, 20));
		t = add(list, t, 1, n(34, 0));
		add(list, t, 0, 40, 40, 40);
		add(list, "2020-03-15 00:00", 1, n(9, 0));
		add(list, "2020-03-20 08:00", 0, 100, 50);
		add(list, "2020-03-20 13:50", 0, 70);
		dao.saveRecords(list);

		// 21:30 to 07:00: three walking slots, 16 on mode 1, 15 on mode 0 and the wake-up are awake
		assertEquals("[58, 49, 3, 6]", Arrays.toString(dao.getAutoSleepData("2020-03-10")));
		// Each query returns four counts; each night is read under the date of the morning it ends
		// on.
		assertEquals("[34, 33, 0, 1]", Arrays.toString(dao.getAutoSleepData("2020-03-12")));
		// fewer than ten slots count as no sleep
		assertEquals("[0, 0, 0, 0]", Arrays.toString(dao.getAutoSleepData("2020-03-15")));

		// Manual windows read start_sleep and end_sleep. Compared with the auto result for the
		// same night, starting at 21:45 instead of 21:30 lowers the first and last values by two
		// each, while the middle two stay the same.
		app.prefs().edit().putString("start_sleep", "21:45").putString("end_sleep", "07:00").commit();
		assertEquals("[56, 49, 3, 4]", Arrays.toString(dao.getManualSleepData("2020-03-10")));
		app.prefs().edit().putString("start_sleep", "00:55").putString("end_sleep", "05:00").commit();
		// A window lying within the night gives equal first and second values and zeros in the
		// last two.
		assertEquals("[25, 25, 0, 0]", Arrays.toString(dao.getManualSleepData("2020-03-10")));

		List<Record> hours = dao.queryByDate("2020-03-20");
		assertEquals(2, hours.size());
		// The 100 and 50 added from 08:00 sum to 150 in hour 8, and the 13:50 record gives hour 13
		// its 70.
		assertEquals("8 150 13 70", hours.get(0).getHour() + " " + hours.get(0).getSteps() + " "
				+ hours.get(1).getHour() + " " + hours.get(1).getSteps());
		// The day total is 150 + 70 = 220.
		assertEquals(220, dao.getTotalSteps("2020-03-20"));
		// A day without records totals 0.
		assertEquals(0, dao.getTotalSteps("2020-03-21"));
	}

	/** Taps a time field and sets the time in the picker it opens. */
	private void pick(int id, int hour, int minute) {
		app.tap(id);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
	}
}
