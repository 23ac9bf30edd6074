/*
 * Creates the logs-enabled setting as a checkbox preference keyed by Fields.LOGS_ENABLED. This is
 * the same key the logs group lists first when it declares its related preferences.
 */
package com.dradano.server.library.activity.preferences.factory.logs;

import androidx.preference.Preference;

import com.dradano.server.library.activity.preferences.factory.PreferenceBuilder;
import com.dradano.server.library.activity.preferences.factory.PreferenceFactory;
import com.dradano.server.library.form.fields.Fields;

import javax.inject.Inject;

public class PreferenceFactoryLogsEnabled implements PreferenceFactory {

    @Inject
    public PreferenceFactoryLogsEnabled() {

    }

    @Override
    public Preference create(PreferenceBuilder builder) {
        return builder.createCheckboxPreference(Fields.LOGS_ENABLED);
    }
}
