/*
 * Creates the start-on-boot setting as a checkbox preference keyed by Fields.START_ON_BOOT. The
 * class holds no state, so each create call depends only on the builder passed in.
 */
package com.dradano.server.library.activity.preferences.factory.generic;

import androidx.preference.Preference;

import com.dradano.server.library.activity.preferences.factory.PreferenceBuilder;
import com.dradano.server.library.activity.preferences.factory.PreferenceFactory;
import com.dradano.server.library.form.fields.Fields;

import javax.inject.Inject;

public class PreferenceFactoryStartOnBoot implements PreferenceFactory {

    @Inject
    public PreferenceFactoryStartOnBoot() {

    }

    @Override
    public Preference create(PreferenceBuilder builder) {
        return builder.createCheckboxPreference(Fields.START_ON_BOOT);
    }
}
