/*
 * Fills a preference screen with one checkbox entry per server module, asking the manager for
 * three module lists and handing each module to a PreferenceFactoryModule. The first list goes
 * straight onto the builder's screen. The second and third, when non-empty, each go into a new
 * group titled with a string resource. create returns null because its result is the entries added
 * to the builder.
 */
package com.dradano.server.library.activity.preferences.factory.modules;

import androidx.annotation.StringRes;
import androidx.preference.Preference;

import com.dradano.server.library.R;
import com.dradano.server.library.activity.preferences.factory.PreferenceBuilder;
import com.dradano.server.library.activity.preferences.factory.PreferenceFactory;
import com.dradano.server.library.model.module.ServerModule;
import com.dradano.server.library.model.module.ServerModuleManager;

import javax.inject.Inject;

public class PreferenceFactoryGroupModules implements PreferenceFactory
{
    public static final String KEY_MODULES = "modules";

    private final ServerModuleManager manager;

    @Inject
    public PreferenceFactoryGroupModules(ServerModuleManager manager)
    {
        this.manager = manager;
    }

    @Override
    public Preference create(PreferenceBuilder builder)
    {
        // With a null title these entries land directly on the current screen, not in a group.
        add(builder, manager.getModules(null, true), null);
        add(builder, manager.getModules(null, false), R.string.unavailable_in_build);
        add(builder, manager.getModules("built-in", null),
                R.string.builtin);

        return null;
    }

    private void add(PreferenceBuilder builder, ServerModule[] modules,
                     @StringRes Integer title)
    {
        // An empty list adds nothing, not even an empty group header.
        if (modules.length > 0)
        {
            if (title != null)
            {
                // Reassigning the local builder makes the loop below add into the new group
                // instead of the outer screen.
                builder = builder.createGroup(title);
            }
            for (ServerModule module: modules)
            {
                builder.add(new PreferenceFactoryModule(manager, module));
            }
        }
    }
}
