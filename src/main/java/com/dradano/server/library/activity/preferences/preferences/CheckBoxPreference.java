/*
 * Check box preference that, on each change, shows the new state and writes it under its key to
 * the given Preferences when that object is not null. Only then does it ask a separately stored
 * listener. Overriding the listener setter keeps the internal handler installed, so a caller's
 * listener runs after the store rather than replacing it.
 */
package com.dradano.server.library.activity.preferences.preferences;

import android.content.Context;

import com.dradano.server.library.preferences.Preferences;

public class CheckBoxPreference extends androidx.preference.CheckBoxPreference {

    private OnPreferenceChangeListener listener = null;

    public CheckBoxPreference(Context context, final Preferences preferences) {
        super(context);
        super.setOnPreferenceChangeListener((preference, newValue) -> {
            Boolean value = (Boolean)newValue;
            setChecked(value);
            if (preferences != null) {
                preferences.set(getKey(), value);
            }
            // With no listener set, returning true lets the framework accept the change.
            return listener == null || listener.onPreferenceChange(preference, value);
        });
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
