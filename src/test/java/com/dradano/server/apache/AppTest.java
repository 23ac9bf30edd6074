/*
 * A Robolectric test that launches the app from its launcher entry with no build installed, and
 * expects the main screen to show the missing-build status and the install button.
 */
package com.dradano.server.apache;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@After
	public void finish() throws Exception {
		AppHost.finish();
	}

	@Test
	public void startsFromLauncherOnTheMainScreen() throws Exception {
		Activity activity = AppHost.launch();
		List<String> texts = AppHost.texts(activity.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("No server build installed"));
		assertTrue(texts.toString(), texts.contains("INSTALL SERVER BUILD"));
	}
}
