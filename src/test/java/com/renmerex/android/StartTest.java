package com.renmerex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashShowsVersionThenOpensMain() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals("v1.0", ((TextView) start.findViewById(R.id.version)).getText().toString());
		Thread.sleep(2000);
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
