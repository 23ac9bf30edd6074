/*
 * Robolectric tests of the About screen. Each test launches the app, opens About from the More
 * menu, then taps a group, reads its text and returns with Back. AppHost.finish after each test
 * lets background work end and fails on any uncaught exception.
 */
package com.dradano.server.apache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dradano.server.library.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About, from the main screen's More menu: the manual and the licences, each a list of texts. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@After
	public void finish() throws Exception {
		AppHost.finish();
	}

	private static void openAbout() throws Exception {
		// launch settles before returning, so the More button is ready. tap then waits up to 5
		// seconds for "About" to show.
		AppHost.launch().findViewById(R.id.main_button_more).performClick();
		AppHost.tap("About");
	}

	/** Taps a group, checks its text is shown, then goes back to the list. */
	private static String read(String group) throws Exception {
		AppHost.tap(group);
		// "Back" shows only once a group's content is open, and its parent also holds the content
		// text view.
		assertTrue(AppHost.waitFor(() -> AppHost.withText("Back") != null, 5000));
		TextView content = ((View) AppHost.withText("Back").getParent()).findViewById(R.id.text_group_content);
		String text = content.getText().toString();
		AppHost.tap("Back");
		// After Back, the content text must be gone and the group's title shown again.
		assertNull(AppHost.withText(text));
		assertNotNull(AppHost.withText(group));
		return text;
	}

	@Test
	public void manualListsItsGroupsAndShowsEachTextWithItsVariablesFilledIn() throws Exception {
		openAbout();
		assertTrue(AppHost.waitFor(() -> AppHost.withText("How to use Apache Server") != null, 5000));
		String text = read("Main screen");
		assertTrue(text, text.startsWith("Apache Server runs an Apache HTTP Server on this device."));
		// Any "{" left in the text would mean a variable was not filled in.
		assertFalse(text, text.contains("{"));
	}

	@Test
	public void licensesListEachLibraryAndShowItsLicence() throws Exception {
		openAbout();
		// Switches to the licences tab before looking for the "Dagger" group.
		AppHost.tap("LICENSES");
		String text = read("Dagger");
		assertTrue(text, text.contains("Licensed under the Apache License, Version 2.0"));
	}
}
