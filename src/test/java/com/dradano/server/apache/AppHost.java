package com.dradano.server.apache;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.os.Bundle;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.application.LibraryApplicationComponent;
import com.dradano.server.library.model.InstallPackage;
import com.dradano.server.library.server.installpackage.InstallPackageTaskProvider;
import com.dradano.server.library.service.background.BackgroundService;

import io.reactivex.observers.DisposableCompletableObserver;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the host's part, as Android would: starts the services the app asks for, runs the main
 * looper, and reads or draws what is on screen.
 */
public final class AppHost {

	private AppHost() {
	}

	/** The first exception no thread caught; on Android it would end the app. */
	private static final AtomicReference<Throwable> uncaught = new AtomicReference<>();

	static {
		// An uncaught exception on another thread would only be printed in the test JVM. Keeping
		// the first lets finish() fail the test.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> uncaught.compareAndSet(null, error));
	}

	public static Application application() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the app from its launcher entry. */
	@SuppressWarnings("unchecked")
	public static Activity launch() throws Exception {
		// When the property is already set, that server is used and none is started here.
		if (System.getProperty("dradano.api.url") == null) {
			// The install dialog opens at once while no build is installed: its catalogue comes from this machine.
			packageServer();
		}
		Application application = application();
		// The launcher intent names the entry activity, so the test follows the manifest rather
		// than a fixed class.
		Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() creates, starts and resumes the activity and makes it visible.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** Runs posted work and creates and starts each service the app asked for, until none is left. */
	@SuppressWarnings("unchecked")
	public static void settle() throws Exception {
		Application application = application();
		// At most 50 rounds, so services that keep starting services cannot hang the test;
		// anything past that stays queued.
		for (int round = 0; round < 50; round++) {
			// Runs posted work first, since it may be what asks for the next service.
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(application).getNextStartedService();
			if (intent == null) {
				return;
			}
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// A fresh service instance each time, with flags 0 and start id 1, so every start
			// looks like the first to the service.
			Robolectric.buildService(type, intent).create().startCommand(0, 1);
		}
	}

	/** Settles until the condition holds, letting work on other threads run; false after the timeout. */
	public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition, long millis) throws Exception {
		// Checks at least once, even with 0 millis.
		long end = System.currentTimeMillis() + millis;
		do {
			settle();
			if (condition.call()) {
				return true;
			}
			// A real sleep, so tasks on Rx threads move on between checks.
			Thread.sleep(100);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** Starts the package server stand-in once for this JVM and points the app at it. */
	public static synchronized String packageServer() throws Exception {
		// One server per JVM; later calls only set the property again.
		if (packageServerUrl == null) {
			int port = freePort();
			java.lang.Process process = new ProcessBuilder("java", "stubs/PackageServer.java",
					String.valueOf(port), "target/package-server-" + port).redirectErrorStream(true).start();
			// The server process ends with the JVM.
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
			// Blocks until the server prints its first line; "package server on" means it listens.
			String line = new java.io.BufferedReader(new java.io.InputStreamReader(process.getInputStream())).readLine();
			if (line == null || !line.startsWith("package server on")) {
				throw new IllegalStateException("package server did not start: " + line);
			}
			packageServerUrl = "http://127.0.0.1:" + port + "/";
		}
		// Set on every call, because launch() checks it.
		System.setProperty("dradano.api.url", packageServerUrl);
		return packageServerUrl;
	}

	private static String packageServerUrl;

	public static int freePort() throws Exception {
		// Port 0 asks the system for any free port; the socket is closed before returning, so the
		// port is free but not held.
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	public static LibraryApplicationComponent component() {
		return ((LibraryApplication) application()).getComponent();
	}

	/**
	 * Makes the server listen on loopback at a free port; returns the port. As root (as here) httpd
	 * serves from workers that run as nobody, so the directories above the app's files are opened
	 * for passing through, as the app's own files are reachable for its server on a phone.
	 */
	public static int useLoopbackPort() throws Exception {
		// Walks up from the files directory and sets the execute bit for everyone on each
		// robolectric directory.
		for (java.io.File directory = application().getFilesDir(); directory != null; directory = directory.getParentFile()) {
			if (directory.getName().startsWith("robolectric")) {
				directory.setExecutable(true, false);
			}
		}
		int port = freePort();
		component().getServerPreferences().setAddress("lo|||127.0.0.1");
		component().getServerPreferences().setPort(port);
		return port;
	}

	/**
	 * Installs the stand-in's build through the app's own install task, as the install dialog
	 * does, and marks it installed.
	 */
	public static InstallPackage installBuild() throws Exception {
		String url = packageServer();
		// The app's screens make the server's objects on the main thread before any install.
		component().getServerControl();
		// The catalogue's first package is the one installed.
		JSONObject catalogue = new JSONObject(IOUtils.toString(new java.net.URL(url + "packages"), StandardCharsets.UTF_8));
		InstallPackage installPackage = new InstallPackage(catalogue.getJSONArray("packages").getJSONObject(0));
		Bundle data = new Bundle();
		data.putString("package", installPackage.toJson().toString());
		data.putBoolean("downloadOnly", false);
		AtomicReference<Object> result = new AtomicReference<>();
		// The observer runs on the main thread, so the settling inside waitFor lets it run.
		BackgroundService.execute(application(), InstallPackageTaskProvider.class, new DisposableCompletableObserver() {
			@Override
			public void onComplete() {
				result.set(true);
			}

			@Override
			public void onError(Throwable e) {
				result.set(e);
			}
		}, data);
		// Up to a minute, since download and install run on an Rx thread.
		if (!waitFor(() -> result.get() != null, 60000) || result.get() instanceof Throwable) {
			throw new IllegalStateException("install failed: " + result.get());
		}
		component().getServerPreferences().setInstalledPackage(installPackage);
		return installPackage;
	}

	/**
	 * Lets the app's background work end and its results reach the main thread, so that none
	 * of it reaches the next test's windows.
	 */
	public static void finish() throws Exception {
		// Schedulers.newThread names its threads RxNewThreadScheduler-n, so none left means every
		// task ended. After 30 s it goes on regardless.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> thread.getName().startsWith("RxNewThreadScheduler")), 30000);
		// One more settle delivers what those threads posted to the main thread.
		settle();
		// Cleared so one test's failure is not blamed on the next.
		Throwable error = uncaught.getAndSet(null);
		if (error != null) {
			throw new AssertionError("a thread ended with an uncaught exception, which ends the app", error);
		}
	}

	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// INVISIBLE and GONE views are skipped with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Answers the system's prompt for the permissions the activity asked for last with Allow, then settles. */
	public static void allowPermissions(Activity activity) throws Exception {
		// Null if the activity asked for no permission, which fails on the next line.
		org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		shadowOf(application()).grantPermissions(request.requestedPermissions);
		// A new array is all zeros, and 0 is PERMISSION_GRANTED, so every permission reads as
		// allowed.
		int[] results = new int[request.requestedPermissions.length];
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		settle();
	}

	/** The shown view (on screen, in any window) whose text is this, or null. */
	public static View withText(String text) {
		// Searches every window, dialogs and popups included; the first match in
		// WindowManagerGlobal's order wins.
		android.view.WindowManagerGlobal global = android.view.WindowManagerGlobal.getInstance();
		for (String name : global.getViewRootNames()) {
			View found = withText(global.getRootView(name), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View withText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Whole text, exact and case-sensitive.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the shown view with this text (in a list: its row; else the nearest that takes clicks), then settles. */
	public static void tap(String text) throws Exception {
		// Waiting also settles, so the view may come from work still running.
		if (!waitFor(() -> withText(text) != null, 5000)) {
			throw new AssertionError("not on screen: " + text);
		}
		View view = withText(text);
		// A row of an AdapterView reacts to item clicks, not to its own click listener, so it goes
		// through performItemClick.
		for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				settle();
				return;
			}
		}
		// Climbs to the nearest ancestor with a click listener; if none has one, the root gets the
		// click.
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		settle();
	}

	public static void screenshot(View view, String path) throws Exception {
		// The view must be laid out: a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
