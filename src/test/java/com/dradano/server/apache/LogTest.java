/*
 * Tests the app's logging. It covers the log dialog opened from the main screen's logs card with
 * its application and server pages, the card's count, and export through the system document
 * picker. It also covers each storage backend with the enable and limit settings, and two backends
 * used directly: the text-file backend and the parser for httpd's error log. Helpers open the
 * dialog by clicking the card and finding the "dialog" fragment, find a page by its view class,
 * and read the rows its RecyclerView currently holds as children. Settings change through the
 * app's preferences store followed by AppHost.settle, as set does.
 */
package com.dradano.server.apache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dradano.server.library.R;
import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.dialog.log.DialogLogPageApplication;
import com.dradano.server.library.dialog.log.DialogLogPageServer;
import com.dradano.server.library.dialog.log.DialogLogViewModel;
import com.dradano.server.library.form.fields.FieldValue;
import com.dradano.server.library.form.fields.Fields;
import com.dradano.server.library.model.log.Log;
import com.dradano.server.library.model.log.LogRecord;
import com.dradano.server.library.model.log.LogSource;
import com.dradano.server.library.model.log.backends.LogBackend;
import com.dradano.server.library.model.log.backends.LogBackendTextFile;
import com.dradano.server.apache.server.ApacheServerExternalLogs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

	/**
	 * Runs after every test, passing or failing, and leaves teardown to AppHost.finish.
	 */
	@After
	public void finish() throws Exception {
		AppHost.finish();
	}

	@Test
	public void startAndStopAreListedInTheAppLogAndTheServerLog() throws Exception {
		AppHost.installBuild();
		int port = AppHost.useLoopbackPort();
		Activity activity = AppHost.launch();
		View root = activity.getWindow().getDecorView();
		try {
			// The same button starts the server and later stops it, with a wait for the status
			// text after each click.
			root.findViewById(R.id.main_button_server).performClick();
			assertTrue(AppHost.texts(root).toString(), AppHost.waitFor(() -> AppHost.texts(root).contains("Server running"), 30000));
			root.findViewById(R.id.main_button_server).performClick();
			assertTrue(AppHost.texts(root).toString(), AppHost.waitFor(() -> AppHost.texts(root).contains("Server stopped"), 30000));
		} finally {
			// Stops through the server control in every case, so a failed wait does not leave
			// httpd running.
			AppHost.component().getServerControl().stop();
		}
		View window = openLog(activity);
		View app = find(window, DialogLogPageApplication.class);
		// Exactly two entries, start and then stop, listed oldest first from top to bottom.
		assertTrue(AppHost.waitFor(() -> rows(app).size() == 2, 5000));
		assertTrue(texts(rows(app)).toString(), texts(rows(app)).get(0).endsWith("Server started at 127.0.0.1:" + port));
		assertTrue(texts(rows(app)).toString(), texts(rows(app)).get(1).endsWith("Server stopped"));
		View server = find(window, DialogLogPageServer.class);
		// The first row of the server page names the file errors.log on its first line.
		assertEquals("errors.log", texts(rows(server)).get(0).split("\n")[0]);
		rows(server).get(0).performClick();
		assertTrue(AppHost.waitFor(() -> texts(rows(server)).stream().anyMatch(
				t -> t.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d: .*resuming normal operations")), 5000));
	}

	@Test
	public void failedStartShowsHttpdsMessageAndIsListedInRed() throws Exception {
		AppHost.installBuild();
		AppHost.useLoopbackPort();
		File root = AppHost.component().getServerPreferences().getRootDirectory();
		// The build's data directory is copied into the root so that config/httpd.conf exists
		// there.
		FileUtils.copyDirectory(new File(AppHost.component().getServerControl().getBinaryDirectory(), "data"), root);
		// The true flag appends the line, so the config stays valid except for this unknown
		// directive, which makes httpd refuse to start.
		FileUtils.writeStringToFile(new File(root, "config/httpd.conf"), "NoSuchDirective on\n", StandardCharsets.UTF_8, true);
		Activity activity = AppHost.launch();
		View button = activity.findViewById(R.id.main_button_server);
		// The start button is disabled until the app is ready, and clicking it earlier would do
		// nothing.
		assertTrue(AppHost.waitFor(button::isEnabled, 30000));
		button.performClick();
		TextView status = activity.findViewById(R.id.main_status);
		assertTrue(AppHost.waitFor(() -> status.getText().toString().startsWith("The server could not be started."), 30000));
		assertTrue(status.getText().toString(), status.getText().toString().contains("Invalid command 'NoSuchDirective'"));
		View page = find(openLog(activity), DialogLogPageApplication.class);
		assertTrue(texts(rows(page)).toString(), AppHost.waitFor(() -> rows(page).size() == 1, 5000));
		// The single failure entry is drawn in red, and its detail text carries httpd's own
		// message.
		assertEquals(Color.RED, rows(page).get(0).getCurrentTextColor());
		rows(page).get(0).performClick();
		AppHost.settle();
		assertTrue(((TextView) page.findViewById(R.id.text)).getText().toString().contains("Invalid command 'NoSuchDirective'"));
	}

	@Test
	public void aFreshAppShowsTheEmptyLogAlsoInANewStorage() throws Exception {
		Activity activity = launch();
		View window = openLog(activity);
		View page = find(window, DialogLogPageApplication.class);
		TextView card = activity.findViewById(R.id.main_logs);
		// A fresh app shows zero in three places: the dialog's tab title "LOGS 0", the page's
		// empty text, and the card "Logs 0".
		assertTrue(AppHost.texts(window) + " " + card.getText(), AppHost.waitFor(() -> AppHost.texts(window).contains("LOGS 0")
				&& AppHost.texts(page).contains("The log is empty.") && card.getText().toString().equals("Logs 0"), 5000));
		set(Fields.LOGS_BACKEND.name, Fields.LOG_BACKEND_SQLITE_DATA_LOGS.id);
		View again = find(openLog(activity), DialogLogPageApplication.class);
		assertTrue(AppHost.texts(again).toString(), AppHost.waitFor(() -> AppHost.texts(again).contains("The log is empty."), 5000));
		assertFalse(AppHost.texts(again).toString(), AppHost.texts(again).stream().anyMatch(t -> t.startsWith("Error")));
	}

	@Test
	public void clearEmptiesTheLogAndTheCardCount() throws Exception {
		Activity activity = launch();
		Log log = log(activity);
		log.add(LogRecord.TYPE_INFO, new Date(), "first");
		log.add(LogRecord.TYPE_ERROR, new Date(), "second");
		View page = find(openLog(activity), DialogLogPageApplication.class);
		TextView card = activity.findViewById(R.id.main_logs);
		assertTrue(texts(rows(page)) + " " + card.getText(), AppHost.waitFor(() -> rows(page).size() == 2 && card.getText().toString().equals("Logs 2"), 5000));
		// Rows follow the order of adding, so the error record "second" is the second row and
		// drawn in red.
		assertEquals(Color.RED, rows(page).get(1).getCurrentTextColor());
		rows(page).get(1).performClick();
		AppHost.settle();
		// The detail view ends with ":" and a line break followed by the record's content.
		assertTrue(((TextView) page.findViewById(R.id.text)).getText().toString().endsWith(":\nsecond"));
		// Back returns from the detail view to the list, where the clear button acts.
		page.findViewById(R.id.button_back).performClick();
		page.findViewById(R.id.log_clear).performClick();
		// Clearing must empty both the list and the card's count.
		assertTrue(texts(rows(page)) + " " + card.getText(), AppHost.waitFor(() -> rows(page).isEmpty() && card.getText().toString().equals("Logs 0"), 5000));
		assertTrue(AppHost.texts(page).contains("The log is empty."));
	}

	@Test
	public void exportWritesTheLogToThePickedDocument() throws Exception {
		Activity activity = launch();
		Log log = log(activity);
		// Fixed timestamps make the expected export text computable with Utils.formatDate.
		log.add(LogRecord.TYPE_INFO, new Date(1500000000000L), "one");
		log.add(LogRecord.TYPE_ERROR, new Date(1500000001000L), "two");
		View page = find(openLog(activity), DialogLogPageApplication.class);
		File file = new File(activity.getCacheDir(), "export.txt");

		assertTrue(AppHost.waitFor(() -> AppHost.texts(page).stream().anyMatch(t -> t.startsWith("The log was exported to ")),
				answerPicker(activity, page, file) ? 10000 : 0));
		// One line per record, oldest first, each written as the formatted date, ": " and the
		// content.
		assertEquals(com.dradano.server.library.service.Utils.formatDate(1500000000000L) + ": one\n"
				+ com.dradano.server.library.service.Utils.formatDate(1500000001000L) + ": two\n",
				FileUtils.readFileToString(file, StandardCharsets.UTF_8));
	}

	@Test
	public void exportToADocumentThatCannotBeWrittenShowsTheError() throws Exception {
		Activity activity = launch();
		View page = find(openLog(activity), DialogLogPageApplication.class);
		// The missing directory makes writing to the returned URI fail, and the page must then
		// show the error text.
		answerPicker(activity, page, new File(activity.getCacheDir(), "missing/export.txt"));
		assertTrue(AppHost.texts(page).toString(), AppHost.waitFor(() -> AppHost.texts(page).stream()
				.anyMatch(t -> t.contains("The log could not be exported")), 10000));
	}

	/** Taps Export and answers the system document picker with the file, as Android's picker would. */
	private static boolean answerPicker(Activity activity, View page, File file) throws Exception {
		page.findViewById(R.id.log_export).performClick();
		AppHost.settle();
		// Takes the intent the Export tap started for a result and checks that it asks to create a
		// document.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.getAction());
		// Answers with RESULT_OK and a file URI, as a picker returning the chosen document would.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		AppHost.settle();
		return true;
	}

	@Test
	public void everyBackendStoresAndListsOffStoresNoneLimitDropsOldest() throws Exception {
		Activity activity = launch();
		Log log = log(activity);
		LibraryApplication application = (LibraryApplication) activity.getApplication();
		// For each backend, one record is added after switching, and the list must show that
		// record as its only row.
		for (FieldValue backend : Fields.LOGS_BACKEND_VALUES) {
			set(Fields.LOGS_BACKEND.name, backend.id);
			log.add(LogRecord.TYPE_INFO, new Date(), "stored in " + backend.id);
			View page = find(openLog(activity), DialogLogPageApplication.class);
			assertTrue(backend.id, AppHost.waitFor(() -> texts(rows(page)).toString().contains("stored in " + backend.id), 5000));
			assertEquals(backend.id, 1, rows(page).size());
		}
		// The text-file log lives at log/logs.log under the server's root directory.
		File file = new File(AppHost.component().getServerPreferences().getRootDirectory(), "log/logs.log");
		assertTrue(file.isFile());

		set(Fields.LOGS_ENABLED.name, false);
		log.add(LogRecord.TYPE_INFO, new Date(), "not stored");
		// With logging off, adding leaves the file at the one line it already had.
		assertEquals(1, FileUtils.readLines(file, StandardCharsets.UTF_8).size());

		set(Fields.LOGS_ENABLED.name, true);
		set(Fields.LOGS_LIMIT.name, Fields.LOG_LIMIT_10.id);
		for (int i = 0; i < 12; i++) {
			log.add(LogRecord.TYPE_INFO, new Date(), "record " + i);
		}
		List<String> lines = FileUtils.readLines(file, StandardCharsets.UTF_8);
		assertEquals(10, lines.size());
		assertTrue(lines.get(0).endsWith(" record 2"));
	}

	@Test
	public void timeLimitDropsRecordsOlderThanTheLimit() throws Exception {
		Activity activity = launch();
		Log log = log(activity);
		set(Fields.LOGS_LIMIT.name, Fields.LOG_LIMIT_6_HOURS.id);
		// Seven hours ago lies past the 6 hour limit, so only "new" remains.
		log.add(LogRecord.TYPE_INFO, new Date(System.currentTimeMillis() - 7 * 3600 * 1000L), "old");
		log.add(LogRecord.TYPE_INFO, new Date(), "new");
		View page = find(openLog(activity), DialogLogPageApplication.class);
		assertTrue(AppHost.waitFor(() -> !rows(page).isEmpty(), 5000));
		assertEquals(1, rows(page).size());
		assertTrue(texts(rows(page)).get(0).endsWith(" new"));
	}

	@Test
	public void textFileKeepsOneRecordPerLineAndPagesNewestFirst() throws Exception {
		LibraryApplication application = (LibraryApplication) AppHost.application();
		// A text-file backend on t.log in the app's files directory.
		LogBackend backend = new LogBackendTextFile(new LogSource(application, AppHost.component().getServerPreferences(), LogSource.LOCATION_INTERNAL_STORAGE, "t.log"), null);
		for (int i = 1; i <= 5; i++) {
			// Ids run 1 to 5 in adding order; record 3 has type 1, which reads back as TYPE_ERROR,
			// and each content holds a line break.
			assertTrue(backend.add(new LogRecord(0, 1500000000000L + i * 1000L, i == 3 ? 1 : 0, "line " + i + "\nmore")));
		}
		// Five lines for five records show the line breaks inside contents were not written as
		// line breaks.
		assertEquals(5, FileUtils.readLines(new File(application.getFilesDir(), "t.log"), StandardCharsets.UTF_8).size());
		// No starting id, offset 0 and count 2, newest first, gives 5 and 4; starting at id 3 with
		// offset 1 skips record 3 itself and gives 2 and 1; the true flag lists oldest first.
		assertArrayEquals(new long[]{5, 4}, ids(backend.getList(null, 0, 2, false)));
		assertArrayEquals(new long[]{2, 1}, ids(backend.getList(3L, 1, 10, false)));
		assertArrayEquals(new long[]{1, 2, 3, 4, 5}, ids(backend.getList(null, 0, 256, true)));
		LogRecord third = backend.getList(3L, 0, 1, false)[0];
		assertEquals(LogRecord.TYPE_ERROR, third.getType());
		assertEquals(1500000003000L, third.getTimestamp());
		// The line break inside the content reads back as a space.
		assertEquals("line 3 more", third.getContent());
		// Records 1 to 3 make 3, so the count for record 3 takes in the record itself.
		assertEquals(Long.valueOf(3), backend.getTotalOlder(third));

		backend.clearOldByCount(2);
		backend.add(new LogRecord(0, 1500000009000L, 0, "after"));
		// Keeping 2 leaves records 4 and 5, and the new record gets id 6, so ids go on counting
		// after a clear rather than starting again.
		assertArrayEquals(new long[]{6, 5, 4}, ids(backend.getList(null, 0, 256, false)));
		// Record 4 at ...4000 is older than ...5000 and goes, while record 5, exactly at the
		// limit, stays.
		backend.clearOldByTime(1500000005000L);
		assertArrayEquals(new long[]{6, 5}, ids(backend.getList(null, 0, 256, false)));
	}

	@Test
	public void serverErrorLogLinesGetLineNumbersAndTheirTimes() throws Exception {
		ApacheServerExternalLogs logs = new ApacheServerExternalLogs((LibraryApplication) AppHost.application(),
				AppHost.component().getServerPreferences());
		LogSource source = logs.getSources().get(0);
		// Three lines, where the middle one has no bracketed time and is no record.
		FileUtils.write(source.get(), "[Sun Nov 17 21:12:28.225792 2013] [so:warn] [pid 1] AH01574: loaded\n"
				+ "garbage\n[Mon Nov 18 01:02:03.000001 2013] [core:error] [pid 2] AH0: failed\n", StandardCharsets.UTF_8);
		LogRecord[] records = logs.createBackend(source).getList(null, 0, 10, true);
		assertArrayEquals(new long[]{1, 3}, ids(records));
		// The leading bracketed time is cut from the content and becomes the timestamp.
		assertEquals("[so:warn] [pid 1] AH01574: loaded", records[0].getContent());
		// Calendar.getInstance uses the default time zone, so the hour and second checks hold when
		// the parser reads the bracketed time in that same zone.
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTimeInMillis(records[1].getTimestamp());
		assertEquals(1, calendar.get(java.util.Calendar.HOUR_OF_DAY));
		assertEquals(3, calendar.get(java.util.Calendar.SECOND));
		calendar.setTimeInMillis(records[0].getTimestamp());
		assertEquals(28, calendar.get(java.util.Calendar.SECOND));
	}

	/** Changes a setting as the settings screen does. */
	private static void set(String name, Object value) throws Exception {
		// Values are stored as strings, so a boolean becomes "true" or "false"; settle lets the
		// app react before the next step.
		AppHost.component().getPreferences().set(name, String.valueOf(value));
		AppHost.settle();
	}

	private static long[] ids(LogRecord[] records) {
		long[] ids = new long[records.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = records[i].getId();
		}
		return ids;
	}

	private static Activity launch() throws Exception {
		return AppHost.launch();
	}

	/** The app's log, as the log dialog's model holds it. */
	private static Log log(Activity activity) throws Exception {
		openLog(activity);
		return new ViewModelProvider((FragmentActivity) activity, new ViewModelProvider.NewInstanceFactory())
				.get(DialogLogViewModel.class).getLog();
	}

	/** Taps the logs card of the main screen; returns the log dialog's window. */
	private static View openLog(Activity activity) throws Exception {
		activity.findViewById(R.id.main_logs).performClick();
		AppHost.settle();
		DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
				.findFragmentByTag("dialog");
		// requireDialog throws when the fragment has no dialog, and a missing fragment ends in a
		// NullPointerException, so this must follow a successful card tap.
		return dialog.requireDialog().getWindow().getDecorView();
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Depth-first in child order, returning the first view of the type, or null when none is
		// found.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The rows the page's list shows, top to bottom. */
	private static List<TextView> rows(View page) {
		RecyclerView list = page.findViewById(R.id.list);
		List<TextView> rows = new ArrayList<>();
		// Only the children the RecyclerView has laid out count, each cast to TextView, and a list
		// that is not VISIBLE yields no rows, as when the page shows its empty text.
		for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
			rows.add((TextView) list.getChildAt(i));
		}
		return rows;
	}

	private static List<String> texts(List<TextView> rows) {
		List<String> texts = new ArrayList<>();
		for (TextView row : rows) {
			texts.add(row.getText().toString());
		}
		return texts;
	}
}
