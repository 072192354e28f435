package com.renmerex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BandLinkTest {
	private App app;

	@Before
	public void setUp() throws Exception {
		// start() goes from the splash to the main screen with BandService bound, so every test
		// begins on the main screen with no band picked.
		app = new App("1.0").start();
	}

	@After
	public void tearDown() {
		// stop() cancels the service's timers, stops the server and clears the proxy properties,
		// so no timer from this test writes to a later test's band.
		app.stop();
	}

	@Test
	public void pickedBandConnectsAndGetsStartUpCommands() throws Exception {
		// connectBand returns once "89 00 00" has been written, and the later start-up commands
		// may still be queued, hence the wait below.
		Band band = app.connectBand();
		// The picked band is saved under "address" and "name"; disconnectForgetsTheBand checks
		// that both become null again.
		assertEquals(Band.MAC, app.prefs().getString("address", null));
		assertEquals("Band1", app.prefs().getString("name", null));
		App.waitFor(() -> band.written.contains("F1 02 00 00 00 00 00 00 00"));
		assertTrue(band.written.toString(), band.written.contains("F3 01 01 00 00 00 00 00 00"));
		// a tap on the band already connected does nothing more
		ListView list = app.main.findViewById(R.id.listView_ble);
		list.performItemClick(list.getChildAt(0), 0, 0);
		App.idle();
		// The shadow device keeps one GATT per connect attempt, so a count of 1 shows the second
		// tap opened no new connection.
		assertEquals(1, shadowOf(band.device).getBluetoothGatts().size());
		assertTrue(shadowOf(band.gatt).isConnected());
		app.tab(R.id.tab_band);
		assertEquals(app.main.getString(R.string.tips_connected), app.text(R.id.band_connectionStatus));
	}

	@Test
	public void scanListsBandsWithSignalIconsAndPullRescans() throws Exception {
		app.tab(R.id.tab_setting);
		app.tap(R.id.home_item);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
		// The values come in pairs across each icon boundary, e.g. -65 gives signal_4 but -66
		// gives signal_3, and -95 gives signal_2 but -96 gives signal_1.
		int[] rssi = { -65, -66, -75, -76, -95, -96, -123 };
		int[] icons = { R.drawable.signal_4, R.drawable.signal_3, R.drawable.signal_3, R.drawable.signal_2,
				R.drawable.signal_2, R.drawable.signal_1, R.drawable.signal_0 };
		for (int i = 0; i < rssi.length; i++) {
			// With i from 0 to 6, the seven addresses end in :00 to :06, so each result is a
			// distinct device.
			BluetoothDevice device = adapter.getRemoteDevice("00:00:00:00:00:0" + i);
			shadowOf(device).setName("Band" + i);
			shadowOf(scanner).getScanCallbacks().iterator().next()
					.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, rssi[i], 0));
		}
		ListView list = app.main.findViewById(R.id.listView_ble);
		App.waitFor(() -> list.getCount() == rssi.length);
		// The ListView creates no child rows until populateItems, so getChildAt would return null
		// without it.
		shadowOf(list).populateItems();
		for (int i = 0; i < rssi.length; i++) {
			View row = list.getChildAt(i);
			// A row reads, e.g., "Band0 00:00:00:00:00:00 -65".
			assertEquals("Band" + i + " 00:00:00:00:00:0" + i + " " + rssi[i], App.text(row, R.id.device_name) + " "
					+ App.text(row, R.id.device_address) + " " + App.text(row, R.id.device_rssi));
			TextView signal = row.findViewById(R.id.device_rssi);
			// Index 1 of the compound drawables is the top drawable.
			assertEquals(icons[i], shadowOf(signal.getCompoundDrawables()[1]).getCreatedFromResId());
		}

		// the scan ends after 10 s; a pull scans again and lists a band that came later
		SwipeRefreshLayout refresh = app.main.findViewById(R.id.swipe_container);
		assertTrue(refresh.isRefreshing());
		// Advancing the main looper's clock by 10 s runs the scan timeout posted there, which ends
		// the refresh and removes the scan callback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertFalse(refresh.isRefreshing());
		assertTrue(shadowOf(scanner).getScanCallbacks().isEmpty());
		// No pull gesture is simulated, so the test fetches the layout's listener by reflection
		// and calls onRefresh as a pull would.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
		App.idle();
		assertTrue(refresh.isRefreshing());
		// Band's MAC is not among the seven, so it adds an eighth row.
		new Band("Band1").advertise(-70);
		App.waitFor(() -> list.getCount() == rssi.length + 1);
	}

	@Test
	public void disconnectForgetsTheBand() throws Exception {
		Band band = app.connectBand();
		app.tap(R.id.info_text_disconnect_button);
		App.idle();
		assertNull(app.prefs().getString("address", null));
		assertNull(app.prefs().getString("name", null));
		assertEquals(app.main.getString(R.string.ble_disconnected), app.text(R.id.info_text));
		assertFalse(shadowOf(band.gatt).isConnected());
		// no reconnect to a band the user let go
		assertEquals(1, shadowOf(band.device).getBluetoothGatts().size());
	}

	@Test
	public void linkAsksAuthorizationReadsStepsAndKeepsAlive() throws Exception {
		Band band = app.connectBand();
		// The RSSI is set before the heartbeat reads it; -100 is what the band page later shows as
		// "14%".
		shadowOf(band.gatt).setRssi(-100);
		app.tab(R.id.tab_band);
		// the auth server refuses the band: it is nagged each second, and the link goes on working
		App.waitFor(() -> app.server.requests().stream()
				.anyMatch(r -> r.startsWith("http://auth.example/") && r.endsWith("?mac=AA%3ABB%3ACC%3ADD%3AEE%3AFF")));
		App.waitFor(() -> band.written.contains("F3 03 00 00 00 00 00 00 00"));
		// the heartbeat, 5 s after discovery, reads the signal
		App.waitFor(() -> "14%".equals(app.text(R.id.band_battery_percent)));
		// steps are read every 5 s
		App.waitFor(() -> band.count("C6 01 08 08") >= 2);
		// The auth server refused the band, so nothing was stored in the auth table.
		assertEquals(0, app.service.getDataHelper().getAuthBleDao().countOf());
		// a destroyed service leaves no timer running: nothing more reaches the band
		app.service.onDestroy();
		BandService.enqueueMessage("F4 01 01");
		App.sleep(500);
		assertFalse(band.written.contains("F4 01 01"));
	}

	@Test
	public void droppedLinkReconnects() throws Exception {
		Band band = app.connectBand();
		app.tab(R.id.tab_band);
		band.drop();
		App.idle();
		assertEquals(app.main.getString(R.string.tips_disconnected), app.text(R.id.band_connectionStatus));
		// After the drop the app opens a second GATT to reconnect; accepting it makes the band see
		// the start-up "89 00 00" a second time.
		App.waitFor(() -> shadowOf(band.device).getBluetoothGatts().size() == 2);
		band.accept();
		App.waitFor(() -> band.count("89 00 00") == 2);
		assertEquals(app.main.getString(R.string.tips_connected), app.text(R.id.band_connectionStatus));
		// the band page's disconnect: no reconnect follows
		app.tap(R.id.band_disconnect);
		assertFalse(shadowOf(band.gatt).isConnected());
		assertEquals(app.main.getString(R.string.tips_disconnected), app.text(R.id.band_connectionStatus));
		App.sleep(500);
		// Still two GATTs 500 ms after the band page's disconnect: no reconnect was attempted.
		assertEquals(2, shadowOf(band.device).getBluetoothGatts().size());
	}
}
