/*
 * Creates the log-limit setting as a list preference keyed by Fields.LOGS_LIMIT, with its choices
 * from Fields.LOGS_LIMIT_VALUES. The class has an empty constructor and no fields, so each create
 * call depends only on the given builder.
 */
package com.dradano.server.library.activity.preferences.factory.logs;

import androidx.preference.Preference;

import com.dradano.server.library.activity.preferences.factory.PreferenceBuilder;
import com.dradano.server.library.activity.preferences.factory.PreferenceFactory;
import com.dradano.server.library.form.fields.Fields;

import javax.inject.Inject;

public class PreferenceFactoryLogsLimit implements PreferenceFactory {

    @Inject
    public PreferenceFactoryLogsLimit() {}

    @Override
    public Preference create(PreferenceBuilder builder) {
        return builder.createListPreference(
                Fields.LOGS_LIMIT,
                Fields.LOGS_LIMIT_VALUES
        );
    }
}
