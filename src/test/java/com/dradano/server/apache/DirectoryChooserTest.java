/*
 * Drives the directory chooser through the main screen under Robolectric, against a tree built
 * under the app's files directory: docs/a/b, a plain file docs/f.txt, and a root preference
 * pointing at docs/a. openChooser taps the root button and allows the permission prompt. chooser
 * reads the loaded page's texts, and submit fills and confirms one of the form pages held in the
 * chooser's ViewPager. The tests cover browsing and choosing while the server runs, then fetching
 * a page from the new root over loopback. They also cover creating a folder, typing a path, and
 * calling the path validator directly through its declared constructor.
 */
package com.dradano.server.apache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dradano.server.library.R;
import com.dradano.server.library.directorychooser.DirectoryChooserViewModel;
import com.dradano.server.library.directorychooser.ValidatorPath;
import com.dradano.server.library.form.Validator;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The document root, chosen from the main screen's directories card with "Change". */
@RunWith(RobolectricTestRunner.class)
public class DirectoryChooserTest {

	/**
	 * Runs after every test, passing or failing, and leaves teardown to AppHost.finish.
	 */
	@After
	public void finish() throws Exception {
		AppHost.finish();
	}

	/**
	 * The docs directory inside the app's files directory, rebuilt by setUp before each test.
	 */
	private File base;
	/**
	 * Stays null until a test or openChooser launches the app; openChooser reuses an activity the
	 * test already launched.
	 */
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		base = new File(AppHost.application().getFilesDir(), "docs");
		// mkdirs returns false when a/b already exists, so this assert fails if the tree was left
		// over rather than freshly made.
		assertTrue(new File(base, "a/b").mkdirs());
		// A regular file, so the typed-path test has something that exists but is no directory.
		FileUtils.write(new File(base, "f.txt"), "f", StandardCharsets.UTF_8);
		// The chooser starts at docs/a, so its first listing shows the folder b.
		AppHost.component().getServerPreferences().setRootDirectory(new File(base, "a").getAbsolutePath());
	}

	/** Opens the chooser as the user does: Change, then Allow on the storage permission prompt. */
	private void openChooser() throws Exception {
		if (activity == null) {
			activity = AppHost.launch();
		}
		// The click is settled before the storage permission prompt is allowed; the chooser counts
		// as open once a "New directory" text appears.
		activity.findViewById(R.id.main_button_root).performClick();
		AppHost.settle();
		AppHost.allowPermissions(activity);
		assertTrue(AppHost.waitFor(() -> AppHost.withText("New directory") != null, 5000));
	}

	/** The chooser's selected path and its rows, once loaded. */
	private static String chooser() throws Exception {
		// Reading before the loading label disappears would return a half-filled listing; each
		// call asserts this itself, so it also works inside waitFor lambdas.
		assertTrue(AppHost.waitFor(() -> AppHost.withText("Loading files…") == null, 5000));
		View page = page(AppHost.withText("New directory"));
		// List.toString joins texts with ", ", so callers can match a path followed by a comma to
		// tell .../a apart from .../a/b.
		return AppHost.texts(page).toString();
	}

	/** The pager page the view is on. */
	private static View page(View view) {
		// The view must sit inside a ViewPager, because the loop has no other exit; it returns the
		// pager's direct child, which is the page.
		while (!(view.getParent() instanceof ViewPager)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** Types into the form page whose confirm button has this text, and taps that button. */
	private static void submit(String button, String text) throws Exception {
		// The pager holding the listing page also holds the form pages, and the button text tells
		// them apart: "Create" for a new folder, "Choose" for a typed path.
		ViewPager pager = (ViewPager) page(AppHost.withText("New directory")).getParent();
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView save = pager.getChildAt(i).findViewById(R.id.button_save);
			if (save != null && save.getText().toString().equals(button)) {
				((EditText) pager.getChildAt(i).findViewById(R.id.input)).setText(text);
				save.performClick();
				AppHost.settle();
				return;
			}
		}
		// Fails the test when no page has a save button with that text, instead of silently typing
		// nothing.
		throw new AssertionError("no form page with " + button);
	}

	private String root() {
		// The main screen's root line, which shows the root the chooser last accepted.
		return ((TextView) activity.findViewById(R.id.main_root)).getText().toString();
	}

	@Test
	public void choosesAFolderAndTheRunningServerServesFromIt() throws Exception {
		AppHost.installBuild();
		int port = AppHost.useLoopbackPort();
		File site = new File(base, "site");
		// The page is written under public but fetched below as /page.html, so the test expects
		// the server to serve the chosen root's public folder.
		FileUtils.write(new File(site, "public/page.html"), "new root", StandardCharsets.UTF_8);
		activity = AppHost.launch();
		// The server is started before the chooser opens, so the root changes while it is running.
		AppHost.tap("START");
		try {
			assertTrue(AppHost.waitFor(() -> AppHost.withText("Server running") != null, 30000));
			openChooser();
			assertTrue(chooser(), AppHost.waitFor(() -> chooser().contains(new File(base, "a").getAbsolutePath()), 5000));
			assertTrue(chooser(), AppHost.waitFor(() -> chooser().contains("b"), 5000));
			AppHost.tap("b");
			assertTrue(chooser(), AppHost.waitFor(() -> chooser().contains(new File(base, "a/b").getAbsolutePath()), 5000));
			AppHost.tap(".. (GO UP)");
			// The trailing comma matches .../a exactly, since .../a/b would also contain .../a.
			assertTrue(chooser(), AppHost.waitFor(() -> chooser().contains(new File(base, "a").getAbsolutePath() + ","), 5000));
			AppHost.tap(".. (GO UP)");
			assertTrue(chooser(), AppHost.waitFor(() -> chooser().contains("site"), 5000));
			AppHost.tap("site");
			// Called only for its wait, so Choose is tapped after the site listing has loaded.
			chooser();
			AppHost.tap("Choose");
			assertNull(AppHost.withText("New directory"));
			assertEquals(site.getAbsolutePath(), root());
			// IOException yields false, so refused connections while the server restarts on the
			// new root just lead to another poll.
			assertTrue(AppHost.waitFor(() -> {
				try {
					return "new root".equals(IOUtils.toString(new URL("http://127.0.0.1:" + port + "/page.html"), StandardCharsets.UTF_8));
				} catch (java.io.IOException e) {
					return false;
				}
			}, 30000));
		} finally {
			// STOP is tapped only when it is showing, but the wait for "Server stopped" runs in
			// every case.
			if (AppHost.withText("STOP") != null) {
				AppHost.tap("STOP");
			}
			assertTrue(AppHost.waitFor(() -> AppHost.withText("Server stopped") != null, 30000));
		}
	}

	@Test
	public void createsAFolderAndRefusesAnEmptyOrExistingName() throws Exception {
		openChooser();
		AppHost.tap("New directory");
		// An empty name is refused as a required field, and the existing folder b is refused next;
		// c is then created under docs/a, where the chooser stands.
		submit("Create", "");
		assertNotNull(AppHost.withText("This field is required"));
		submit("Create", "b");
		assertNotNull(AppHost.withText("The directory already exists."));
		submit("Create", "c");
		assertTrue(new File(base, "a/c").isDirectory());
		assertTrue(chooser(), AppHost.waitFor(() -> chooser().contains("c"), 5000));
	}

	@Test
	public void choosesATypedPathAndRefusesOneThatIsNoDirectory() throws Exception {
		openChooser();
		AppHost.tap("Enter path");
		// f.txt exists but is a file, so it is refused; the directory a/b then closes the chooser
		// and becomes the main screen's root.
		submit("Choose", new File(base, "f.txt").getAbsolutePath());
		assertNotNull(AppHost.withText("Invalid path."));
		submit("Choose", new File(base, "a/b").getAbsolutePath());
		assertNull(AppHost.withText("New directory"));
		assertEquals(new File(base, "a/b").getAbsolutePath(), root());
	}

	/** What the screens don't type: a path relative to the chooser's root, and one that does not exist. */
	@Test
	public void aTypedPathResolvesAgainstTheRootAndAMissingOneIsRefused() throws Exception {
		// The context is what getError resolves its message strings against.
		Context context = AppHost.application();
		DirectoryChooserViewModel viewModel = new DirectoryChooserViewModel();
		// Positions the model at docs/a, so relative input is resolved from there.
		viewModel.setFile(base, "a");
		Validator path = validator(ValidatorPath.class, viewModel);
		// "a" resolves to the existing docs/a/a? No such folder exists, so null here shows "a" is
		// taken against the base docs, while "missing" exists nowhere and gets the error.
		assertNull(path.getError(context, "a"));
		assertEquals("Invalid path.", path.getError(context, "missing"));
	}

	private static Validator validator(Class<?> type, DirectoryChooserViewModel viewModel) throws Exception {
		// getDeclaredConstructor finds the constructor taking the view model whatever its access,
		// and setAccessible allows calling it from this package.
		Constructor<?> constructor = type.getDeclaredConstructor(DirectoryChooserViewModel.class);
		constructor.setAccessible(true);
		return (Validator) constructor.newInstance(viewModel);
	}
}
