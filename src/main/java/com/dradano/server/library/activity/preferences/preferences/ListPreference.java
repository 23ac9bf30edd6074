/*
 * List preference built either straight from titles and ids, or from a form Field and its
 * FieldValue options, whose titles become entries and whose ids, as strings, become entry values.
 * It is not persisted by the framework. When a Preferences object is given, each chosen value is
 * written to it under the key before a separately stored listener is asked. Without Preferences no
 * change handler is installed at all.
 */
package com.dradano.server.library.activity.preferences.preferences;

import android.content.Context;

import com.dradano.server.library.form.fields.Field;
import com.dradano.server.library.form.fields.FieldValue;
import com.dradano.server.library.preferences.Preferences;

public class ListPreference extends androidx.preference.ListPreference {

    private OnPreferenceChangeListener listener = null;

    public ListPreference(
            final Context context,
            final Preferences preferences,
            Field<FieldValue> field,
            FieldValue[] values,
            String value
    ) {
        // A null value falls back to the field's default turned into a string. For example, a
        // default of 3 gives "3", which then serves as both the default and the initial selection.
        this(
                context,
                preferences,
                field.name,
                field.getTitle(context),
                field.getSummary(context),
                value == null ? String.valueOf(field.defaultValue) : value,
                getTitles(context, values),
                getIds(values)
        );
    }

    public ListPreference(
            final Context context,
            final Preferences preferences,
            String key,
            String title,
            String summary,
            String defaultValue,
            CharSequence[] entries,
            String[] entryValues
    ) {
        super(context);
        // Persistence is off, so the framework's own storage is bypassed and the selection lives
        // in this object until the change handler copies it to Preferences.
        setPersistent(false);
        setTitle(title);
        setDialogTitle(title);
        setSummary(summary);
        setEntries(entries);
        setEntryValues(entryValues);
        setKey(key);
        setDefaultValue(defaultValue);
        setValue(defaultValue);
        if (preferences != null) {
            super.setOnPreferenceChangeListener((preference, newValue) -> {
                String value = (String)newValue;
                preferences.set(getKey(), value);
                // The value reaches Preferences even when the listener then rejects the change.
                return listener == null || listener.onPreferenceChange(preference, value);
            });
        }
    }

    /**
     * Titles and the ids from getIds are parallel arrays: index i of each refers to the same
     * option, which lets a chosen entry map back to its id.
     */
    private static CharSequence[] getTitles(Context context, FieldValue[] values) {
        CharSequence[] titles = new CharSequence[values.length];
        for (int i = 0; i < values.length; i++) {
            titles[i] = values[i].getTitle(context);
        }
        return titles;
    }

    private static String[] getIds(FieldValue[] values) {
        String[] ids = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            ids[i] = String.valueOf(values[i].id);
        }
        return ids;
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
    }

    @Override
    public int findIndexOfValue(String value) {
        return super.findIndexOfValue(value);
    }

    @Override
    public void setOnPreferenceChangeListener(OnPreferenceChangeListener onPreferenceChangeListener) {
        listener = onPreferenceChangeListener;
    }

    @Override
    public OnPreferenceChangeListener getOnPreferenceChangeListener() {
        return listener;
    }
}
