/*
 * Drives the Settings dialog reached from the main screen's More menu, with Robolectric. The tests
 * check the group layout and that values are read back after a relaunch, and the modules screen
 * with its dependency rules and its enable-all action. They also check that MPM, CGI and module
 * changes restart a running httpd with them, as seen in its /proc command line. Others cover
 * reinstalling the default files, the module manager's rules directly, and the MPM choice when
 * only compiled-in modules exist. installCgiHost registers a fake package whose PhpProvider
 * describes a CGI handler and serves its script, and the activity field must be set by each test
 * before openSettings or dialog use it.
 */
package com.dradano.server.apache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.dradano.server.library.R;
import com.dradano.server.library.activity.preferences.fragments.SettingsDialogFragment;
import com.dradano.server.library.activity.preferences.fragments.SettingsDialogModulesFragment;
import com.dradano.server.library.activity.preferences.fragments.SettingsFragment;
import com.dradano.server.library.form.fields.Fields;
import com.dradano.server.library.model.module.ServerModule;
import com.dradano.server.library.model.module.ServerModuleManager;
import com.dradano.server.library.preferences.Preferences;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.service.Utils;
import com.dradano.server.library.widget.CheckboxRightView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The activity launched by the current test; openSettings and dialog look up fragments through
	 * it.
	 */
	private Activity activity;

	@After
	public void stopServer() throws Exception {
		// Stops the server before finishing, in case the test started it.
		AppHost.component().getServerControl().stop();
		AppHost.finish();
	}

	@Test
	public void settingsShowGroupsWithSavedValuesAndKeepChanges() throws Exception {
		AppHost.installBuild();
		// Written before launch, so the screen shows Logging off from the start.
		preferences().set(Fields.LOGS_ENABLED.name, false);
		activity = AppHost.launch();
		SettingsDialogFragment settings = openSettings();
		PreferenceGroup screen = screen(settings);
		// Titles of the top-level groups, in order.
		assertEquals("[Apache, General, Logs]", titles(screen).toString());
		// The Modules count may be any number, but the MPM title must show exactly 3 choices.
		assertTrue(titles((PreferenceGroup) screen.getPreference(0)).toString().matches(
				"\\[Modules \\(\\d+\\), Multi-Processing Module \\(3\\), CGI, Reinstall files\\]"));
		assertEquals("[Start on boot]", titles((PreferenceGroup) screen.getPreference(1)).toString());
		assertEquals("[Logging, Log limit, Log storage]", titles((PreferenceGroup) screen.getPreference(2)).toString());
		CheckBoxPreference logs = (CheckBoxPreference) find(screen, "Logging");
		assertFalse(logs.isChecked());
		// Log storage and Log limit are enabled only while Logging is checked, and clicking
		// Logging enables them both.
		assertFalse(find(screen, "Log storage").isEnabled());
		assertFalse(find(screen, "Log limit").isEnabled());
		logs.performClick();
		assertTrue(find(screen, "Log storage").isEnabled() && find(screen, "Log limit").isEnabled());
		// Toggles Start on boot so that its stored value can be checked after the relaunch.
		find(screen, "Start on boot").performClick();

		// With no app offering a CGI handler the dialog says so.
		find(screen, "CGI").performClick();
		AppHost.settle();
		AlertDialog cgi = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(((TextView) cgi.findViewById(android.R.id.message)).getText().toString()
				.startsWith("No app that provides a CGI handler is installed."));
		cgi.dismiss();

		// The changes are read back by a new start of the app's screen.
		navigationButton(settings).performClick();
		AppHost.settle();
		// Finishing the old activity makes the relaunch build the settings again from the stored
		// values.
		activity.finish();
		activity = AppHost.launch();
		screen = screen(openSettings());
		assertTrue(((CheckBoxPreference) find(screen, "Start on boot")).isChecked());
		assertTrue(((CheckBoxPreference) find(screen, "Logging")).isChecked());
		// ServerPreferences reads the same stored flag that the checkbox shows.
		assertTrue(AppHost.component().getServerPreferences().isStartOnBoot());
	}

	@Test
	public void modulesScreenListsTogglesAndCountsTheBuildsModules() throws Exception {
		AppHost.installBuild();
		// A module chosen once that this build has no file for.
		preferences().set("module_php7", false);
		activity = AppHost.launch();
		SettingsDialogFragment settings = openSettings();
		Preference entry = find(screen(settings), "Modules (");
		// The count in the Modules title before any change, taken as in "Modules (42)" → 42.
		int total = count(entry.getTitle());
		entry.performClick();
		AppHost.settle();
		SettingsDialogModulesFragment dialog = dialog(SettingsDialogModulesFragment.class);
		PreferenceGroup list = screen(dialog);

		CheckBoxPreference proxy = list.findPreference("module_proxy");
		CheckBoxPreference proxyHttp = list.findPreference("module_proxy_http");
		// proxy and proxy_http both start on, and proxy can be toggled.
		assertTrue(proxy.isChecked() && proxy.isEnabled() && proxyHttp.isChecked());
		Preference unavailable = find(list, "php7");
		// A module with no file in this build is listed under its own group, with a suffix, and
		// disabled.
		assertEquals("php7 (Unavailable in this build)", unavailable.getTitle().toString());
		assertFalse(unavailable.isEnabled());
		assertEquals("Unavailable in this build", unavailable.getParent().getTitle().toString());
		CheckBoxPreference builtIn = (CheckBoxPreference) find(list, "log_config");
		// Built-in modules show as on and can't be toggled.
		assertTrue(builtIn.isChecked() && !builtIn.isEnabled());
		assertEquals("Built-in", builtIn.getParent().getTitle().toString());
		// MPM modules are not offered here; they have their own setting.
		assertNull(find(list, "mpm_event"));

		// Off turns off what depends on it, on turns on what it requires.
		proxy.performClick();
		assertFalse(proxy.isChecked() || proxyHttp.isChecked());
		// Turning proxy off also turns its dependant proxy_http off, and the preference is stored
		// as the string "false".
		assertEquals("false", preferences().getString("module_proxy_http", null));
		proxyHttp.performClick();
		assertTrue(proxy.isChecked() && proxyHttp.isChecked());
		// Turning proxy_http on also turns on proxy, which it requires.
		assertEquals("true", preferences().getString("module_proxy", null));

		// The first toolbar menu item's action view is a CheckboxRightView whose first child is
		// the label that takes the clicks.
		CheckboxRightView all = (CheckboxRightView) ((Toolbar) dialog.getView().findViewById(R.id.toolbar))
				.getMenu().getItem(0).getActionView();
		TextView allTitle = (TextView) all.getChildAt(0);
		// The other proxy modules stayed off, so the action turns all on, then all off.
		assertEquals("Enable all", allTitle.getText().toString());
		// Enable all turns on the other proxy modules, such as proxy_ajp, and the label flips to
		// Disable all.
		allTitle.performClick();
		assertTrue(((CheckBoxPreference) list.findPreference("module_proxy_ajp")).isChecked());
		assertEquals("Disable all", allTitle.getText().toString());
		allTitle.performClick();
		// Disable all leaves the manager with no enabled modules.
		assertEquals(0, AppHost.component().getServerModuleManager().getModulesEnabled().length);
		assertFalse(proxy.isChecked());
		// A third click turns everything on again.
		allTitle.performClick();
		assertTrue(proxy.isChecked());

		((CheckBoxPreference) list.findPreference("module_rewrite")).performClick();
		navigationButton(dialog).performClick();
		AppHost.settle();
		// With every module on again, turning rewrite off leaves the title one below the count
		// read before the changes.
		assertEquals("Modules (" + (total - 1) + ")", entry.getTitle().toString());
	}

	@Test
	public void mpmCgiAndModuleChangesRestartTheServerWithThem() throws Exception {
		AppHost.installBuild();
		// The CGI host is installed before the launch.
		File handler = installCgiHost();
		AppHost.useLoopbackPort();
		activity = AppHost.launch();
		ServerControl control = AppHost.component().getServerControl();
		// Starts with no observer and waits for the start by polling isStarted.
		control.requestStart(null);
		assertTrue(AppHost.waitFor(control::isStarted, 20000));
		// The baseline command line; each restarted call waits for a command line that differs
		// from the one before.
		String first = commandLine(control);
		PreferenceGroup screen = screen(openSettings());

		ListPreference mpm = (ListPreference) find(screen, "Multi-Processing Module");
		// Entry values in this order, so list position 1 is mpm_prefork.
		assertEquals("[mpm_event, mpm_prefork, mpm_worker]", Arrays.toString(mpm.getEntryValues()));
		mpm.performClick();
		AppHost.settle();
		clickItem((AlertDialog) ShadowDialog.getLatestDialog(), 1);
		assertEquals("mpm_prefork", preferences().getString(Fields.APACHE_MPM.name, null));
		// The MPM change must restart the server, and the new command line loads prefork.
		String second = restarted(control, first);
		assertTrue(second, second.contains("LoadModule \"mpm_prefork_module\""));

		find(screen, "CGI").performClick();
		AppHost.settle();
		AlertDialog cgi = (AlertDialog) ShadowDialog.getLatestDialog();
		// The handler item shows the package name, a newline and the app's label in parentheses.
		assertEquals("com.example.php\n(PHP)", cgi.getListView().getAdapter().getItem(0).toString());
		clickItem(cgi, 0);
		cgi.dismiss();
		AppHost.settle();
		// The chosen CGI hosts are stored as a JSON array of package names.
		assertEquals("[\"com.example.php\"]", preferences().getString(Fields.APACHE_CGI.name, null));
		String third = restarted(control, second);
		// The CGI handler is reached through a ScriptAlias to a directory under the binary
		// directory's parent, and Action maps the PHP MIME type to the handler script under that
		// alias.
		assertTrue(third, third.contains("ScriptAlias \"/cgi-bin-0\" \"" + control.getBinaryDirectory().getParentFile()));
		assertTrue(third, third.contains("Action \"application/x-httpd-php\" \"/cgi-bin-0/" + handler.getName() + "\""));

		find(screen, "Modules (").performClick();
		AppHost.settle();
		((CheckBoxPreference) screen(dialog(SettingsDialogModulesFragment.class)).findPreference("module_status")).performClick();
		String fourth = restarted(control, third);
		// Exactly the MPM and the enabled modules, less http2 which prefork can't run.
		Set<String> expected = new TreeSet<>(Arrays.asList("mpm_prefork"));
		for (ServerModule module : AppHost.component().getServerModuleManager().getModulesEnabled()) {
			expected.add(module.name);
		}
		expected.remove("http2");
		assertFalse(expected.contains("status"));
		// The loaded modules must match exactly, with none missing and none extra.
		assertEquals(expected, loaded(fourth));
	}

	@Test
	public void reinstallFilesPutsTheDefaultFilesBack() throws Exception {
		AppHost.installBuild();
		activity = AppHost.launch();
		File index = new File(AppHost.component().getServerPreferences().getRootDirectory(), "public/index.html");
		// Overwrites index.html so that the reinstall has something to put back.
		FileUtils.writeStringToFile(index, "changed", StandardCharsets.UTF_8);
		find(screen(openSettings()), "Reinstall files").performClick();
		// The toast comes after background work, so this polls for up to 10 s.
		assertTrue(AppHost.waitFor(() -> "The files are reinstalled".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("<html><body><h1>It works!</h1></body></html>\n",
				FileUtils.readFileToString(index, StandardCharsets.UTF_8));
		// mime.types is restored in config, next to public.
		assertTrue(new File(index.getParentFile().getParentFile(), "config/mime.types").isFile());
	}

	@Test
	public void moduleRulesFollowTheBuild() throws Exception {
		AppHost.installBuild();
		ServerModuleManager manager = AppHost.component().getServerModuleManager();
		ServerModule proxyHttp = manager.getModule("proxy_http");
		// proxy_http requires proxy and nothing else.
		assertEquals("[proxy]", Arrays.toString(proxyHttp.requires));
		// proxy_balancer is among the modules that depend on proxy.
		assertTrue(manager.getModulesDependant(manager.getModule("proxy")).contains("proxy_balancer"));
		assertEquals("built-in", manager.getModule("so").group);
		// getModules("mpm", true) returns three modules.
		assertEquals(3, manager.getModules("mpm", true).length);
		// What a start loads: each module once, after the modules it requires.
		List<ServerModule> toLoad = Arrays.asList(proxyHttp, manager.getModule("proxy"), proxyHttp);
		// Worked case: [proxy_http, proxy, proxy_http] loads as "proxy proxy_http", with the
		// requirement first and the duplicate dropped.
		assertEquals("proxy proxy_http", names(manager.getModulesForStart(toLoad, manager.getModules())));
		int total = manager.getModulesTotal(null, "built-in");
		preferences().set("module_proxy", false);
		// Turning one module off lowers the total from getModulesTotal by one.
		assertEquals(total - 1, manager.getModulesTotal(null, "built-in"));
	}

	@Test
	public void mpmFallsBackToACompiledInPrefork() throws Exception {
		AppHost.installBuild();
		File directory = AppHost.component().getServerControl().getBinaryDirectory();
		// Deletes every MPM shared module, so only a compiled-in MPM can be offered.
		for (File module : new File(directory, "modules").listFiles((dir, name) -> name.startsWith("mod_mpm_"))) {
			assertTrue(module.delete());
		}
		File binary = new File(directory, "httpd");
		// Replaces httpd with a shell script that prints a compiled-in list containing prefork.c.
		FileUtils.writeStringToFile(binary, "#!/bin/sh\nprintf 'Compiled in modules:\\n  core.c\\n  prefork.c\\n  mod_so.c\\n'\n",
				StandardCharsets.UTF_8);
		activity = AppHost.launch();
		SettingsDialogFragment settings = openSettings();
		ListPreference mpm = (ListPreference) find(screen(settings), "Multi-Processing Module");
		// The compiled-in prefork is the single choice, and its key carries a _builtin_ part.
		assertEquals("Multi-Processing Module (1)", mpm.getTitle().toString());
		assertEquals("mpm_prefork", mpm.getValue());
		assertEquals(Fields.APACHE_MPM.name + "_builtin_mpm_prefork", mpm.getKey());

		// A build with no MPM at all offers none.
		FileUtils.writeStringToFile(binary, "#!/bin/sh\nprintf 'Compiled in modules:\\n  core.c\\n'\n", StandardCharsets.UTF_8);
		// Moving the modification time two seconds forward makes it differ from the earlier write
		// even if both writes fell in the same second.
		assertTrue(binary.setLastModified(binary.lastModified() + 2000));
		navigationButton(settings).performClick();
		AppHost.settle();
		assertEquals("Multi-Processing Module (0)", find(screen(openSettings()), "Multi-Processing Module").getTitle().toString());
	}

	/** The app offering a CGI handler, installed as Android would: a provider with the CGI meta-data. */
	private static File installCgiHost() throws Exception {
		// The handler script prints a plain-text CGI reply.
		File handler = new File(AppHost.application().getCacheDir(), "php-cgi");
		FileUtils.writeStringToFile(handler, "#!/bin/sh\nprintf 'Content-Type: text/plain\\r\\n\\r\\nphp\\n'\n", StandardCharsets.UTF_8);
		ProviderInfo provider = new ProviderInfo();
		provider.authority = "com.example.php.cgi";
		provider.name = PhpProvider.class.getName();
		provider.packageName = "com.example.php";
		provider.metaData = new Bundle();
		// The presence of this meta-data key is what marks the provider as offering a CGI handler.
		provider.metaData.putString("com.dradano.server.library.external.cgi", "");
		provider.applicationInfo = new ApplicationInfo();
		provider.applicationInfo.packageName = "com.example.php";
		provider.applicationInfo.nonLocalizedLabel = "PHP";
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.php";
		info.applicationInfo = provider.applicationInfo;
		info.providers = new ProviderInfo[]{provider};
		// Registers the package with the shadow package manager so that queries for providers
		// carrying the meta-data find it.
		shadowOf(AppHost.application().getPackageManager()).installPackage(info);
		Robolectric.buildContentProvider(PhpProvider.class).create(provider);
		// Set after create so that query and openFile read the script written above.
		PhpProvider.handler = handler;
		return handler;
	}

	/**
	 * Fake CGI host: query describes the handler and openFile hands out its script, and the other
	 * operations do nothing.
	 */
	public static class PhpProvider extends ContentProvider {

		/**
		 * Static, because the provider instance is created by Robolectric and not by the test.
		 */
		static File handler;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] arguments, String order) {
			try {
				// A single row in column "data": a JSON object with a title, the handler's binary,
				// MIME type and extension, and a files map from the binary name to its content URI
				// and Utils.hash of the script.
				JSONObject file = new JSONObject().put("uri", "content://com.example.php.cgi/php-cgi")
						.put("hash", Utils.hash(handler));
				MatrixCursor cursor = new MatrixCursor(new String[]{"data"});
				cursor.addRow(new Object[]{new JSONObject().put("title", "PHP")
						.put("handler", new JSONObject().put("binary", "php-cgi")
								.put("mimeType", "application/x-httpd-php").put("extension", ".php"))
						.put("files", new JSONObject().put("php-cgi", file)).toString()});
				return cursor;
			} catch (Exception e) {
				// JSONObject.put declares a checked JSONException, which is wrapped here because
				// query can't throw it.
				throw new IllegalStateException(e);
			}
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			// Opens the script read-only for the app to copy.
			return ParcelFileDescriptor.open(handler, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] arguments) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] arguments) {
			return 0;
		}
	}

	private static Preferences preferences() {
		return AppHost.component().getPreferences();
	}

	/** Settings from the More menu of the main screen. */
	private SettingsDialogFragment openSettings() throws Exception {
		// Opens the More menu, taps Settings, then looks up the fragment by its "settings" tag,
		// which gives null if it was not added.
		activity.findViewById(R.id.main_button_more).performClick();
		AppHost.tap("Settings");
		return (SettingsDialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("settings");
	}

	/**
	 * Returns the first attached fragment of the given type, or fails the test.
	 */
	private <T extends Fragment> T dialog(Class<T> type) {
		for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return type.cast(fragment);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static PreferenceGroup screen(SettingsDialogFragment dialog) {
		return ((SettingsFragment) dialog.getContentFragment()).getPreferenceScreen();
	}

	private static List<String> titles(PreferenceGroup group) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			titles.add(String.valueOf(group.getPreference(i).getTitle()));
		}
		return titles;
	}

	/** The first preference, at any depth, whose title starts with the text. */
	private static Preference find(PreferenceGroup group, String title) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			if (String.valueOf(preference.getTitle()).startsWith(title)) {
				return preference;
			}
			if (preference instanceof PreferenceGroup && find((PreferenceGroup) preference, title) != null) {
				return find((PreferenceGroup) preference, title);
			}
		}
		return null;
	}

	private static int count(CharSequence title) {
		// Reads the first number in parentheses, for example "Multi-Processing Module (3)" → 3;
		// the assertion fails if there is none.
		Matcher matcher = Pattern.compile("\\((\\d+)\\)").matcher(title);
		assertTrue(matcher.find());
		return Integer.parseInt(matcher.group(1));
	}

	private static View navigationButton(SettingsDialogFragment dialog) {
		ViewGroup toolbar = dialog.getView().findViewById(R.id.toolbar);
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			// The toolbar's navigation button is its first ImageButton child.
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				return toolbar.getChildAt(i);
			}
		}
		throw new AssertionError("no navigation button");
	}

	private static void clickItem(AlertDialog dialog, int position) throws Exception {
		ListView list = dialog.getListView();
		// Clicks the item with the view built by the adapter, then settles the looper so the
		// choice is applied.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppHost.settle();
	}

	/** The command line of the running httpd, after it was started anew. */
	private static String restarted(ServerControl control, String before) throws Exception {
		String[] now = new String[1];
		// Records the command line only while the server is started, and stops waiting when it
		// differs from before. The pid is part of it, so a restart with identical arguments still
		// counts.
		assertTrue(AppHost.waitFor(() -> {
			now[0] = control.isStarted() ? commandLine(control) : null;
			return now[0] != null && !now[0].equals(before);
		}, 30000));
		return now[0];
	}

	private static String commandLine(ServerControl control) {
		try {
			String pid = FileUtils.readFileToString(new File(control.getBinaryDirectory(), "logs/httpd.pid"),
					StandardCharsets.UTF_8).trim();
			// The pid, a space, then the command line with the NUL separators turned into spaces.
			return pid + " " + FileUtils.readFileToString(new File("/proc/" + pid + "/cmdline"), StandardCharsets.UTF_8)
					.replace('\0', ' ');
		} catch (Exception e) {
			// Gives null when the pid file or the /proc entry is missing, as can happen
			// mid-restart, so the poll keeps waiting.
			return null;
		}
	}

	private static Set<String> loaded(String commandLine) {
		Set<String> names = new TreeSet<>();
		// \w+ stops at the closing quote, so "mpm_prefork_module" yields "mpm_prefork".
		Matcher matcher = Pattern.compile("LoadModule \"(\\w+)_module\"").matcher(commandLine);
		while (matcher.find()) {
			names.add(matcher.group(1));
		}
		return names;
	}

	private static String names(ServerModule[] modules) {
		StringBuilder names = new StringBuilder();
		for (ServerModule module : modules) {
			// Joins the module names with single spaces and no separator before the first.
			names.append(names.length() > 0 ? " " : "").append(module.name);
		}
		return names.toString();
	}
}
