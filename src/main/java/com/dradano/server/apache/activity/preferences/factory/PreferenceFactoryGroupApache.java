/*
 * Collects the four Apache-specific preference factories and registers them with the builder in a
 * fixed order: modules, MPM, CGI, reinstall files.
 */
package com.dradano.server.apache.activity.preferences.factory;

import androidx.preference.Preference;

import com.dradano.server.library.activity.preferences.factory.PreferenceBuilder;
import com.dradano.server.library.activity.preferences.factory.PreferenceFactory;
import com.dradano.server.library.activity.preferences.factory.PreferenceFactoryReinstallFiles;
import com.dradano.server.library.activity.preferences.factory.modules.PreferenceFactoryModules;

import javax.inject.Inject;

public class PreferenceFactoryGroupApache implements PreferenceFactory {

    private final PreferenceFactoryMpm mpm;
    private final PreferenceFactoryModules modules;
    private final PreferenceFactoryReinstallFiles reinstallFiles;
    private final PreferenceFactoryCgi cgi;

    @Inject public PreferenceFactoryGroupApache(
            PreferenceFactoryMpm mpm,
            PreferenceFactoryModules modules,
            PreferenceFactoryReinstallFiles reinstallFiles,
            PreferenceFactoryCgi cgi
    ) {
        this.mpm = mpm;
        this.modules = modules;
        this.reinstallFiles = reinstallFiles;
        this.cgi = cgi;
    }

    @Override
    public Preference create(PreferenceBuilder builder) {
        // The chain relies on add returning the builder, and the order of these calls sets the
        // order of the entries. This order differs from the constructor's parameter order.
        builder.add(modules).add(mpm).add(cgi).add(reinstallFiles);
        // Nothing is returned; the entries reach the screen only through the builder.
        return null;
    }
}
