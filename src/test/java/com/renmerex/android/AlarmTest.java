package com.renmerex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renmerex.android.dao.AlarmClockDao;
import com.renmerex.android.entity.AlarmClock;
import com.renmerex.android.entity.User;
import com.renmerex.android.utils.CommandBuilder;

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

import kankan.wheel.widget.WheelView;

/** The alarm list sent to the band (job 13) and the alarm editor (job 14). */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	private App app;

	@Before
	public void setUp() throws Exception {
		app = new App("1.0").start();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	private static AlarmClock alarm(String name, String time, String repeat) {
		AlarmClock alarm = new AlarmClock();
		alarm.setName(name);
		alarm.setTime(time);
		alarm.setRepeat(repeat);
		return alarm;
	}

	/** A view of the page on show (pages left hidden keep their views). */
	private View view(int id) {
		for (Fragment fragment : app.main.getFragmentManager().getFragments()) {
			if (!fragment.isHidden() && fragment.getView() != null && fragment.getView().findViewById(id) != null) {
				return fragment.getView().findViewById(id);
			}
		}
		throw new AssertionError("no view shown with id " + id);
	}

	private void click(int id) {
		assertTrue(view(id).performClick());
		App.idle();
	}

	private String title() {
		return ((TextView) app.main.findViewById(R.id.title_text)).getText().toString();
	}

	private ListView list() {
		ListView list = (ListView) view(R.id.alarmclock_list_list);
		shadowOf(list).populateItems();
		return list;
	}

	private String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_weband_message)).getText().toString();
	}

	/** From the setting page, or from another page reached from it (its title action goes back). */
	private void openAlarmList() {
		if (app.main.currentPage != 3) {
			app.tap(R.id.title_action);
		}
		app.tap(R.id.fouth_item);
		assertEquals(app.main.getString(R.string.caption_menu_alarm_clock), title());
	}

	@Test
	public void alarmsListedSentToBandAndDeleted() throws Exception {
		Band band = app.connectBand();
		AlarmClockDao dao = new AlarmClockDao(app.main);
		dao.save(alarm("Gym", "07:30", "1000001"));
		dao.save(alarm("Late", "23:59", "1111111"));
		openAlarmList();
		ListView list = list();
		assertEquals(2, list.getCount());
		assertEquals("07:30", App.text(list.getChildAt(0), R.id.time));
		assertEquals("Gym", App.text(list.getChildAt(0), R.id.name));

		click(R.id.alarmclock_list_sync);
		assertEquals(app.main.getString(R.string.sync_alarm_dialog), dialogMessage());
		String sent = App.waitFor(() -> band.written.stream().filter(c -> c.startsWith("83 ")).findFirst().orElse(null));
		assertTrue(sent, sent.startsWith("83 2F 01 07 1E 00 41 01 17 3B 00 7F 00 00 00 00 00 00 00 00 00 00 00 "));
		for (int i = 0; i < 3; i++) {
			band.send("17 00");
		}
		App.waitFor(() -> app.main.getString(R.string.msg_sync_user_finished).equals(dialogMessage()));

		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_weband_confirm).performClick();
		list.getChildAt(1).findViewById(R.id.deleteButton).performClick();
		App.idle();
		list = list();
		assertEquals(1, list.getCount());
		assertEquals("Gym", App.text(list.getChildAt(0), R.id.name));
		assertEquals(1, dao.queryAll().size());
	}

	/** Rows scrolled into view show and delete their own alarms, not those of the rows they replace. */
	@Test
	public void scrolledRowsShowAndDeleteTheirOwnAlarms() throws Exception {
		AlarmClockDao dao = new AlarmClockDao(app.main);
		for (int i = 0; i < 12; i++) {
			dao.save(alarm("A" + i, String.format("%02d:00", i), "0000000"));
		}
		app.tab(R.id.tab_setting);
		openAlarmList();
		ListView list = (ListView) view(R.id.alarmclock_list_list);
		App.idle();
		assertTrue(list.getChildCount() < 12);
		for (int i = 0; i < 50 && list.getLastVisiblePosition() < 11; i++) {
			list.scrollListBy(list.getHeight() / 4);
			App.idle();
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		assertEquals("11:00 A11", App.text(last, R.id.time) + " " + App.text(last, R.id.name));
		last.findViewById(R.id.deleteButton).performClick();
		App.idle();
		List<AlarmClock> left = dao.queryAll();
		assertEquals(11, left.size());
		assertEquals("A10", left.get(10).getName());
	}

	@Test
	public void noticesWithoutAlarmsOrBandAndTimeoutWhenTheBandDoesNotAnswer() throws Exception {
		app.tab(R.id.tab_setting);
		openAlarmList();
		assertEquals(View.VISIBLE, view(R.id.alarmclock_list_empty).getVisibility());
		click(R.id.alarmclock_list_sync);
		assertEquals(app.main.getString(R.string.alarm_empty_list), ShadowToast.getTextOfLatestToast());
		click(R.id.alarmclock_list_add);
		click(R.id.alarm_add_save);
		assertEquals(1, list().getCount());
		assertEquals(View.GONE, view(R.id.alarmclock_list_empty).getVisibility());
		click(R.id.alarmclock_list_sync);
		assertEquals(app.main.getString(R.string.please_connect_device), ShadowToast.getTextOfLatestToast());

		Band band = app.connectBand();
		openAlarmList();
		click(R.id.alarmclock_list_sync);
		for (int i = 0; i < 3; i++) {
			band.send("17 00");
		}
		App.waitFor(() -> app.main.getString(R.string.msg_sync_user_finished).equals(dialogMessage()));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_weband_confirm).performClick();
		// A second sending that only two of the band's 0x17 packets answer (a sync takes three) times out.
		click(R.id.alarmclock_list_sync);
		band.send("17 00");
		band.send("17 00");
		App.waitFor(() -> app.main.getString(R.string.msg_sync_user_timeout).equals(dialogMessage()));

		// Sent again, alarms and profile, and the screen closes before the band answers: no timer fires after it.
		click(R.id.alarmclock_list_sync);
		app.tap(R.id.title_action);
		app.tap(R.id.first_item);
		app.tap(R.id.button_sync_user);
		List<Throwable> thrown = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
		app.controller.pause().stop().destroy();
		App.sleep(8500);
		Thread.setDefaultUncaughtExceptionHandler(handler);
		assertEquals("[]", thrown.toString());
	}

	@Test
	public void alarmAddedWithWheelsNameAndRepeatDays() throws Exception {
		app.tab(R.id.tab_setting);
		openAlarmList();
		click(R.id.alarmclock_list_add);
		assertEquals(app.main.getString(R.string.caption_menu_add_alarm_clock), title());
		((WheelView) view(R.id.alarm_add_hour_wheel)).setCurrentItem(7);
		((WheelView) view(R.id.alarm_add_minute_wheel)).setCurrentItem(30);
		click(R.id.alarm_add_name);
		Dialog name = ShadowDialog.getLatestDialog();
		EditText field = (EditText) name.findViewById(R.id.alarmNameEditText);
		field.setText("  ");
		name.findViewById(R.id.okButton).performClick();
		assertEquals(app.main.getString(R.string.tips_alarm_name_invalid), String.valueOf(field.getError()));
		assertTrue(name.isShowing());
		field.setText("Gym");
		name.findViewById(R.id.okButton).performClick();
		assertFalse(name.isShowing());
		click(R.id.alarm_add_repeat);
		Dialog repeat = ShadowDialog.getLatestDialog();
		repeat.findViewById(R.id.day0).performClick();
		repeat.findViewById(R.id.day6).performClick();
		repeat.findViewById(R.id.okButton).performClick();
		click(R.id.alarm_add_save);

		assertEquals(app.main.getString(R.string.caption_menu_alarm_clock), title());
		ListView list = list();
		assertEquals(1, list.getCount());
		assertEquals("07:30", App.text(list.getChildAt(0), R.id.time));
		assertEquals("Gym", App.text(list.getChildAt(0), R.id.name));
		assertEquals("1000001", new AlarmClockDao(app.main).queryAll().get(0).getRepeat());

		// the system rebuilds the editor when it recreates the screen
		click(R.id.alarmclock_list_add);
		app.controller.recreate();
		app.main = app.controller.get();
		assertTrue(app.main.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AddAlarmClockFragment));
	}

	@Test
	public void editedAlarmShowsItsNameAndRepeatDaysAndIsUpdated() throws Exception {
		AlarmClockDao dao = new AlarmClockDao(app.main);
		dao.save(alarm("Gym", "07:30", "1000001"));
		app.tab(R.id.tab_setting);
		openAlarmList();
		click(R.id.alarmclock_list_add);
		app.tap(R.id.title_action);
		assertEquals(app.main.getString(R.string.caption_menu_alarm_clock), title());
		assertEquals(1, dao.queryAll().size());
		ListView list = list();
		list.performItemClick(list.getChildAt(0), 0, 0);
		App.idle();
		assertEquals(app.main.getString(R.string.caption_menu_add_alarm_clock), title());

		click(R.id.alarm_add_name);
		Dialog name = ShadowDialog.getLatestDialog();
		EditText field = (EditText) name.findViewById(R.id.alarmNameEditText);
		assertEquals("Gym", field.getText().toString());
		field.setText("Run");
		name.findViewById(R.id.cancelButton).performClick();
		click(R.id.alarm_add_repeat);
		Dialog repeat = ShadowDialog.getLatestDialog();
		int[] days = { R.id.day0, R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6 };
		StringBuilder checked = new StringBuilder();
		for (int day : days) {
			checked.append(((CheckBox) repeat.findViewById(day)).isChecked() ? '1' : '0');
		}
		assertEquals("1000001", checked.toString());
		repeat.findViewById(R.id.day6).performClick();
		repeat.findViewById(R.id.day2).performClick();
		repeat.findViewById(R.id.okButton).performClick();
		((WheelView) view(R.id.alarm_add_minute_wheel)).setCurrentItem(45);
		click(R.id.alarm_add_save);

		List<AlarmClock> saved = dao.queryAll();
		assertEquals(1, saved.size());
		assertEquals("Gym 07:45 1010000", saved.get(0).getName() + " " + saved.get(0).getTime() + " " + saved.get(0).getRepeat());
		assertEquals("07:45", App.text(list().getChildAt(0), R.id.time));
	}

	private static String zeros(int count) {
		StringBuilder zeros = new StringBuilder();
		for (int i = 0; i < count; i++) {
			zeros.append("00 ");
		}
		return zeros.toString();
	}

	/** The 83 command's 20-byte alarm block, its padding and its cut after four alarms; the F1 02 bit commands. */
	@Test
	public void commandBuilderAlarmBlockAndRepeatBits() {
		User user = new User(1, 172, 60, 45, 60, "1990-01-01", 1, Band.MAC);
		List<AlarmClock> alarms = new ArrayList<AlarmClock>();
		String none = CommandBuilder.buildPersonalDataCommand(alarms, user, 0);
		assertEquals("83 2f " + zeros(33) + "01 ac 3c 2d 3c " + zeros(8) + "00 80", none);
		alarms.add(alarm("Gym", "07:30", "1000001"));
		assertEquals("83 2f 01 07 1E 00 41 " + zeros(28) + "01 ac 3c 2d 3c " + zeros(8) + "00 d9",
				CommandBuilder.buildPersonalDataCommand(alarms, user, 0));
		alarms.addAll(Arrays.asList(alarm("Late", "23:59", "1111111"), alarm("Off", "00:00", "0000000"),
				alarm("Noon", "12:05", null), alarm("Cut", "06:00", "0000001")));
		String[] five = CommandBuilder.buildPersonalDataCommand(alarms, user, 0).split(" ");
		assertEquals(50, five.length);
		assertEquals("2f", five[1]);
		assertEquals("01 07 1E 00 41 01 17 3B 00 7f 01 00 00 00 00 01 0C 05 00 00 00",
				String.join(" ", Arrays.copyOfRange(five, 2, 23)));

		assertEquals("F1 02 01 00 00 00 00 00 00", CommandBuilder.buildRepeatCommand(1));
		assertEquals("F1 02 40 00 00 00 00 00 00", CommandBuilder.buildRepeatCommand(7));
		assertEquals("F1 02 80 00 00 00 00 00 00", CommandBuilder.buildRepeatCommand(8));
	}
}
