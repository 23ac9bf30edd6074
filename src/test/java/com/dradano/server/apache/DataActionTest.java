/*
 * Robolectric tests of backup and restore, reached through the More menu's popup. The document
 * picker's request is answered with a file URI through the shadow activity. Helpers open the
 * dialog tagged "dialog", pick the file, press OK and poll the message until it leaves "in
 * progress". Most tests install a build first, some start the server on loopback and read a page
 * from it, and each test that starts the server stops it in finally. The last test calls
 * ServerControl directly.
 */
package com.dradano.server.apache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import com.dradano.server.library.R;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.dataaction.ServerDataActionParameters;
import com.dradano.server.library.server.dataaction.ServerDataActionStatus;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Backup and restore from the main screen's More menu, the system document picker answered with a
 * file as Android's would.
 */
@RunWith(RobolectricTestRunner.class)
public class DataActionTest {

	@After
	public void finish() throws Exception {
		AppHost.finish();
	}

	/**
	 * The root is the directory that backup zips and restore fills.
	 */
	private static File root() {
		return AppHost.component().getServerPreferences().getRootDirectory();
	}

	private static View dialog(Activity activity) {
		DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
				.findFragmentByTag("dialog");
		// Returns null unless the fragment exists and its dialog is showing. The decor view lets
		// findViewById search only inside the dialog.
		return dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing() ? null
				: dialog.getDialog().getWindow().getDecorView();
	}

