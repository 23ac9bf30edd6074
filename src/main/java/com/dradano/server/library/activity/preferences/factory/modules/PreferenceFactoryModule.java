/*
 * Turns one ServerModule into a checkbox preference whose title and HTML-rendered summary come
 * from the module. A module with no group that is available gets its preference key and stays
 * editable, defaulting to checked when nothing is stored yet. Any other module is shown locked,
 * and it is checked only when its group is "built-in".
 */
package com.dradano.server.library.activity.preferences.factory.modules;

import android.app.Activity;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.dradano.server.library.activity.preferences.factory.PreferenceBuilder;
import com.dradano.server.library.activity.preferences.factory.PreferenceFactory;
import com.dradano.server.library.model.module.ServerModule;
import com.dradano.server.library.model.module.ServerModuleManager;
import com.dradano.server.library.service.Utils;

public class PreferenceFactoryModule implements PreferenceFactory
{
    private final ServerModule module;
    private final ServerModuleManager serverModuleManager;

    public PreferenceFactoryModule(ServerModuleManager serverModuleManager, ServerModule module)
    {
        this.serverModuleManager = serverModuleManager;
        this.module = module;
    }

    @Override
    public Preference create(PreferenceBuilder builder)
    {
        Activity activity = builder.getActivity();

        CheckBoxPreference preference = builder.createCheckboxPreference(
                module.getTitleWithStatus(activity),
                Utils.fromHtml(module.getSummary(activity, serverModuleManager)),
                module.available ? module.getNamePreference() : null);

        if (module.group == null && module.available)
        {
            // Only a missing stored value forces checked, so a user's earlier choice to uncheck
            // survives a rebuild.
            if (builder.getValue(preference.getKey()) == null)
            {
                preference.setChecked(true);
            }
        }
        else
        {
            // For example, a module in group "built-in" shows checked, while an unavailable module
            // with no group shows unchecked. Neither can be toggled.
            preference.setChecked("built-in".equals(module.group));
            preference.setEnabled(false);
            preference.setSelectable(false);
        }
        return preference;
    }
}
