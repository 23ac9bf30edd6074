/*
 * Multi-select list preference that, on each change, stores the chosen set in Preferences as a
 * string array under its key and then asks a separately stored listener. setValues(String) goes
 * the other way, parsing a stored string with Preferences into the current selection.
 */
package com.dradano.server.library.activity.preferences.preferences;

import android.content.Context;

import androidx.collection.ArraySet;

import com.dradano.server.library.preferences.Preferences;

import java.util.Collections;
import java.util.Set;

public class MultiSelectListPreference extends androidx.preference.MultiSelectListPreference {

    private final Preferences preferences;
    private OnPreferenceChangeListener listener = null;

    public MultiSelectListPreference(
            final Context context,
            final Preferences preferences
    ) {
        super(context);
        super.setOnPreferenceChangeListener((preference, newValue) -> {
            @SuppressWarnings("unchecked") Set<String> value = (Set<String>)newValue;
            // preferences is used without a null check, so it must be given. The array order
            // follows the Set's iteration order.
            preferences.set(getKey(), value.toArray(new String[]{}));
            return listener == null || listener.onPreferenceChange(preference, newValue);
        });
        this.preferences = preferences;
    }

    @Override
    public void setOnPreferenceChangeListener(OnPreferenceChangeListener onPreferenceChangeListener) {
        listener = onPreferenceChangeListener;
    }

    @Override
    public OnPreferenceChangeListener getOnPreferenceChangeListener() {
        return listener;
    }

    public void setValues(String value) {
        // A null parse result gives an empty selection rather than an error.
        String[] strings = preferences.parseStrings(value);
        ArraySet<String> values = new ArraySet<>();
        if (strings != null) {
            Collections.addAll(values, strings);
        }
        setValues(values);
    }

}
