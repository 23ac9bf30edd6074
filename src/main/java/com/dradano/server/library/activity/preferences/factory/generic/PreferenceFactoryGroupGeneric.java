/*
 * Groups the generic settings: it holds one injected start-on-boot factory and, when create runs,
 * hands that factory to the builder instead of building a preference itself.
 */
package com.dradano.server.library.activity.preferences.factory.generic;

import androidx.preference.Preference;

import com.dradano.server.library.activity.preferences.factory.PreferenceBuilder;
import com.dradano.server.library.activity.preferences.factory.PreferenceFactory;

import javax.inject.Inject;

public class PreferenceFactoryGroupGeneric implements PreferenceFactory {

    private final PreferenceFactoryStartOnBoot startOnBoot;

    @Inject
    public PreferenceFactoryGroupGeneric(PreferenceFactoryStartOnBoot startOnBoot) {
        this.startOnBoot = startOnBoot;
    }

    @Override
    public Preference create(PreferenceBuilder builder) {
        builder.add(startOnBoot);
        // Null means the group yields no Preference of its own; its only output is the
        // start-on-boot factory added to the builder above.
        return null;
    }
}
