/*
 * Exercises the install dialog that opens when the app starts without a server build, against the
 * package server whose URL AppHost.packageServer returns. openDialog reads that server's catalogue
 * JSON, builds an InstallPackage from the first entry, launches the app and waits until that
 * entry's row shows. The other helpers find the dialog window by the "dialog" fragment tag and
 * search its shown views by text. The tests check the listing text, a full install with its
 * progress labels, download and removal through the row button, an unreachable catalogue URL, and
 * refusal of a package whose bytes were altered. NATIVE graphics mode switches Robolectric to real
 * rendering for these views.
 */
package com.dradano.server.apache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dradano.server.library.R;
import com.dradano.server.library.dialog.install.DialogInstallViewModel;
import com.dradano.server.library.model.InstallPackage;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The install dialog from the main screen, against the package server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstallTest {

	/**
	 * Runs after every test, passing or failing, and leaves teardown to AppHost.finish.
	 */
	@After
	public void finish() throws Exception {
		AppHost.finish();
	}

	/**
	 * Set by openDialog or by the error test; dialog, menu and the file checks all read it.
	 */
	private Activity activity;

	@Test
	public void dialogListsBuildsByVersionWithSize() throws Exception {
		InstallPackage build = openDialog();
		String text = dialogText();
		// The group heading shows major.minor of the build and its counts, with none downloaded
		// yet.
		assertTrue(text, text.contains("Apache " + build.versionInternal.getMajor() + "." + build.versionInternal.getMinor()
				+ "\nPackages: 1, downloaded: 0"));
		// Formatter uses the activity's context, so the size text matches the app's own
		// formatting, for example "1.2 MB" style output for the package size.
		assertTrue(text, text.contains(build.version + ", build 1, " + Formatter.formatShortFileSize(activity, build.size)));
		assertFalse("the preloader is gone: " + text, text.contains("Downloading the package list"));
	}

	@Test
	public void installsBuildClosesDialogAndReopens() throws Exception {
		InstallPackage build = openDialog();
		List<String> shown = new ArrayList<>();
		// The label is captured before the install so the observer reads the same preloader text
		// each time an operation change is posted.
		TextView label = dialog().findViewById(R.id.preloader_label);
		androidx.lifecycle.ViewModelProviders.of((FragmentActivity) activity).get(DialogInstallViewModel.class)
				.getOperation().observeForever(operation -> shown.add(label.getText().toString()));
		row(build).performClick();
		// The dialog closing is the sign that the install finished; 60 seconds covers download and
		// unpacking.
		assertTrue(AppHost.waitFor(() -> dialog() == null, 60000));
		// The two progress steps: step 1 of 2 downloads and step 2 of 2 unpacks, and the second
		// must reach 100%.
		assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.contains("1 / 2 - Downloading: ")));
		assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.contains("2 / 2 - Installing files: 100%")));
		File server = new File(activity.getFilesDir(), "server");
		// httpd must be executable, not just present, for the server to start later.
		assertTrue(new File(server, "httpd").canExecute());
		assertTrue(new File(server, "modules/mod_mime.so").isFile());
		String main = String.join("\n", AppHost.texts(activity.getWindow().getDecorView()));
		assertTrue(main, main.contains("Server stopped") && main.contains("START"));

		menu("Install server build");
		// Reopened from the menu, the dialog must mark the current installation and count the
		// package file as still downloaded.
		assertTrue(dialogText(), AppHost.waitFor(() -> dialogText().contains("Current installation")
				&& dialogText().contains("downloaded: 1"), 20000));
	}

	@Test
	public void rowButtonDownloadsThenRemoves() throws Exception {
		InstallPackage build = openDialog();
		// The downloaded package is stored under the app's private "packages" directory with the
		// build's own file name.
		File file = new File(activity.getDir("packages", Context.MODE_PRIVATE), build.getFilename());
		button(build).performClick();
		// The "(" after the count appears only once a download exists, so this waits for the real
		// downloaded state, not "downloaded: 0".
		assertTrue(dialogText(), AppHost.waitFor(() -> file.isFile() && dialogText().contains("downloaded: 1 ("), 60000));
		button(build).performClick();
		assertTrue(dialogText(), AppHost.waitFor(() -> !file.exists() && dialogText().contains("downloaded: 0"), 20000));
		// Removing the file must not leave an installed package recorded.
		assertNull(AppHost.component().getServerPreferences().getInstalledPackage());
	}

	@Test
	public void standInNotRunningShowsError() throws Exception {
		// A free port with nothing listening makes the catalogue download fail with
		// ConnectException; the property is cleared in finally so later tests reach the real
		// package server.
		System.setProperty("dradano.api.url", "http://127.0.0.1:" + AppHost.freePort() + "/");
		try {
			activity = AppHost.launch();
			assertTrue(dialogText(), AppHost.waitFor(() -> dialogText().contains(
					"The package list could not be downloaded: Network error: java.net.ConnectException"), 20000));
		} finally {
			System.clearProperty("dradano.api.url");
		}
		// After the error only the preloader's OK button shows, and the package list stays hidden.
		assertTrue(dialog().findViewById(R.id.preloader_button_ok).isShown());
		assertFalse(dialog().findViewById(R.id.list).isShown());
	}

	@Test
	public void hashMismatchIsRefusedAndNothingInstalled() throws Exception {
		InstallPackage build = openDialog();
		// The package server keeps its files under target/package-server-<port>/files, and the
		// port is taken from the build's URI.
		Path file = Paths.get("target/package-server-" + new URL(build.uri).getPort(), "files", build.getFilename());
		byte[] original = Files.readAllBytes(file);
		try {
			byte[] changed = original.clone();
			// Flipping the lowest bit of the middle byte keeps the size the same, so only the hash
			// check can reject the file.
			changed[changed.length / 2] ^= 1;
			Files.write(file, changed);
			row(build).performClick();
			assertTrue(dialogText(), AppHost.waitFor(() -> dialogText().contains("could not be installed"), 60000));
		} finally {
			// Restores the file so the package server serves the real package to later tests.
			Files.write(file, original);
		}
		assertTrue(dialogText(), dialogText().contains("does not match its hash"));
		// A refused package must leave no server directory, no kept download, no recorded install,
		// and the main screen must still report no build.
		assertFalse(new File(activity.getFilesDir(), "server").exists());
		assertFalse(new File(activity.getDir("packages", Context.MODE_PRIVATE), build.getFilename()).exists());
		assertNull(AppHost.component().getServerPreferences().getInstalledPackage());
		assertTrue(AppHost.texts(activity.getWindow().getDecorView()).contains("No server build installed"));
	}

	/** Starts the app with no build installed, which opens the install dialog, and waits for the list. */
	private InstallPackage openDialog() throws Exception {
		String url = AppHost.packageServer();
		// The catalogue is fetched before launch, so the expected row text is known before the
		// dialog lists it.
		JSONObject catalogue = new JSONObject(IOUtils.toString(new URL(url + "packages"), StandardCharsets.UTF_8));
		InstallPackage build = new InstallPackage(catalogue.getJSONArray("packages").getJSONObject(0));
		activity = AppHost.launch();
		assertTrue(dialogText(), AppHost.waitFor(() -> dialogText().contains(build.version + ", build"), 20000));
		return build;
	}

	/** The install dialog's window, or null when none is shown. */
	private View dialog() {
		DialogFragment fragment = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
				.findFragmentByTag("dialog");
		// Null when the fragment is absent, has no dialog yet, or is hidden; dialogText then
		// returns "" so waitFor conditions keep polling instead of throwing.
		return fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing() ? null
				: fragment.getDialog().getWindow().getDecorView();
	}

	private String dialogText() {
		View dialog = dialog();
		return dialog == null ? "" : String.join("\n", AppHost.texts(dialog));
	}

	private TextView row(InstallPackage build) {
		// The first shown text containing the version followed by ", build", which is the build's
		// row label.
		return find(dialog(), build.version + ", build");
	}

	private View button(InstallPackage build) {
		// The row's action button is a sibling of its label in the same parent view.
		return ((View) row(build).getParent()).findViewById(R.id.button);
	}

	private static TextView find(View view, String text) {
		// Depth-first and in child order, matching on a substring of shown views only, so texts in
		// hidden lists or pages are skipped.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Picks an entry of the main screen's "more" menu, as a tap on it would. */
	@SuppressWarnings("unchecked")
	private void menu(String title) throws Exception {
		activity.findViewById(R.id.main_button_more).performClick();
		AppHost.settle();
		Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
		java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
		views.setAccessible(true);
		for (View root : new ArrayList<>((List<View>) views.get(global))) {
			TextView item = find(root, title);
			View parent = item;
			// Climbs from the matched text to its ListView; when the title is not in this root,
			// item is null and the loop moves on to the next window.
			while (parent != null && !(parent instanceof ListView)) {
				parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
			}
			if (parent != null) {
				ListView list = (ListView) parent;
				int position = list.getPositionForView(item);
				// performItemClick with the item's position and id runs the menu's item listener
				// as a real tap does.
				list.performItemClick(item, position, list.getItemIdAtPosition(position));
				AppHost.settle();
				return;
			}
		}
		throw new AssertionError("no menu entry " + title);
	}
}