	/** Opens the More menu and picks the entry with this title. */
	private static View open(Activity activity, String title) throws Exception {
		activity.findViewById(R.id.main_button_more).performClick();
		AppHost.settle();
		View content = shadowOf(AppHost.application()).getLatestPopupWindow().getContentView();
		// The popup's content is either the ListView itself or a group whose first child is the
		// list.
		ListView list = (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each item is a MenuItem. Every item whose title matches is clicked; with no match
			// nothing is clicked and the result may be null.
			if (title.equals(String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
				// A null view is enough, because the menu acts on the position and id.
				list.performItemClick(null, i, list.getAdapter().getItemId(i));
			}
		}
		AppHost.settle();
		return dialog(activity);
	}

	/** Taps the document field and answers the picker with this file. */
	private static void pick(Activity activity, View dialog, File file) throws Exception {
		// Tapping the input starts the document picker as an activity for result.
		dialog.findViewById(R.id.input).performClick();
		AppHost.settle();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		AppHost.settle();
	}

	/** Starts the action and waits until the dialog's message leaves "in progress". */
	private static String run(View dialog) throws Exception {
		dialog.findViewById(R.id.button_ok).performClick();
		// Waits up to 30 seconds. A timeout is not checked here; the caller's assertion then shows
		// whatever message is there.
		AppHost.waitFor(() -> !message(dialog).isEmpty() && !message(dialog).contains("in progress"), 30000);
		return message(dialog);
	}

	private static String message(View dialog) {
		// texts gives a list, so its toString joins every text in the message view and contains
		// works on the whole.
		return AppHost.texts(dialog.findViewById(R.id.message)).toString();
	}

	/**
	 * Names are relative, with "/" after directories, in the same form as zip entry names. For
	 * example, root/public/site/page.html gives public/, public/site/ and public/site/page.html.
	 */
	private static Set<String> list(File directory, String prefix, Set<String> names) {
		for (File file : directory.listFiles()) {
			names.add(prefix + file.getName() + (file.isDirectory() ? "/" : ""));
			if (file.isDirectory()) {
				list(file, prefix + file.getName() + "/", names);
			}
		}
		return names;
	}

	/** Taps Start once the main screen has its status and the button takes taps. */
	private static void startServer(Activity activity) throws Exception {
		View button = activity.findViewById(R.id.main_button_server);
		// Waits up to 10 seconds for the button to be enabled, then clicks it either way.
		AppHost.waitFor(button::isEnabled, 10000);
		button.performClick();
	}

	private static String get(int port, String path) throws Exception {
		return IOUtils.toString(new java.net.URL("http://127.0.0.1:" + port + path), StandardCharsets.UTF_8);
	}

	@Test
	public void backupZipsEveryFileOfTheRoot() throws Exception {
		AppHost.installBuild();
		FileUtils.writeStringToFile(new File(root(), "public/site/page.html"), "page", StandardCharsets.UTF_8);
		FileUtils.writeStringToFile(new File(root(), "config/httpd.conf"), "conf", StandardCharsets.UTF_8);
		// An empty directory must still appear in the zip, as "empty/".
		new File(root(), "empty").mkdirs();
		Activity activity = AppHost.launch();
		View dialog = open(activity, "Backup");
		File zip = new File(AppHost.application().getCacheDir(), "backup.zip");
		pick(activity, dialog, zip);

		assertTrue(run(dialog), message(dialog).contains("Backup complete."));
		Set<String> entries = new TreeSet<>();
		try (ZipInputStream input = new ZipInputStream(new FileInputStream(zip))) {
			for (ZipEntry entry; (entry = input.getNextEntry()) != null; ) {
				entries.add(entry.getName());
				if (entry.getName().equals("public/site/page.html")) {
					assertEquals("page", IOUtils.toString(input, StandardCharsets.UTF_8));
				}
			}
		}
		// The zip must hold exactly the root's files and directories, no more and no fewer.
		assertEquals(list(root(), "", new TreeSet<>()), entries);
		// The message's button closes the dialog before its countdown ends.
		dialog.findViewById(R.id.message).findViewById(R.id.button).performClick();
		// The dialog must be gone within 5 seconds.
		assertTrue(AppHost.waitFor(() -> dialog(activity) == null, 5000));
	}

	@Test
	public void restoreIntoEmptyRootIsServed() throws Exception {
		AppHost.installBuild();
		// The loopback address and port are set before the server control is fetched or started.
		int port = AppHost.useLoopbackPort();
		ServerControl server = AppHost.component().getServerControl();
		File zip = new File(AppHost.application().getCacheDir(), "backup.zip");
		try (ZipOutputStream output = new ZipOutputStream(new FileOutputStream(zip))) {
			// The build's default files, as a backup of a served root holds them.
			File data = new File(server.getBinaryDirectory(), "data");
			// The TreeSet sorts "public/" before "public/x", so each directory entry is written
			// before its contents. Directory entries get no data.
			for (String name : list(data, "", new TreeSet<>())) {
				output.putNextEntry(new ZipEntry(name));
				if (!name.endsWith("/")) {
					FileUtils.copyFile(new File(data, name), output);
				}
			}
			// One extra page, which the server must serve after the restore.
			output.putNextEntry(new ZipEntry("public/restored.html"));
			output.write("restored".getBytes(StandardCharsets.UTF_8));
		}
		// The root exists but is empty, which restore accepts; the non-empty case is refused in
		// another test.
		root().mkdirs();
		Activity activity = AppHost.launch();
		View dialog = open(activity, "Restore");
		pick(activity, dialog, zip);

		assertTrue(run(dialog), message(dialog).contains("Restore complete."));
		assertEquals("restored", FileUtils.readFileToString(new File(root(), "public/restored.html"), StandardCharsets.UTF_8));
		dialog.findViewById(R.id.message).findViewById(R.id.button).performClick();
		AppHost.waitFor(() -> dialog(activity) == null, 5000);
		startServer(activity);
		try {
			// The screen's texts serve as the failure message if the server does not start within
			// 30 seconds.
			assertTrue(AppHost.texts(activity.getWindow().getDecorView()).toString(), AppHost.waitFor(server::isStarted, 30000));
			// A file under public/ is served at the site's root path.
			assertEquals("restored", get(port, "/restored.html"));
		} finally {
			// Stopping in finally keeps the server from outliving a failed assertion.
			server.stop();
			AppHost.settle();
		}
	}

	@Test
	public void refusesWithoutDocumentAndIntoNonEmptyRoot() throws Exception {
		AppHost.installBuild();
		FileUtils.writeStringToFile(new File(root(), "public/index.html"), "old", StandardCharsets.UTF_8);
		Activity activity = AppHost.launch();
		View dialog = open(activity, "Backup");
		// Pressing OK with no document picked must mark the field as required.
		dialog.findViewById(R.id.button_ok).performClick();
		AppHost.settle();
		// The input's parent's parent is the TextInputLayout that shows the error.
		TextInputLayout field = (TextInputLayout) ((View) dialog.findViewById(R.id.input).getParent().getParent());
		assertEquals("This field is required", String.valueOf(field.getError()));

		dialog = open(activity, "Restore");
		File zip = new File(AppHost.application().getCacheDir(), "backup.zip");
		try (ZipOutputStream output = new ZipOutputStream(new FileOutputStream(zip))) {
			output.putNextEntry(new ZipEntry("public/index.html"));
			output.write("new".getBytes(StandardCharsets.UTF_8));
		}
		pick(activity, dialog, zip);
		// The refusal names the root's absolute path, and the existing file keeps its old content.
		assertTrue(run(dialog), message(dialog).contains("The directory " + root().getAbsolutePath() + " is not empty."));
		assertEquals("old", FileUtils.readFileToString(new File(root(), "public/index.html"), StandardCharsets.UTF_8));
	}

	@Test
	public void refusedWhileTheServerRuns() throws Exception {
		AppHost.installBuild();
		AppHost.useLoopbackPort();
		ServerControl server = AppHost.component().getServerControl();
		Activity activity = AppHost.launch();
		startServer(activity);
		try {
			assertTrue(AppHost.texts(activity.getWindow().getDecorView()).toString(), AppHost.waitFor(server::isStarted, 30000));
			View dialog = open(activity, "Backup");
			File zip = new File(AppHost.application().getCacheDir(), "backup.zip");
			pick(activity, dialog, zip);
			// While the server runs, the action is refused, so the zip is either not written or
			// left empty.
			assertTrue(run(dialog), message(dialog).contains("The server must be stopped for this action"));
			assertTrue(!zip.exists() || zip.length() == 0);
		} finally {
			server.stop();
			AppHost.settle();
		}
	}

	@Test
	public void anUnknownActionIsReportedAsAnError() throws Exception {
		// No screen is launched. The status LiveData already holds its value when this returns,
		// since the next line reads it at once.
		LiveData<ServerDataActionStatus> status = AppHost.component().getServerControl()
				.requestDataAction("unknown", new ServerDataActionParameters.Builder().build());
		assertEquals("Data action not found", status.getValue().error.getMessage());
	}
}
