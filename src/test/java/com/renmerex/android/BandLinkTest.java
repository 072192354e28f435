package com.renmerex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BandLinkTest {
	private App app;

	@Before
	public void setUp() throws Exception {
		app = new App("1.0").start();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void pickedBandConnectsAndGetsStartUpCommands() throws Exception {
		Band band = app.connectBand();
		assertEquals(Band.MAC, app.prefs().getString("address", null));
		assertEquals("Band1", app.prefs().getString("name", null));
		App.waitFor(() -> band.written.contains("F1 02 00 00 00 00 00 00 00"));
		assertTrue(band.written.toString(), band.written.contains("F3 01 01 00 00 00 00 00 00"));
		app.tab(R.id.tab_band);
		assertEquals(app.main.getString(R.string.tips_connected),
				((TextView) app.main.findViewById(R.id.band_connectionStatus)).getText().toString());
	}
}
