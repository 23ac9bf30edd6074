package com.dradano.server.library.activity.preferences.factory;

import com.dradano.server.library.activity.preferences.factory.modules.PreferenceFactoryGroupModules;

import javax.inject.Inject;

/**
 * Picks the factory for a settings screen by the key of the entry that opened it.
 */
public class PreferenceFactoryProvider {

    private final PreferenceFactoryApplication application;
    private final PreferenceFactoryGroupModules modules;

    @Inject
    public PreferenceFactoryProvider(
            PreferenceFactoryApplication application,
            PreferenceFactoryGroupModules modules
    ) {
        this.application = application;
        this.modules = modules;
    }

    /**
     * The modules screen for its key; the root screen for null.
     */
    public PreferenceFactory get(String parent) {
        // Any other key, including null, gets the root screen. The constant comes first, so a null
        // parent cannot throw.
        return PreferenceFactoryGroupModules.KEY_MODULES.equals(parent) ? modules : application;
    }
}
