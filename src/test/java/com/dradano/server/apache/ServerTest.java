/*
 * Runs the installed build's httpd for real and checks it through the processes themselves. The
 * checks read the pid file, scan /proc command lines, read the error log, look at the posted
 * notifications and make HTTP GETs on the loopback port. Before each test the build is installed,
 * a loopback port is chosen and the ServerControl is kept; after each test it is stopped. The
 * request helper wraps the control's request calls: it replaces the shared done observer and then
 * runs the lambda, which reads done only when it runs, so each call gets the new observer.
 */
package com.dradano.server.apache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import com.dradano.server.library.R;
import com.dradano.server.library.activity.main.MainActivity;
import com.dradano.server.library.form.fields.Fields;
import com.dradano.server.library.server.ServerControl;

import io.reactivex.observers.DisposableCompletableObserver;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts, stops and restarts the installed build's real httpd, from the main screen as a user
 * does, and checks the rules these rest on. Names stay short: the temporary directory holds the
 * test's name, and httpd misreads -C directives longer than about 205 characters.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

	/**
	 * Set in install before every test and stopped in stopServer after it.
	 */
	private ServerControl<?> control;
	private int port;

	@Before
	public void install() throws Exception {
		AppHost.installBuild();
		port = AppHost.useLoopbackPort();
		control = AppHost.component().getServerControl();
	}

	@After
	public void stopServer() throws Exception {
		// Runs even after a failure, so no httpd outlives its test.
		control.stop();
		AppHost.finish();
	}

	@Test
	public void startServesTheDocumentRootWithNotification() throws Exception {
		View screen = open();
		press(screen, "Server running");
		// The status area shows the address with the port, interface name and family.
		assertTrue(AppHost.texts(screen).toString(), AppHost.texts(screen).contains("127.0.0.1:" + port + " (lo, IPv4)"));
		File index = new File(AppHost.component().getServerPreferences().getRootDirectory(), "public/index.html");
		// The root page served must equal index.html in the document root, both read as UTF-8.
		assertEquals(FileUtils.readFileToString(index, StandardCharsets.UTF_8), get("/"));
		// The pid written by httpd belongs to one of the processes running this app's binary.
		assertTrue(pids().contains(pidFile()));
		List<Notification> notifications = shadowOf(AppHost.application().getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(1, notifications.size());
		// The notification text names the address and port the server listens on.
		assertEquals("Running at 127.0.0.1:" + port, notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void stopEndsEveryHttpdGracefully() throws Exception {
		View screen = open();
		press(screen, "Server running");
		press(screen, "Server stopped");
		// After the stop no process runs this binary.
		assertEquals(new ArrayList<String>(), pids());
		// The error log shows that httpd ended on its graceful-stop signal.
		assertTrue(errorLog().contains("caught SIGWINCH, shutting down gracefully"));
		assertTrue(shadowOf(AppHost.application().getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
	}

	@Test
	public void restartRenewsOnlyARunningServer() throws Exception {
		press(open(), "Server running");
		String first = pidFile();
		// Each request runs with a fresh done observer and must complete within 30 s.
		request(() -> control.requestRestart(done));
		String second = pidFile();
		// A different pid shows that httpd was replaced, not just left running.
		assertNotEquals(first, second);
		request(() -> control.requestRestartIfRunning(done));
		assertNotEquals(second, pidFile());
		assertTrue(pids().contains(pidFile()));
		assertTrue(get("/").contains("It works!"));
		request(() -> control.requestStop(done));
		// After a stop, restart-if-running completes without starting anything.
		request(() -> control.requestRestartIfRunning(done));
		assertFalse(control.isStarted());
		assertEquals(new ArrayList<String>(), pids());
	}

	@Test
	public void reopeningShowsTheServerRunning() throws Exception {
		// The first screen is built and destroyed directly, so the second launch is a new activity
		// that must learn the state from the running server.
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		View screen = first.get().getWindow().getDecorView();
		waitUntilIdle(screen);
		press(screen, "Server running");
		first.pause().stop().destroy();
		View again = open();
		assertTrue(AppHost.texts(again).toString(), AppHost.texts(again).contains("Server running"));
		assertTrue(AppHost.texts(again).contains("127.0.0.1:" + port + " (lo, IPv4)"));
	}

	@Test
	public void bootStartsOnlyWithStartOnBoot() throws Exception {
		// Start on boot is off at first, so the boot broadcast must start no service.
		AppHost.application().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(AppHost.application()).peekNextStartedService());
		AppHost.component().getPreferences().set(Fields.START_ON_BOOT.name, true);
		AppHost.application().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// With the flag set, the same broadcast leads to a started server within 30 s.
		assertTrue(AppHost.waitFor(control::isStarted, 30000));
		assertTrue(get("/").contains("It works!"));
	}

	@Test
	public void modulesDirectivesAndPreforkStop() throws Throwable {
		AppHost.component().getPreferences().set(Fields.APACHE_MPM.name, "mpm_prefork");
		AppHost.component().getPreferences().set("module_proxy", false);
		control.start();
		// /proc/<pid>/cmdline separates the arguments with NUL, so splitting on \0 gives each
		// argument of httpd by itself.
		List<String> arguments = Arrays.asList(FileUtils.readFileToString(
				new File("/proc/" + pidFile() + "/cmdline"), StandardCharsets.UTF_8).split("\0"));
		File root = AppHost.component().getServerPreferences().getRootDirectory();
		assertTrue(arguments.toString(), arguments.containsAll(Arrays.asList(
				"DocumentRoot \"" + new File(root, "public") + "\"", "Listen \"127.0.0.1:" + port + "\"",
				"ServerName \"127.0.0.1\"", "ErrorLog \"" + new File(root, "log/errors.log") + "\"",
				"TypesConfig \"" + new File(root, "config/mime.types") + "\"")));
		List<String> modules = new ArrayList<>();
		for (String argument : arguments) {
			if (argument.startsWith("LoadModule ")) {
				// Worked case: LoadModule "proxy_module" "…" split on quotes gives "LoadModule ",
				// "proxy_module", …; element 1 without the _module suffix is "proxy".
				modules.add(argument.split("\"")[1].replaceFirst("_module$", ""));
			}
		}
		// A set as large as the list means no module is loaded twice.
		assertEquals(modules.toString(), new HashSet<>(modules).size(), modules.size());
		// Only the prefork MPM is loaded, without mpm_event or http2.
		assertTrue(modules.contains("mpm_prefork") && !modules.contains("mpm_event") && !modules.contains("http2"));
		// proxy must come before proxy_http.
		assertTrue(modules.indexOf("proxy") >= 0 && modules.indexOf("proxy") < modules.indexOf("proxy_http"));
		// The last three modules are the heartbeat ones, in this order.
		assertEquals(Arrays.asList("heartbeat", "heartmonitor", "lbmethod_heartbeat"), modules.subList(modules.size() - 3, modules.size()));
		assertTrue(get("/").contains("It works!"));

		control.stop();
		assertEquals(new ArrayList<String>(), pids());
		// Under prefork the stop still ends every process, but the log holds no "shutting down"
		// line, unlike the graceful stop checked in stopEndsEveryHttpdGracefully.
		assertFalse(errorLog().contains("shutting down"));
	}

	/**
	 * The observer handed to the control's request calls; request replaces it each time.
	 */
	private DisposableCompletableObserver done;

	/** Runs a request as the settings do and waits until it is done. */
	private void request(Runnable request) throws Exception {
		AtomicBoolean finished = new AtomicBoolean();
		done = new DisposableCompletableObserver() {
			@Override
			public void onComplete() {
				finished.set(true);
			}

			@Override
			public void onError(Throwable e) {
				// A failing request becomes an AssertionError, thrown on the thread that delivers
				// the error.
				throw new AssertionError(e);
			}
		};
		request.run();
		// Polls for up to 30 s until onComplete has run.
		assertTrue(AppHost.waitFor(finished::get, 30000));
	}

	private View open() throws Exception {
		View screen = AppHost.launch().getWindow().getDecorView();
		waitUntilIdle(screen);
		return screen;
	}

	/** Waits until the status check or action is over and the button takes a press again. */
	private void waitUntilIdle(View screen) throws Exception {
		assertTrue(AppHost.texts(screen).toString(), AppHost.waitFor(() -> screen.findViewById(R.id.main_button_server).isEnabled(), 30000));
	}

	private void press(View screen, String status) throws Exception {
		screen.findViewById(R.id.main_button_server).performClick();
		AppHost.settle();
		waitUntilIdle(screen);
		// The status may be the start of the first text or one of the texts.
		assertTrue(AppHost.texts(screen).toString(), AppHost.texts(screen).get(0).startsWith(status)
				|| AppHost.texts(screen).contains(status));
	}

	private String get(String path) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		// Asks the server to close the connection after the reply, so no kept-alive connection
		// stays open to httpd.
		connection.setRequestProperty("Connection", "close");
		return IOUtils.toString(connection.getInputStream(), StandardCharsets.UTF_8);
	}

	private String pidFile() throws Exception {
		// httpd writes its pid under the binary directory's logs; trim drops the trailing newline.
		return FileUtils.readFileToString(new File(control.getBinaryDirectory(), "logs/httpd.pid"), StandardCharsets.UTF_8).trim();
	}

	private String errorLog() throws Exception {
		return FileUtils.readFileToString(new File(AppHost.component().getServerPreferences().getRootDirectory(), "log/errors.log"), StandardCharsets.UTF_8);
	}

	/** The processes that run this app's httpd. */
	private List<String> pids() throws Exception {
		List<String> pids = new ArrayList<>();
		// Only the numeric /proc entries are processes, and each is kept when argv[0] is exactly
		// the binary's absolute path, which the NUL that follows it confirms.
		for (String name : new File("/proc").list()) {
			File cmdline = new File("/proc", name + "/cmdline");
			if (name.matches("\\d+") && cmdline.canRead()) {
				try {
					if (FileUtils.readFileToString(cmdline, StandardCharsets.UTF_8).startsWith(control.getBinary().getAbsolutePath() + "\0")) {
						pids.add(name);
					}
				} catch (java.io.IOException ended) {
					// The process ended meanwhile.
				}
			}
		}
		return pids;
	}
}
