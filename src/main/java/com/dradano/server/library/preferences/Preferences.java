/*
 * Keeps app settings as strings in one SharedPreferences file. Reads go straight to the backend
 * and typed getters parse the string each time, so a Field's default applies only when the stored
 * value is missing or does not match. Every write goes through put, which commits all given values
 * in one edit and then has the lazily resolved ServerControl broadcast status 0. parseStrings
 * reverses the JSON encoding that set(String, String[]) writes.
 */
package com.dradano.server.library.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.form.fields.Field;
import com.dradano.server.library.form.fields.FieldValue;
import com.dradano.server.library.server.ServerControl;

import dagger.Lazy;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Settings stored as strings by name: booleans as "true"/"false", string arrays as JSON arrays.
 */
@Singleton
public class Preferences {

    private final PreferencesBackend backend;
    /**
     * Resolved only when put first runs.
     */
    private final Lazy<ServerControl> serverControl;

    @Inject
    public Preferences(LibraryApplication application, Lazy<ServerControl> serverControl) {
        // The backend is built here around the application context rather than injected.
        backend = new Backend(application);
        this.serverControl = serverControl;
    }

    public String getString(String name, String defaultValue) {
        return backend.get(name, defaultValue);
    }

    public boolean contains(Field field) {
        return backend.contains(field.name);
    }

    public String getString(Field field) {
        return backend.get(field.name, null);
    }

    public boolean getBoolean(Field<Boolean> field) {
        // The default becomes a string so a missing name parses back to it; parseBoolean ignores
        // case, so "TRUE" gives true, while "yes" gives false.
        return Boolean.parseBoolean(backend.get(field.name, String.valueOf(field.defaultValue)));
    }

    public FieldValue getFieldValue(Field<FieldValue> field, FieldValue[] values) {
        // A missing name gives a null id, and value.id.equals(null) is false, so the default is
        // returned; e.g. a stored "b" with values "a" and "c" also gives the default.
        String id = backend.get(field.name, null);
        for (FieldValue value : values) {
            if (value.id.equals(id)) {
                return value;
            }
        }
        return field.defaultValue;
    }

    public Map<String, String> getStrings() {
        // The backend converts each stored value with String.valueOf, so a value of another type
        // appears as its string form.
        return backend.get();
    }

    public void set(String name, String value) {
        Map<String, String> values = new HashMap<>();
        values.put(name, value);
        // A single name still goes through put so the status broadcast follows it.
        put(values);
    }

    public void set(String name, boolean value) {
        set(name, String.valueOf(value));
    }

    public void set(String name, String[] value) {
        set(name, new JSONArray(Arrays.asList(value)).toString());
    }

    public void setBooleans(Map<String, Boolean> booleans) {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, Boolean> entry : booleans.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // All entries are written in one commit and followed by one broadcast, not one per entry.
        put(values);
    }

    private void put(Map<String, String> values) {
        // The backend commits before returning, so the values are written by the time the
        // broadcast goes out.
        backend.put(values);
        // The status broadcast tells every process, and the app's log, to read the settings again.
        serverControl.get().sendStatus(0);
    }

    /**
     * Null for a missing or malformed value.
     */
    public String[] parseStrings(String value) {
        if (value == null) {
            return null;
        }
        try {
            // A value that is not a JSON array, such as "abc", throws JSONException and gives
            // null.
            JSONArray array = new JSONArray(value);
            String[] strings = new String[array.length()];
            for (int i = 0; i < strings.length; i++) {
                strings[i] = array.getString(i);
            }
            return strings;
        } catch (JSONException ignored) {
            return null;
        }
    }

    /**
     * Reopened on each access with MODE_MULTI_PROCESS, so a process sees what another one wrote;
     * commit writes before returning for the same reason. A null value removes the name.
     */
    private static class Backend implements PreferencesBackend {

        /**
         * The application context passed in by Preferences.
         */
        private final Context context;

        private Backend(Context context) {
            this.context = context;
        }

        @SuppressWarnings("deprecation")
        private SharedPreferences open() {
            // Every access opens the same file, "preferences".
            return context.getSharedPreferences("preferences", Context.MODE_MULTI_PROCESS);
        }

        @Override
        public String get(String name, String defaultValue) {
            return open().getString(name, defaultValue);
        }

        @Override
        public boolean contains(String name) {
            return open().contains(name);
        }

        @Override
        public Map<String, String> get() {
            Map<String, String> values = new HashMap<>();
            // getAll returns values of any type, hence String.valueOf; a stored null would become
            // "null".
            for (Map.Entry<String, ?> entry : open().getAll().entrySet()) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return values;
        }

        @Override
        public void put(Map<String, String> preferences) {
            // All entries go into one editor so they land in a single commit.
            SharedPreferences.Editor editor = open().edit();
            for (Map.Entry<String, String> entry : preferences.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            editor.commit();
        }
    }
}
