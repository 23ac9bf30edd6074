/*
 * Reads and writes the server's settings through the shared Preferences store, and each getter
 * supplies a default when nothing is saved. Network values fall back to the Network's default
 * interface and the field defaults. The root directory falls back to a "root" folder under the
 * app's files. The public, log, config, data and temp directories are fixed children of whatever
 * root the caller passes in. The installed package is kept as JSON text and rebuilt on each read.
 * Module choices are read back by scanning keys that start with ServerModule.PREFERENCE_PREFIX.
 */
package com.dradano.server.library.server;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.form.fields.FieldValue;
import com.dradano.server.library.form.fields.Fields;
import com.dradano.server.library.model.InstallPackage;
import com.dradano.server.library.model.manager.Network;
import com.dradano.server.library.model.module.ServerModule;
import com.dradano.server.library.preferences.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The server's settings: where it listens, its root directory and the directories in it, the
 * installed package, enabled CGIs and modules, and the app log settings.
 */
@Singleton
public class ServerPreferences {

    /**
     * Key that holds the root directory path; when it is absent, getRootDirectory builds the
     * default path instead.
     */
    private static final String ROOT_DIRECTORY = "root_directory";
    /**
     * Key for the installed package, stored as the JSON text that setInstalledPackage writes and
     * getInstalledPackage parses.
     */
    private static final String INSTALLED_PACKAGE = "installed_package";

    private final LibraryApplication application;
    protected final Preferences preferences;
    private final Network network;

    @Inject
    public ServerPreferences(LibraryApplication application, Preferences preferences, Network network) {
        this.application = application;
        this.preferences = preferences;
        this.network = network;
    }

    /**
     * The id of the interface to listen on; all interfaces when none is saved.
     */
    public String getAddress() {
        // The default is taken from network.getDefault() on every call, so it follows that object
        // rather than being saved.
        return preferences.getString(Fields.NETWORK_ADDRESS.name, network.getDefault().id);
    }

    public void setAddress(String address) {
        preferences.set(Fields.NETWORK_ADDRESS.name, address);
    }

    public int getPort() {
        // The port is stored as text, and a saved value that is not a whole number makes parseInt
        // throw NumberFormatException instead of using the default; for example "8080" gives 8080.
        return Integer.parseInt(preferences.getString(Fields.NETWORK_PORT.name, Fields.NETWORK_PORT.defaultValue));
    }

    public void setPort(int port) {
        preferences.set(Fields.NETWORK_PORT.name, String.valueOf(port));
    }

    public ServerNetworkFallback getFallback() {
        // The action falls back to the field's default value, while the address is read through
        // the Fields overload with no explicit default.
        return new ServerNetworkFallback(
                preferences.getString(Fields.NETWORK_FALLBACK.name, Fields.NETWORK_FALLBACK.defaultValue),
                preferences.getString(Fields.NETWORK_FALLBACK_ADDRESS));
    }

    public void setFallback(ServerNetworkFallback fallback) {
        // Writes the action and the address under the two keys that getFallback reads.
        preferences.set(Fields.NETWORK_FALLBACK.name, fallback.action);
        preferences.set(Fields.NETWORK_FALLBACK_ADDRESS.name, fallback.address);
    }

    /**
     * Defaults to the app's directory on the external storage, which needs no permission.
     */
    public File getRootDirectory() {
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used in its place.
        File external = application.getExternalFilesDir(null);
        // A saved path always wins; otherwise the result is the absolute path of a "root" folder
        // under the chosen files directory.
        return new File(preferences.getString(ROOT_DIRECTORY,
                new File(external != null ? external : application.getFilesDir(), "root").getAbsolutePath()));
    }

    public void setRootDirectory(String path) {
        preferences.set(ROOT_DIRECTORY, path);
    }

    /**
     * Resolves against the root the caller passes, not the saved one, and creates nothing on disk;
     * the same holds for the directory getters below.
     */
    public File getPublicDirectory(File root) {
        return new File(root, "public");
    }

    public File getLogDirectory(File root) {
        return new File(root, "log");
    }

    public File getConfigDirectory(File root) {
        return new File(root, "config");
    }

    public File getDataDirectory(File root) {
        return new File(root, "data");
    }

    public File getTempDirectory(File root) {
        return new File(root, "temp");
    }

    /**
     * Package names of the enabled CGI applications, or null.
     */
    public String[] getEnabledCgi() {
        // The saved field is one string, and parseStrings splits it into the package names.
        return preferences.parseStrings(preferences.getString(Fields.APACHE_CGI));
    }

    /**
     * A module with no saved choice counts as enabled.
     */
    public boolean isModuleEnabled(ServerModule module) {
        // Only the exact string "false" disables a module; a missing key (null) or any other
        // value, such as "true", counts as enabled.
        return !"false".equals(preferences.getString(module.getNamePreference(), null));
    }

    /**
     * Names of the modules with a saved choice, whether or not the installed build has them.
     */
    public List<String> getModulesChosen() {
        List<String> names = new ArrayList<>();
        // Only string-valued entries are scanned, and the prefix is cut off so each result is the
        // bare module name.
        for (String name : preferences.getStrings().keySet()) {
            if (name.startsWith(ServerModule.PREFERENCE_PREFIX)) {
                names.add(name.substring(ServerModule.PREFERENCE_PREFIX.length()));
            }
        }
        return names;
    }

    public boolean isStartOnBoot() {
        return preferences.getBoolean(Fields.START_ON_BOOT);
    }

    public InstallPackage getInstalledPackage() {
        String data = preferences.getString(INSTALLED_PACKAGE, null);
        try {
            // A missing value gives null, and so does saved text that is not valid JSON, because
            // the JSONException is caught; a caller cannot tell the two cases apart.
            return data == null ? null : new InstallPackage(new JSONObject(data));
        } catch (JSONException ignored) {
            return null;
        }
    }

    public void setInstalledPackage(InstallPackage installPackage) throws JSONException {
        // Null stores null; if toJson throws JSONException, it propagates before anything is
        // written.
        preferences.set(INSTALLED_PACKAGE, installPackage == null ? null : installPackage.toJson().toString());
    }

    public LogPreferences getLog() {
        // Built fresh on each call, so it reflects the values saved at that moment; backend and
        // limit are looked up against their lists of allowed values.
        return new LogPreferences(
                preferences.getBoolean(Fields.LOGS_ENABLED),
                preferences.getFieldValue(Fields.LOGS_BACKEND, Fields.LOGS_BACKEND_VALUES),
                preferences.getFieldValue(Fields.LOGS_LIMIT, Fields.LOGS_LIMIT_VALUES)
        );
    }

    /**
     * Immutable snapshot returned by getLog; the private constructor means only the enclosing
     * class creates it.
     */
    public static class LogPreferences {
        public final boolean enabled;
        public final FieldValue backend;
        public final FieldValue limit;

        private LogPreferences(boolean enabled, FieldValue backend, FieldValue limit) {
            this.enabled = enabled;
            this.backend = backend;
            this.limit = limit;
        }
    }
}
