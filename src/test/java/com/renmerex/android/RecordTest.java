/*
 * Robolectric tests of the band's step records: syncing history over the BLE link, storing the
 * records, and showing them on the goal and record tabs. Each test gets a fresh App from setUp and
 * stops it in tearDown; most start it, connect the band, then drive views by id and read their
 * text. Records reach the database either through a sync, where the band answers requests with
 * packets built by history, or directly through add and RecordDao. rows and bars read back what
 * was stored and drawn. The last-sync date in LastSyncDao is shared state that several tests set
 * first, since it decides which requests a sync sends.
 */
package com.renmerex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ble.core.BleConnection;
import com.bramevia.uuttools.DateUtil;
import com.renmerex.android.dao.DataHelper;
import com.renmerex.android.dao.LastSyncDao;
import com.renmerex.android.dao.RecordDao;
import com.renmerex.android.entity.Record;
import com.renmerex.android.utils.BandDataHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
	private App app;

	@Before
	public void setUp() throws Exception {
		app = new App("1.0");
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/**
	 * The goal tab's four values in screen order, joined by spaces, so one assertEquals checks
	 * steps, goal, calories and sleep together, as in "50% 50% 50% 0 h 0 min".
	 */
	private String goal() {
		return app.text(R.id.value_steps) + " " + app.text(R.id.value_goal) + " " + app.text(R.id.value_calorie) + " " + app.text(R.id.value_sleep);
	}

	/**
	 * Gives the date offset days from today, so -1 is yesterday; history below slices the result
	 * as yyyy-MM-dd.
	 */
	private static String day(int offset) {
		return DateUtil.addDays(offset, DateUtil.DATE_FORMAT);
	}

	/** Appends one 10-minute record per step value from start ("yyyy-MM-dd HH:mm"); gives the next slot's time. */
	static String add(List<Record> list, String start, int mode, int... steps) throws Exception {
		// Parsing and formatting both run in UTC, which has no daylight-saving shifts, so every
		// step is exactly ten minutes and no slot is skipped or repeated across a local clock
		// change. Example: start 22:00 with three values gives 22:00, 22:10 and 22:20, and returns
		// 22:30.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar time = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		format.setTimeZone(time.getTimeZone());
		time.setTime(format.parse(start));
		for (int step : steps) {
			// The last field is 0 for every record built here; rows checks only the date, mode and
			// steps.
			list.add(new Record(format.format(time.getTime()), mode, step, 0));
			time.add(Calendar.MINUTE, 10);
		}
		// The returned time lets calls chain, as storeYesterday and the zero-run test do by
		// passing it back as start.
		return format.format(time.getTime());
	}

	/**
	 * count copies of one step value, e.g. n(6, 30) gives six slots of 30 for add's varargs.
	 */
	static int[] n(int count, int steps) {
		int[] values = new int[count];
		Arrays.fill(values, steps);
		return values;
	}

	/** A 0x24 history packet: year, month, day, hour, six 6-byte mode-0 slots, the payload's XOR. */
	private static String history(String date, int hour, int... steps) {
		// Four header bytes plus six slots of six bytes fill all 40 entries; each slot's last four
		// bytes stay 0.
		int[] payload = new int[40];
		payload[0] = Integer.parseInt(date.substring(2, 4));
		payload[1] = Integer.parseInt(date.substring(5, 7));
		payload[2] = Integer.parseInt(date.substring(8, 10));
		payload[3] = hour;
		// steps needs at least six values; any beyond six are ignored.
		for (int i = 0; i < 6; i++) {
			// Steps go big-endian into the slot's first two bytes: 960 becomes 03 C0.
			payload[4 + 6 * i] = steps[i] >> 8;
			payload[5 + 6 * i] = steps[i] & 0xFF;
		}
		// The two leading bytes sit outside the payload, so they are left out of the XOR.
		StringBuilder packet = new StringBuilder("24 28");
		int xor = 0;
		for (int b : payload) {
			packet.append(String.format(" %02X", b));
			xor ^= b;
		}
		return packet.append(String.format(" %02X", xor)).toString();
	}

	/** Rows of the band's table as "HH:mm mode steps" lines, in order. */
	private String rows(String date) {
		// Reads the table directly rather than through RecordDao, so the check sees exactly what
		// was saved, in insertion order by id.
		Cursor c = DataHelper.getInstance(app.app).getReadableDatabase()
				.rawQuery("select date, mode, steps from tb_record_AABBCCDDEEFF where date like ? order by id", new String[] { date + "%" });
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext()) {
			// substring(11) drops the "yyyy-MM-dd " prefix and leaves HH:mm. Every row ends with
			// ';', so a day without rows gives an empty string.
			rows.append(c.getString(0).substring(11)).append(' ').append(c.getInt(1)).append(' ').append(c.getInt(2)).append(';');
		}
		c.close();
		return rows.toString();
	}

	/** Yesterday in the band's table: still (mode 1) from 23:00 the evening before to 05:50, walks at 6 and 9. */
	private void storeYesterday() throws Exception {
		List<Record> list = new ArrayList<Record>();
		// 22:00 to 22:50 the day before, 30 steps each; t comes back as 23:00.
		String t = add(list, DateUtil.previousDay(day(-1)) + " 22:00", 0, n(6, 30));
		// 42 still zero slots run from 23:00 to 05:50, then six 40-step slots from 06:00 to 06:50
		// give 240 steps in hour 6.
		add(list, add(list, t, 1, n(42, 0)), 0, n(6, 40));
		// Six 960-step slots from 09:00 add 5760, so yesterday totals 240 + 5760 = 6000 steps.
		add(list, day(-1) + " 09:00", 0, n(6, 960));
		// Saved through the DAO directly, without going through the service's save path.
		RecordDao.getInstance(app.main, Band.MAC).saveRecords(list);
	}

	/** The bar chart's hourly values, read from the stand-in chart the container holds. */
	private static String bars(ViewGroup container) throws Exception {
		// The chart is the container's first child; its dataset is reached through private fields
		// by reflection. Only series 0 is read, and each y is cut to an int.
		Field chart = GraphicalView.class.getDeclaredField("chart");
		Field dataset = BarChart.class.getDeclaredField("dataset");
		chart.setAccessible(true);
		dataset.setAccessible(true);
		XYSeries series = ((XYMultipleSeriesDataset) dataset.get(chart.get(container.getChildAt(0)))).getSeriesAt(0);
		StringBuilder values = new StringBuilder();
		for (int i = 0; i < series.getItemCount(); i++) {
			values.append((int) series.getY(i)).append(' ');
		}
		return values.toString().trim();
	}

	@Test
	public void workoutSyncRequestsHistoryStoresItAndShowsLastSync() throws Exception {
		app.start();
		app.tab(R.id.tab_setting);
		// Tapped before any band connects, so the ready check fails first.
		app.tap(R.id.workout_sync);
		assertEquals("The band is not ready yet", ShadowToast.getTextOfLatestToast());
		Band band = app.connectBand();
		String yesterday = day(-1);
		// A last sync yesterday afternoon makes the sync ask for yesterday from hour 0 up to now.
		new LastSyncDao(app.main).saveDate(Band.MAC, yesterday + " 15:20");
		app.tap(R.id.title_action);
		app.tap(R.id.workout_sync);
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sync_message);
		assertTrue(message.getText().toString(), message.getText().toString().matches("Syncing \\d+%"));
		assertTrue(app.text(R.id.band_sleepTime), app.text(R.id.band_sleepTime).matches("Syncing records \\d+%"));
		// A second tap while the first sync runs is refused with a toast.
		app.tap(R.id.workout_sync);
		assertEquals("Busy, please wait", ShadowToast.getTextOfLatestToast());

		// the day of the last sync is asked for from hour 0, in blocks of three hours
		int weekday = DateUtil.getWeekDay(yesterday);
		// Each request is C4 03, weekday, first hour, hour count, then the XOR of those three
		// values; for hour 0 and three hours the check byte is weekday ^ 3.
		App.waitFor(() -> band.written.contains(String.format("C4 03 %02X 00 03 %02X", weekday, weekday ^ 3)));
		// Only one history packet is sent, for yesterday at 10:00 with six ten-minute slots; the
		// other requests get no packet, and the sync still finishes.
		band.send(history(yesterday, 10, 100, 120, 90, 80, 100, 110));
		App.waitFor(() -> "Sync done".equals(message.getText().toString()));

		List<String> requests = band.written.stream().filter(c -> c.startsWith("C4 03 ")).collect(Collectors.toList());
		// The eighth request (index 7) starts at 7 * 3 = 21 = 0x15, the last three-hour block of
		// yesterday.
		assertEquals(String.format("C4 03 %02X 15 03 %02X", weekday, weekday ^ 0x15 ^ 3), requests.get(7));
		// 769 with the request count, 770 with the count sent before each request, 771 at the end
		List<String> states = shadowOf(app.app).getBroadcastIntents().stream()
				.filter(i -> "com.renmerex.android.ble.SYNC".equals(i.getAction()))
				.map(i -> i.getIntExtra("state", 0) + ":" + i.getIntExtra("progress", 0)).collect(Collectors.toList());
		int total = requests.size();
		assertEquals(total + 2, states.size());
		assertEquals(Arrays.asList("769:" + total, "770:0"), states.subList(0, 2));
		// subList(total, total + 2) holds the final two broadcasts: the last 770 and the closing
		// 771.
		assertEquals(Arrays.asList("770:" + (total - 1), "771:" + total), states.subList(total, total + 2));
		assertEquals("Done", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sync_button)).getText());
		assertEquals("Records synced", app.text(R.id.band_sleepTime));

		// Only the hour-10 packet carried data, so yesterday holds just its six slots.
		assertEquals("10:00 0 100;10:10 0 120;10:20 0 90;10:30 0 80;10:40 0 100;10:50 0 110;", rows(yesterday));
		String last = new LastSyncDao(app.main).getDateByAddress(Band.MAC);
		// The last sync moves to the time the sync ended, which is today.
		assertTrue(last, last.startsWith(day(0) + " "));
		// The label shows the stored date reformatted as yy/MM/dd HH:mm:ss.
		assertEquals(DateUtil.formatDate(last, "yy/MM/dd HH:mm:ss"), app.text(R.id.last_sync));
	}

	/** A link lost mid-sync stops the requests; with the band back, the next tap resumes where they stopped. */
	@Test
	public void syncCutByALostLinkResumesOnTheNextTap() throws Exception {
		app.start();
		Band band = app.connectBand();
		String yesterday = day(-1);
		// A last sync at 00:00 yesterday leaves a full day of requests after the first one.
		new LastSyncDao(app.main).saveDate(Band.MAC, yesterday + " 00:00");
		app.tap(R.id.title_action);
		app.tap(R.id.workout_sync);
		App.waitFor(() -> band.written.stream().anyMatch(c -> c.startsWith("C4 03 ")));
		band.send(history(yesterday, 10, 1, 2, 3, 4, 5, 6));
		// Lets the packet be handled before the link goes down.
		App.idle();
		band.drop();
		// the next request fails: what came so far is stored
		App.waitFor(() -> app.service.recordStore.getRecords().isEmpty());
		assertEquals("10:00 0 1;10:10 0 2;10:20 0 3;10:30 0 4;10:40 0 5;10:50 0 6;", rows(yesterday));
		band.accept();
		App.waitFor(() -> BleConnection.current.isReady());
		app.tap(R.id.workout_sync);
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sync_message);
		App.waitFor(() -> "Sync done".equals(message.getText().toString()));
		List<String> requests = band.written.stream().filter(c -> c.startsWith("C4 03 ")).collect(Collectors.toList());
		// No request is written twice across both runs, so the second run repeats no block the
		// first one sent.
		assertEquals(requests.size(), new HashSet<String>(requests).size());
		// pendingCount ends equal to the number of requests written in both runs.
		assertEquals(requests.size(), app.service.pendingCount);
		assertFalse(BandService.syncing);
	}

	@Test
	public void goalTabShowsTheDayAgainstTheGoal() throws Exception {
		app.start();
		Band band = app.connectBand();
		storeYesterday();
		// The last two bytes, 0F A0, are 4000 big-endian, the value the wait below expects in the
		// steps preference.
		band.send("26 03 00 0F A0");
		App.waitFor(() -> app.prefs().getInt("steps", 0) == 4000);
		app.tab(R.id.tab_goal);
		assertEquals(day(0), app.text(R.id.text_date));
		// 4000 of 8000 steps; 45 cm stride, 60 kg
		assertEquals("50% 50% 50% 0 h 0 min", goal());

		app.tap(R.id.button_date_prev);
		assertEquals(day(-1), app.text(R.id.text_date));
		// 6000 steps; asleep from 22:30 to 06:00: 46 ten-minute slots
		assertEquals("75% 75% 75% 7 h 40 min", goal());
		ProgressBar sleep = app.main.findViewById(R.id.progress_bar_sleep);
		assertEquals(46 + "/" + 48, sleep.getProgress() + "/" + sleep.getMax());

		app.tap(R.id.button_date_next);
		app.tap(R.id.button_date_next);
		// Two steps forward from yesterday stop at today instead of moving on to tomorrow.
		assertEquals(day(0), app.text(R.id.text_date));
		assertEquals("50%", app.text(R.id.value_steps));
	}

	@Test
	public void recordTabDrawsHourlyStepsAndSleep() throws Exception {
		app.start();
		app.connectBand();
		storeYesterday();
		app.tab(R.id.tab_record);
		ViewGroup charts = app.main.findViewById(R.id.chart_container);
		assertEquals(day(0), app.text(R.id.ymd));
		// Today has no stored records, so no chart is added.
		assertEquals(0, charts.getChildCount());
		assertEquals("No records for this day", app.text(R.id.summary_info));

		app.tap(R.id.prev_date);
		assertEquals(day(-1), app.text(R.id.ymd));
		// Hour 6 shows 6 x 40 = 240 and hour 9 shows 6 x 960 = 5760; the still slots carry 0
		// steps.
		assertEquals("0 0 0 0 0 0 240 0 0 5760 0 0 0 0 0 0 0 0 0 0 0 0 0 0", bars(charts));
		// 6000 steps at a 45 cm stride give 2700 m.
		assertEquals("6000 steps, 2700 m, 126 kcal", app.text(R.id.summary_info));

		app.tab(R.id.sleep_radio);
		assertEquals(1, charts.getChildCount());
		// Deep 7 h 0 min matches the 42 still slots from 23:00 to 05:50.
		assertEquals("Deep 7 h 0 min, light 0 h 0 min, awake 0 h 40 min", app.text(R.id.summary_info));

		// manual sleep from 22:55 to 06:00 leaves out the evening's last steps
		app.prefs().edit().putBoolean("sleep_mode", false).putString("start_sleep", "22:55")
				.putString("end_sleep", "06:00").commit();
		app.tab(R.id.steps_radio);
		// Switching away and back redraws the sleep view, so the changed preferences are read.
		app.tab(R.id.sleep_radio);
		assertEquals("Deep 7 h 0 min, light 0 h 0 min, awake 0 h 10 min", app.text(R.id.summary_info));

		app.tap(R.id.next_date);
		app.tap(R.id.next_date);
		assertEquals(day(0), app.text(R.id.ymd));
		assertEquals(0, charts.getChildCount());
	}

	/** Zero-step runs: six or more still (mode 1) or idle (mode 0) slots are dropped with the next record. */
	@Test
	public void saveRecordsDropsLongZeroRunsAndSavesTheSyncTime() throws Exception {
		app.start();
		// The address is set by hand because no band is connected in this test.
		app.prefs().edit().putString("address", Band.MAC).commit();
		String d = day(-3);
		// The service's own record list; filling it directly lets saveRecords work on it as if a
		// sync had collected it.
		List<Record> list = app.service.recordStore.getRecords();
		// 01:00 to 01:50 are six still zero slots; they are dropped together with the 02:00 record
		// of 50 steps.
		String t = add(list, d + " 01:00", 1, n(6, 0));
		t = add(list, t, 0, 50);
		// 02:10 to 02:50 are only five zero slots, so they are kept, along with 03:00's 40 steps.
		t = add(list, t, 1, n(5, 0));
		t = add(list, t, 0, 40);
		// 03:10 to 04:00 are six idle zero slots; they are dropped together with 04:10's 30 steps.
		t = add(list, t, 0, n(6, 0));
		t = add(list, t, 0, 30);
		// Only two zeros sit at 04:20 and 04:30, so they stay, along with 04:40's 25.
		t = add(list, t, 0, 0, 0, 25);
		// The mode-11 slot at 04:50 is stored as mode 1 with 0 steps, and 05:00's 81 is stored as
		// 0; 05:10 keeps its 80.
		t = add(list, t, 11, 90);
		add(list, t, 1, 81, 80);
		// With null as the command, the last sync is set to today, as checked below.
		app.service.saveRecords(Band.MAC, null);
		assertEquals("02:10 1 0;02:20 1 0;02:30 1 0;02:40 1 0;02:50 1 0;03:00 0 40;"
				+ "04:20 0 0;04:30 0 0;04:40 0 25;04:50 1 0;05:00 1 0;05:10 1 80;", rows(d));
		// The service list is empty after the save.
		assertTrue(list.isEmpty());
		assertTrue(new LastSyncDao(app.main).getDateByAddress(Band.MAC).startsWith(day(0)));

		// a request the band did not take: back to its weekday (a week for today's) at its first hour
		String two = day(-2);
		// Hour byte 0c is 12, so the last sync goes back to 12:00 two days ago.
		app.service.saveRecords(Band.MAC, String.format("c4 03 %02d 0c 03 00", DateUtil.getWeekDay(two)));
		assertEquals(two + " 12:00:00:00", new LastSyncDao(app.main).getDateByAddress(Band.MAC));
		// Today's weekday resolves to the same weekday seven days back, not to today.
		app.service.saveRecords(Band.MAC, String.format("c4 03 %02d 00 03 00", DateUtil.getWeekDay(day(0))));
		assertEquals(day(-7) + " 00:00:00:00", new LastSyncDao(app.main).getDateByAddress(Band.MAC));
	}

	/** Requests run from hour 0 of the last sync's day (at most six days back) to the current hour. */
	@Test
	public void syncRequestsCoverTheDaysSinceTheLastSyncInThreeHourBlocks() throws Exception {
		app.start();
		app.connectBand();
		LastSyncDao lastSync = new LastSyncDao(app.main);
		// Ten days back, but the requests begin only six days back, at hour 0.
		lastSync.saveDate(Band.MAC, day(-10) + " 08:00");
		List<String> expected = new ArrayList<String>();
		List<String> actual;
		int hour;
		// The hour is read before and after the commands are built, and the loop repeats if it
		// changed in between, so expected and actual use the same hour.
		do {
			hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			actual = new ArrayList<String>(new BandDataHandler(app.main).createSyncCommands());
		} while (hour != Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		for (int d = -6; d <= 0; d++) {
			int weekday = DateUtil.getWeekDay(day(d));
			// Past days run to hour 24 in eight blocks; today stops at the current hour. At 14 the
			// last block starts at 12 with amount 2; at hour 0 today adds none.
			int end = d == 0 ? hour : 24;
			for (int first = 0; first < end; first += 3) {
				int amount = Math.min(3, end - first);
				// Check byte example: weekday 2, hour 0x15 and amount 3 give 2 ^ 0x15 ^ 3 = 0x14.
				expected.add(String.format("c4 03 %02x %02x %02x %02x", weekday, first, amount, weekday ^ first ^ amount));
			}
		}
		assertEquals(expected, actual);

		// synced this hour: nothing to ask for
		lastSync.saveDate(Band.MAC, DateUtil.getCurrentDate("yyyy-MM-dd HH:mm"));
		assertTrue(new BandDataHandler(app.main).createSyncCommands().isEmpty());
	}
}
