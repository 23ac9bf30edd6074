/*
 * Drives the network dialog that opens when the main screen's address is tapped, using Robolectric
 * against the shared AppHost. The tests check which interfaces, port and fallback the dialog lists
 * and preselects, and that saving stores the choice and shows it on the main screen. They also
 * check that a bad port is refused, that an unchanged save starts no restart, and how a running
 * server reacts when its interface disappears. The helpers reach each field's inner input through
 * the common R.id.input child, and @After hands cleanup to AppHost after every test.
 */
package com.dradano.server.apache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dradano.server.library.R;
import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.dialog.network.DialogNetwork;
import com.dradano.server.library.form.fields.Fields;
import com.dradano.server.library.model.manager.Network;
import com.dradano.server.library.model.manager.NetworkInterfaces;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.server.ServerControlNetwork;
import com.dradano.server.library.server.ServerNetworkFallback;
import com.dradano.server.library.server.ServerPreferences;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Constructor;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.Disposable;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	/**
	 * JUnit runs this after every test, failed ones included, so each test leaves AppHost to
	 * finish before the next starts.
	 */
	@After
	public void finish() throws Exception {
		AppHost.finish();
	}

	private static final String LOOPBACK = "lo|||127.0.0.1";

	@Test
	public void listsInterfacesPortAndFallbackWithTheSavedOnesSelected() throws Exception {
		// Saved values are written before launch so the dialog has them to preselect when it
		// opens.
		ServerPreferences preferences = AppHost.component().getServerPreferences();
		preferences.setAddress(LOOPBACK);
		preferences.setPort(8123);
		preferences.setFallback(new ServerNetworkFallback(ServerControlNetwork.FALLBACK_ACTION_SWITCH, "all|||0.0.0.0"));
		View dialog = openDialog(AppHost.launch());

		List<String> addresses = items(dialog, R.id.network_address);
		// Every IPv4 address of an interface that is up must appear as an item whose first line is
		// that address. Interfaces that are down and IPv6 addresses are not required.
		for (NetworkInterface device : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress address : Collections.list(device.getInetAddresses())) {
				if (device.isUp() && address instanceof Inet4Address) {
					assertTrue(addresses.toString(), addresses.stream().anyMatch(a -> a.startsWith(address.getHostAddress() + "\n")));
				}
			}
		}
		// The last item is the choice for all interfaces.
		assertTrue(addresses.get(addresses.size() - 1), addresses.get(addresses.size() - 1).contains("All interfaces"));
		// matches() without DOTALL keeps ".*" on one line, so the item must be exactly two lines:
		// the address, then a line that mentions loopback.
		assertTrue(selected(dialog, R.id.network_address), selected(dialog, R.id.network_address)
				.matches("127\\.0\\.0\\.1\n.*loopback.*"));
		assertEquals("8123", port(dialog).getText().toString());
		// Three fallback actions are offered; the one saved above must be the selected one.
		assertEquals(3, items(dialog, R.id.network_fallback).size());
		assertEquals(AppHost.application().getString(R.string.field_network_fallback_switch), selected(dialog, R.id.network_fallback));
		assertTrue(selected(dialog, R.id.network_fallback_address), selected(dialog, R.id.network_fallback_address).contains("All interfaces"));
	}

	@Test
	public void choosingAnotherInterfaceStoresItAndShowsItOnTheMainScreen() throws Exception {
		Activity activity = AppHost.launch();
		View dialog = openDialog(activity);
		Spinner address = spinner(dialog, R.id.network_address);
		address.setSelection(items(dialog, R.id.network_address).indexOf(
				items(dialog, R.id.network_address).stream().filter(a -> a.startsWith("127.0.0.1\n")).findFirst().get()));
		port(dialog).setText("8124");
		tapSave(dialog);
		assertEquals(LOOPBACK, AppHost.component().getServerPreferences().getAddress());
		assertEquals(8124, AppHost.component().getServerPreferences().getPort());
		// The main screen shows address:port, followed by the interface name and the address
		// family.
		assertEquals("127.0.0.1:8124 (lo, IPv4)", ((TextView) activity.findViewById(R.id.main_address)).getText().toString());
	}

	@Test
	public void changingThePortRestartsARunningServerOnTheNewAddress() throws Exception {
		// The returned port is not needed here, because the new port comes from freePort below.
		AppHost.useLoopbackPort();
		AppHost.installBuild();
		Activity activity = AppHost.launch();
		View root = activity.getWindow().getDecorView();
		try {
			// Waits until the server button is enabled, as ServerTest's waitUntilIdle does, before
			// pressing it.
			AppHost.waitFor(() -> root.findViewById(R.id.main_button_server).isEnabled(), 20000);
			root.findViewById(R.id.main_button_server).performClick();
			assertTrue(AppHost.texts(root).toString(), AppHost.waitFor(() -> AppHost.texts(root).contains("Server running"), 30000));
			int newPort = AppHost.freePort();
			View dialog = openDialog(activity);
			port(dialog).setText(String.valueOf(newPort));
			tapSave(dialog);
			TextView address = activity.findViewById(R.id.main_address);
			// The address and the running status are checked in the same poll, so a state where
			// the address is already new but the server is still restarting does not pass.
			assertTrue(address.getText().toString(), AppHost.waitFor(() -> address.getText().toString()
					.startsWith("127.0.0.1:" + newPort) && AppHost.texts(root).contains("Server running"), 30000));
			assertEquals(newPort, AppHost.component().getServerPreferences().getPort());
			// A real HTTP fetch on the new port shows that httpd now listens there.
			assertTrue(IOUtils.toString(new java.net.URL("http://127.0.0.1:" + newPort + "/"), "UTF-8").length() > 0);
		} finally {
			// Stops in finally so that a failed assertion doesn't leave httpd running into later
			// tests.
			AppHost.component().getServerControl().stop();
		}
	}

	@Test
	public void anInvalidPortIsRefusedAndNothingIsSaved() throws Exception {
		View dialog = openDialog(AppHost.launch());
		// Four inputs: empty, not a number, 0 below the range, and 65536, one above the largest
		// TCP port 65535.
		for (String value : new String[] {"", "port", "0", "65536"}) {
			port(dialog).setText(value);
			tapSave(dialog);
			// The dialog stays attached because the save was refused.
			assertTrue(value, dialog.isAttachedToWindow());
			// The port field's first child is a TextInputLayout, and a non-null error means the
			// field shows a message.
			assertNotNull(value, ((TextInputLayout) ((ViewGroup) dialog.findViewById(R.id.network_port)).getChildAt(0)).getError());
			// Nothing is stored under the port key, so no refused value leaks into the
			// preferences.
			assertFalse(AppHost.component().getPreferences().getStrings().containsKey(Fields.NETWORK_PORT.name));
		}
	}

	@Test
	public void savingWithoutAChangeDoesNotRestart() throws Exception {
		Activity activity = AppHost.launch();
		// Waits for the startup status check so that its own progress can't be confused with a
		// restart.
		AppHost.waitFor(() -> activity.findViewById(R.id.main_button_server).isEnabled(), 20000);
		View dialog = openDialog(activity);
		dialog.findViewById(R.id.button_ok).performClick();
		// Running the main looper idle lets the dismissal and anything it posts run before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isAttachedToWindow());
		assertTrue(activity.findViewById(R.id.main_button_server).isEnabled());
		// The restart-if-running progress title must never appear.
		assertFalse(AppHost.texts(activity.getWindow().getDecorView()).toString(), AppHost.texts(activity.getWindow().getDecorView())
				.contains(activity.getString(R.string.server_action_title_restart_if_running_progress)));
	}

	@Test
	public void aVanishedInterfaceStopsRestartsOrSwitchesAsTheFallbackSays() throws Throwable {
		int port = AppHost.useLoopbackPort();
		AppHost.installBuild();
		ServerControl<?> control = AppHost.component().getServerControl();
		ServerPreferences preferences = AppHost.component().getServerPreferences();
		// The constructor is not public, so reflection is used to build an interface list with
		// only ALL. This is the app's own NetworkInterface model, not java.net's, and leaving out
		// loopback makes the saved address vanish.
		Constructor<NetworkInterfaces> constructor = NetworkInterfaces.class.getDeclaredConstructor(
				com.dradano.server.library.model.NetworkInterface[].class);
		constructor.setAccessible(true);
		NetworkInterfaces withoutLoopback = constructor.newInstance((Object) new com.dradano.server.library.model.NetworkInterface[] {
				com.dradano.server.library.model.NetworkInterface.ALL});
		try {
			// STOP: the server stops and stays stopped.
			preferences.setFallback(new ServerNetworkFallback(ServerControlNetwork.FALLBACK_ACTION_STOP, null));
			control.start();
			control.onNetworkChanged(withoutLoopback);
			assertFalse(control.isStarted());

			// STOP_RESTART stops the server too, but starts it again once its interface is listed
			// again.
			preferences.setFallback(new ServerNetworkFallback(ServerControlNetwork.FALLBACK_ACTION_STOP_RESTART, null));
			control.start();
			control.onNetworkChanged(withoutLoopback);
			assertFalse(control.isStarted());
			// Android's broadcast when loopback is listed again
			AppHost.application().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// The restart after the broadcast is asynchronous, so this polls for up to 10 s.
			assertTrue(AppHost.waitFor(control::isStarted, 10000));
			assertTrue(IOUtils.toString(new java.net.URL("http://127.0.0.1:" + port + "/"), "UTF-8").contains("It works!"));

			preferences.setFallback(new ServerNetworkFallback(ServerControlNetwork.FALLBACK_ACTION_SWITCH, "all|||0.0.0.0"));
			control.onNetworkChanged(withoutLoopback);
			assertTrue(control.isStarted());
			assertEquals("Running at 0.0.0.0:" + port, shadowOf(AppHost.application().getSystemService(NotificationManager.class))
					.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			assertTrue(IOUtils.toString(new java.net.URL("http://127.0.0.1:" + port + "/"), "UTF-8").contains("It works!"));
		} finally {
			control.stop();
		}
	}

	@Test
	public void aRefreshDroppedDuringItsFirstWaitEndsQuietly() throws Exception {
		// The 300 ms sleep disposes the refresh long before the 1000 passed in. The second sleep
		// leaves time for anything still pending to run, and the test passes when nothing fails in
		// that time.
		Disposable refresh = new Network((LibraryApplication) AppHost.application()).refreshBackground(1000).subscribe();
		Thread.sleep(300);
		refresh.dispose();
		Thread.sleep(300);
	}

	/**
	 * Opens the dialog as a user would and returns its root view. If more than one DialogNetwork
	 * is present, the last one found wins.
	 */
	private static View openDialog(Activity activity) throws Exception {
		activity.findViewById(R.id.main_address).performClick();
		AppHost.settle();
		View dialog = null;
		for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			if (fragment instanceof DialogNetwork) {
				dialog = fragment.requireView();
			}
		}
		// The lambda below needs an effectively final copy, because dialog is reassigned in the
		// loop.
		View view = dialog;
		// Waits up to 10 s until the address list holds more than one item, which is taken as the
		// interface list having been filled.
		assertTrue(AppHost.waitFor(() -> spinner(view, R.id.network_address).getCount() > 1, 10000));
		return view;
	}

	private static void tapSave(View dialog) throws Exception {
		dialog.findViewById(R.id.button_ok).performClick();
		AppHost.settle();
	}

	/**
	 * Each field's view wraps its actual widget under R.id.input, so the lookup is by field id
	 * first and then by that child.
	 */
	private static Spinner spinner(View dialog, int id) {
		return dialog.findViewById(id).findViewById(R.id.input);
	}

	private static EditText port(View dialog) {
		return dialog.findViewById(R.id.network_port).findViewById(R.id.input);
	}

	/**
	 * Collects each adapter item's toString in spinner order.
	 */
	private static List<String> items(View dialog, int id) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < spinner(dialog, id).getCount(); i++) {
			items.add(spinner(dialog, id).getItemAtPosition(i).toString());
		}
		return items;
	}

	private static String selected(View dialog, int id) {
		// String.valueOf gives "null" instead of throwing when nothing is selected.
		return String.valueOf(spinner(dialog, id).getSelectedItem());
	}
}
