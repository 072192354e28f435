/*
 * These tests check how band packets are decoded and which commands and broadcasts follow, either
 * by sending packets over the simulated link with Band.send or by handing hex text straight to
 * BandDataHandler.handlePacket. The helpers xor and history build framed, checksummed packets in
 * the same spaced hex form the app uses. Broadcasts are read back from the application shadow and
 * filtered by action.
 */
package com.renmerex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.renmerex.android.dao.RecordDao;
import com.renmerex.android.entity.Record;
import com.renmerex.android.utils.BandDataHandler;
import com.renmerex.android.utils.CommandBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BandPacketTest {
	private App app;

	@Before
	public void setUp() throws Exception {
		app = new App("1.0").start();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** Hex byte text of the XOR of the given hex bytes. */
	private static String xor(String hex) {
		// For example, "01 02 03" gives 01^02 = 03, then 03^03 = 00, so "00".
		int x = 0;
		for (String b : hex.split(" ")) {
			x ^= Integer.parseInt(b, 16);
		}
		return String.format("%02X", x);
	}

	/** A 0x24 history packet: date, first hour, 6 slots per hour of 6 bytes each, then the XOR. */
	private static String history(String dateHour, String... slots) {
		StringBuilder payload = new StringBuilder(dateHour);
		for (String slot : slots) {
			payload.append(' ').append(slot).append(" 00 00 00 00");
		}
		// The length byte counts only the payload: 4 date-hour bytes plus 6 per slot, so six slots
		// give 40, written "28". The 0x24 type, the length and the XOR are not counted.
		int length = payload.toString().split(" ").length;
		// The XOR covers the payload only, not the type and length bytes.
		return String.format("24 %02X ", length) + payload + " " + xor(payload.toString());
	}

	@Test
	public void bandPageShowsBatterySignalStepsSleepAndSyncProgress() throws Exception {
		Band band = app.pickBand();
		List<BluetoothGatt> gatts = shadowOf(band.device).getBluetoothGatts();
		// The RSSI is set on the latest GATT before it is accepted, so the first reading is -60.
		// The page is expected to show "71%", signal_4, and battery_5 for the band's level of 0x5F
		// (95).
		shadowOf(gatts.get(gatts.size() - 1)).setRssi(-60);
		band.accept();
		App.waitFor(() -> band.written.contains("89 00 00"));
		app.tab(R.id.tab_band);
		assertEquals("Connected", app.text(R.id.band_connectionStatus));
		App.waitFor(() -> "71%".equals(app.text(R.id.band_battery_percent)));
		TextView percent = app.main.findViewById(R.id.band_battery_percent);
		assertEquals(R.drawable.signal_4, shadowOf(percent.getCompoundDrawables()[0]).getCreatedFromResId());
		assertEquals(R.drawable.battery_5,
				shadowOf(app.main.findViewById(R.id.band_battery).getBackground()).getCreatedFromResId());

		// 70000 steps at the default stride 45 cm and weight 60 kg
		band.send("26 03 01 11 70");
		App.waitFor(() -> "70000".equals(app.text(R.id.band_rssi)));
		assertEquals("31500 m", app.text(R.id.band_stride_textView));
		assertEquals("1474 kcal", app.text(R.id.band_calorie_textView));

		// last night: 12 slots from 23:10, 6 deep, 4 light, 2 awake
		Calendar night = Calendar.getInstance();
		night.add(Calendar.DAY_OF_MONTH, -1);
		night.set(Calendar.HOUR_OF_DAY, 23);
		night.set(Calendar.MINUTE, 0);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		List<Record> records = new ArrayList<Record>();
		int[] steps = { 0, 1, 2, 0, 1, 2, 5, 5, 10, 15, 20, 30 };
		for (int step : steps) {
			// The minute is advanced before formatting, so the 12 slots run from 23:10 to 01:00.
			// At 10 min per slot, 6 slots give "1 h 0 min", 4 give "0 h 40 min" and 2 give "0 h 20
			// min".
			night.add(Calendar.MINUTE, 10);
			records.add(new Record(format.format(night.getTime()), 1, step, 0));
		}
		// The records are stored directly under the band's MAC; the sync tap then moves
		// band_sleepTime through "Syncing records …" before "Records synced".
		RecordDao.getInstance(app.app, Band.MAC).saveRecords(records);
		app.tab(R.id.tab_setting);
		app.tap(R.id.workout_sync);
		app.tab(R.id.tab_band);
		App.waitFor(() -> app.text(R.id.band_sleepTime).startsWith("Syncing records "));
		App.waitFor(() -> "Records synced".equals(app.text(R.id.band_sleepTime)));
		assertEquals("2.0", app.text(R.id.band_distance));
		assertEquals("Deep sleep\n1 h 0 min", app.text(R.id.band_deep_sleep_steps));
		assertEquals("Light sleep\n0 h 40 min", app.text(R.id.band_light_sleep_steps));
		assertEquals("Awake\n0 h 20 min", app.text(R.id.band_awake_sleep_time));
	}

	@Test
	public void bandPacketsReachTheApp() throws Exception {
		Band band = app.connectBand();
		// The date bytes 18 01 0F give 2024-01-15 and the hour byte 05 gives 05:00. Slot C1 2C has
		// top bits 11 (mode "11") and low 14 bits 0x012C = 300 steps.
		band.send(history("18 01 0F 05", "C1 2C", "00 02", "40 07", "80 00", "01 00", "3F FF"));
		App.waitFor(() -> app.service.recordStore.getRecords().size() == 6);
		Record first = app.service.recordStore.getRecords().get(0);
		assertEquals("2024-01-15 05:00 11 300", first.getDate() + " " + first.getMode() + " " + first.getSteps());

		// a band clock that is wrong gets the phone's time, with the XOR of its seven bytes
		band.send("29 08 01 01 01 01 01 00 01 00");
		String clock = App.waitFor(() -> {
			for (String c : band.written) {
				if (c.startsWith("C2 07 ")) {
					return c;
				}
			}
			return null;
		});
		// The clock command reads C2 07 YY MM DD HH mm SS WW X. substring(6, 26) covers its seven
		// data bytes, and X is their XOR.
		String[] bytes = clock.split(" ");
		Calendar now = Calendar.getInstance();
		assertEquals(String.format("%02X %02X %02X", now.get(Calendar.YEAR) % 100, now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH)), bytes[2] + " " + bytes[3] + " " + bytes[4]);
		assertEquals(xor(clock.substring(6, 26)), bytes[9]);

		// Three user-sync packets produce exactly one SYNC_USER broadcast.
		for (int i = 0; i < 3; i++) {
			band.send("17 00");
		}
		App.waitFor(() -> broadcasts("com.renmerex.android.ble.SYNC_USER").size() == 1);

		band.send("F5 00");
		// While MainActivity.initialized is false the camera key opens CameraActivity; once the
		// flag is true, the same packet sends the CAMERA broadcast instead.
		Intent camera = App.waitFor(() -> shadowOf(app.main).getNextStartedActivity());
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		MainActivity.initialized = true;
		band.send("F5 00");
		App.waitFor(() -> broadcasts("com.bond.android.CAMERA").size() == 1);

		band.send("F6 01 01");
		// A key press sends two media-button broadcasts, a key down and a key up.
		App.waitFor(() -> broadcasts(Intent.ACTION_MEDIA_BUTTON).size() == 2);
		assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, keyCode(0));
	}

	private int keyCode(int index) {
		KeyEvent key = broadcasts(Intent.ACTION_MEDIA_BUTTON).get(index).getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		return key.getKeyCode();
	}

	private List<Intent> broadcasts(String action) {
		List<Intent> list = new ArrayList<Intent>();
		// Matching intents keep the order in which they were sent, so keyCode(i) indexes down/up
		// pairs.
		for (Intent intent : shadowOf(app.app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				list.add(intent);
			}
		}
		return list;
	}

	@Test
	public void packetDecoderAndCommandRules() throws Exception {
		BandDataHandler handler = new BandDataHandler(app.main);
		// The list returned by getRecords grows as packets are decoded, so its size is checked
		// after each packet.
		List<Record> records = handler.getRecords();
		// two hours from 05:00; the two top bits of a slot are its mode, the other 14 its steps
		handler.handlePacket(history("18 0C 1F 05", "00 00", "40 01", "80 02", "C0 03", "3F FF", "41 00",
				"00 05", "00 05", "00 05", "00 05", "00 05", "00 06"));
		assertEquals(12, records.size());
		StringBuilder decoded = new StringBuilder();
		for (int i : new int[] { 0, 1, 2, 3, 4, 5, 6, 11 }) {
			Record r = records.get(i);
			decoded.append(r.getDate()).append(' ').append(r.getMode()).append(' ').append(r.getSteps()).append(';');
		}
		assertEquals("2024-12-31 05:00 0 0;2024-12-31 05:10 1 1;2024-12-31 05:20 10 2;2024-12-31 05:30 11 3;"
				+ "2024-12-31 05:40 0 16383;2024-12-31 05:50 1 256;2024-12-31 06:00 0 5;2024-12-31 06:50 0 6;",
				decoded.toString());
		// a wrong checksum drops the packet; a part hour is not decoded
		String good = history("18 01 0F 05", "00 01", "00 01", "00 01", "00 01", "00 01", "00 01");
		// Only the final checksum byte is replaced with a different value; every other byte is
		// unchanged.
		handler.handlePacket(good.substring(0, good.length() - 2) + (good.endsWith("00") ? "01" : "00"));
		// Five slots are less than a full hour, so the packet is not decoded and the count stays
		// at 12.
		handler.handlePacket(history("18 01 0F 05", "00 01", "00 01", "00 01", "00 01", "00 01"));
		assertEquals(12, records.size());

		// live steps: three bytes, big-endian
		handler.handlePacket("26 03 FF FF FF");
		// FF FF FF reads as 16777215.
		assertEquals(0xFFFFFF, broadcasts("com.renmerex.android.ble.CUR_STEPS").get(0).getIntExtra("value", 0));

		// only every third user-sync packet asks for a user sync
		for (int i = 0; i < 5; i++) {
			// Five packets give one broadcast (on the third); the sixth gives the second.
			handler.handlePacket("17 00");
		}
		assertEquals(1, broadcasts("com.renmerex.android.ble.SYNC_USER").size());
		handler.handlePacket("17 00");
		assertEquals(2, broadcasts("com.renmerex.android.ble.SYNC_USER").size());

		// a band clock equal to the phone's (seconds aside) or a short packet sends nothing
		BandService.messageQueue.clear();
		Calendar now;
		// The clock packet is rebuilt from the phone's time. It is sent again only if the minute
		// changed before the check and a command was queued, and poll removes that command.
		do {
			now = Calendar.getInstance();
			handler.handlePacket(String.format("29 08 %02X %02X %02X %02X %02X 00 %02X 00", now.get(Calendar.YEAR) % 100,
					now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY),
					now.get(Calendar.MINUTE), now.get(Calendar.DAY_OF_WEEK) - 1));
		} while (now.get(Calendar.MINUTE) != Calendar.getInstance().get(Calendar.MINUTE) && BandService.messageQueue.poll() != null);
		// This packet declares 8 bytes but carries only 7 after the length.
		handler.handlePacket("29 08 01 01 01 01 01 00 01");
		assertTrue(BandService.messageQueue.toString(), BandService.messageQueue.isEmpty());

		// music keys: 2 previous, 3 next, each a down and an up
		handler.handlePacket("F6 01 02");
		handler.handlePacket("F6 01 03");
		assertEquals(KeyEvent.KEYCODE_MEDIA_PREVIOUS, keyCode(0));
		assertEquals(KeyEvent.KEYCODE_MEDIA_PREVIOUS, keyCode(1));
		// Each key sends a down and an up, so indexes 0 and 1 are previous and indexes 2 and 3 are
		// next.
		assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keyCode(3));

		// the caller's number: its length, one byte per digit, framed by the byte count and their XOR
		assertEquals("FD 0c 0b 01 03 08 00 00 01 03 08 00 00 00 0b", CommandBuilder.buildPhoneNumberCommand("13800138000"));
	}

	@Test
	public void phoneRemindersGoToTheBand() throws Exception {
		Band band = app.connectBand();
		app.app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		App.waitFor(() -> band.written.contains("F1 02 40 00 00 00 00 00 00"));
		shadowOf(app.app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		app.app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("incoming_number", "12345"));
		App.waitFor(() -> band.written.contains("FD 06 05 01 02 03 04 05 04"));
		// The ringing command F1 02 80 is written immediately before the caller's number.
		assertEquals(band.written.indexOf("F1 02 80 00 00 00 00 00 00") + 1, band.written.indexOf("FD 06 05 01 02 03 04 05 04"));
		// an international number: its digits
		app.app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("incoming_number", "+4912"));
		// The '+' is dropped, leaving 4 digits, and 04^04^09^01^02 = 0A.
		App.waitFor(() -> band.written.contains("FD 05 04 04 09 01 02 0A"));

		// reminders off: nothing for the next SMS (the clear-steps command marks the queue)
		app.tap(R.id.phone_sms_row);
		assertFalse(app.prefs().getBoolean("phone_sms", true));
		app.app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		App.idle();
		app.tap(R.id.clear_item);
		App.waitFor(() -> band.count("F3 01 01 00 00 00 00 00 00") == 2);
		assertEquals(1, band.count("F1 02 40 00 00 00 00 00 00"));
	}

	@Test
	public void antiLoseAlertsOnceAndFindPhoneToggles() throws Exception {
		// Every media source reports a 60000 ms duration, and each created player's shadow is
		// collected in creation order.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
		List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		app.tab(R.id.tab_setting);
		app.tap(R.id.antilose_row);
		Band band = app.connectBand();
		App.waitFor(() -> band.written.contains("F4 01 01"));

		// the band's find-phone key starts the sound at full volume, and stops it
		band.send("F3 01 01 00 00 00 00 00 00");
		App.waitFor(() -> players.size() == 1 && players.get(0).getState() == State.STARTED);
		AudioManager audio = app.app.getSystemService(AudioManager.class);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		band.send("F3 01 01 00 00 00 00 00 00");
		App.waitFor(() -> players.get(0).getState() == State.STOPPED);

		// lost: one alert after 5 s; back in range: it stops
		band.drop();
		// After the drop, a second player starts the lost alert; reconnecting stops it and replays
		// the start-up commands.
		App.waitFor(() -> players.size() == 2 && players.get(1).getState() == State.STARTED);
		band.accept();
		App.waitFor(() -> players.get(1).getState() == State.STOPPED);
		App.waitFor(() -> band.count("89 00 00") == 2);

		// anti-lose off: no alert when the band drops (it would sound 5 s after the drop)
		app.tab(R.id.tab_setting);
		app.tap(R.id.antilose_row);
		band.drop();
		App.waitFor(() -> shadowOf(band.device).getBluetoothGatts().size() == 3);
		// The wait for the third GATT shows the drop was handled; sleeping 6 s outlasts the 5 s
		// alert delay, yet no third player appears.
		App.sleep(6000);
		App.idle();
		assertEquals(2, players.size());
	}
}
