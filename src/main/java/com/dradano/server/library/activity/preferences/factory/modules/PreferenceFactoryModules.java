/*
 * Produces the single entry that opens the modules screen. It is a group-screen preference under
 * the "modules" key, with a title holding the module count and a SettingsDialogModulesFragment as
 * its dialog.
 */
package com.dradano.server.library.activity.preferences.factory.modules;

import android.content.Context;

import androidx.preference.Preference;

import com.dradano.server.library.R;
import com.dradano.server.library.activity.preferences.factory.PreferenceBuilder;
import com.dradano.server.library.activity.preferences.factory.PreferenceFactory;
import com.dradano.server.library.activity.preferences.fragments.SettingsDialogModulesFragment;
import com.dradano.server.library.model.module.ServerModuleManager;

import javax.inject.Inject;

public class PreferenceFactoryModules implements PreferenceFactory
{
    private final ServerModuleManager serverModuleManager;

    @Inject
    public PreferenceFactoryModules(ServerModuleManager serverModuleManager)
    {
        this.serverModuleManager = serverModuleManager;
    }

    @Override
    public Preference create(final PreferenceBuilder builder)
    {
        // The builder's activity serves as the Context for the title and summary string lookups.
        Context context = builder.getActivity();
        // The title with its count is computed once, when this entry is created.
        return builder.createPreferenceGroupScreen(PreferenceFactoryGroupModules.KEY_MODULES,
                SettingsDialogModulesFragment.getDialogTitle(context, serverModuleManager),
                context.getString(R.string.modules_summary),
                SettingsDialogModulesFragment::new);
    }
}
