/*
 * Sets up the top level of settings purely by acting on the builder. Each group factory gets a
 * sub-builder over its own category, sharing the stored values, preferences and server control.
 */
package com.dradano.server.library.activity.preferences.factory;

import androidx.preference.Preference;

import com.dradano.server.library.R;
import com.dradano.server.library.activity.preferences.factory.generic.PreferenceFactoryGroupGeneric;
import com.dradano.server.library.activity.preferences.factory.logs.PreferenceFactoryGroupLogs;

import javax.inject.Inject;

/**
 * The root settings screen: the generic group, then the logs group, each under its own title.
 */
public class PreferenceFactoryApplication implements PreferenceFactory {

    private final PreferenceFactoryGroupGeneric groupGeneric;
    private final PreferenceFactoryGroupLogs groupLogs;

    @Inject
    public PreferenceFactoryApplication(
            PreferenceFactoryGroupGeneric groupGeneric,
            PreferenceFactoryGroupLogs groupLogs
    ) {
        this.groupGeneric = groupGeneric;
        this.groupLogs = groupLogs;
    }

    @Override
    public Preference create(PreferenceBuilder builder) {
        // Each createGroup adds its category immediately, so the call order is the display order.
        groupGeneric.create(builder.createGroup(R.string.settings_group_generic));
        groupLogs.create(builder.createGroup(R.string.settings_group_logs));
        // Returns null because the children were added directly; PreferenceBuilder.add then adds
        // nothing and sets no dismiss listener.
        return null;
    }
}
