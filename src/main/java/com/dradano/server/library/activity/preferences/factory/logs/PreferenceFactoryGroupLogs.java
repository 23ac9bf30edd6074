/*
 * Groups the logging settings. When create runs, three injected factories for the enabled flag,
 * the size limit and the backend are added to the builder, and the builder is then given the field
 * keys that belong together. Like the generic group, it returns null and contributes only through
 * the builder.
 */
package com.dradano.server.library.activity.preferences.factory.logs;

import androidx.preference.Preference;

import com.dradano.server.library.activity.preferences.factory.PreferenceBuilder;
import com.dradano.server.library.activity.preferences.factory.PreferenceFactory;
import com.dradano.server.library.form.fields.Fields;

import javax.inject.Inject;

public class PreferenceFactoryGroupLogs implements PreferenceFactory {

    private final PreferenceFactoryLogsEnabled logsEnabled;
    private final PreferenceFactoryLogsBackend logsBackend;
    private final PreferenceFactoryLogsLimit logsLimit;

    @Inject
    public PreferenceFactoryGroupLogs(
            PreferenceFactoryLogsEnabled logsEnabled,
            PreferenceFactoryLogsBackend logsBackend,
            PreferenceFactoryLogsLimit logsLimit
    ) {
        this.logsEnabled = logsEnabled;
        this.logsBackend = logsBackend;
        this.logsLimit = logsLimit;
    }

    @Override
    public Preference create(PreferenceBuilder builder) {
        // Factories are added in the order enabled, limit, backend, which differs from the
        // constructor order. The key list passed to dependantPreferences starts with LOGS_ENABLED,
        // followed by the backend and limit keys.
        builder.add(logsEnabled).add(logsLimit).add(logsBackend).dependantPreferences(
                Fields.LOGS_ENABLED,
                Fields.LOGS_BACKEND,
                Fields.LOGS_LIMIT
        );
        return null;
    }
}
