package com.dradano.server.library.activity.preferences.factory;

import androidx.preference.Preference;

/**
 * Makes one preference, or, for a group, adds its children through the builder and returns null.
 */
public interface PreferenceFactory {

    /**
     * For a nested screen's entry this is called again when that screen closes, so it must give
     * the same kind of result each time.
     */
    Preference create(PreferenceBuilder builder);
}
