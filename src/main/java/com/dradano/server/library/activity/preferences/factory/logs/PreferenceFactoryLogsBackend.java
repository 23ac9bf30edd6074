/*
 * Creates the logs-backend setting as a list preference keyed by Fields.LOGS_BACKEND, with its
 * choices taken from Fields.LOGS_BACKEND_VALUES. The class holds no state of its own.
 */
package com.dradano.server.library.activity.preferences.factory.logs;

import androidx.preference.Preference;

import com.dradano.server.library.activity.preferences.factory.PreferenceBuilder;
import com.dradano.server.library.activity.preferences.factory.PreferenceFactory;
import com.dradano.server.library.form.fields.Fields;

import javax.inject.Inject;

public class PreferenceFactoryLogsBackend implements PreferenceFactory {

    @Inject
    public PreferenceFactoryLogsBackend() {

    }

    @Override
    public Preference create(PreferenceBuilder builder) {
        return builder.createListPreference(
                Fields.LOGS_BACKEND,
                Fields.LOGS_BACKEND_VALUES
        );
    }
}
