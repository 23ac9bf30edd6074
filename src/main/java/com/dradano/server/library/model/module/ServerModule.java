package com.dradano.server.library.model.module;

import android.content.Context;
import android.text.TextUtils;

import com.dradano.server.library.R;

/**
 * A module of the installed build: group is null for modules the user turns on and off,
 * "mpm" for MPMs and "built-in" for modules always loaded; requires names the modules it needs.
 */
public class ServerModule {

    /**
     * This is the stored key prefix; changing it loses every saved module choice.
     */
    public static final String PREFERENCE_PREFIX = "module_";

    public final String name;
    public final String group;
    public final boolean available;
    public final String[] requires;

    public ServerModule(String name, String group, boolean available, String[] requires) {
        this.name = name;
        this.group = group;
        this.available = available;
        this.requires = requires;
    }

    public String getTitle() {
        return name;
    }

    public String getTitleWithStatus(Context context) {
        // An unavailable module gets a localized note after its name.
        return available ? getTitle() : getTitle() + " (" + context.getString(R.string.unavailable_in_build) + ")";
    }

    /**
     * HTML naming the modules this one requires and those that require it.
     */
    public String getSummary(Context context, ServerModuleManager manager) {
        StringBuilder summary = new StringBuilder();
        if (requires.length > 0) {
            // An empty requires array adds nothing to the summary.
            summary.append(context.getString(R.string.module_requires, TextUtils.join(", ", requires)));
        }
        Iterable<String> dependants = manager.getModulesDependant(this);
        // Only checks that one dependant exists, so having none adds nothing.
        if (dependants.iterator().hasNext()) {
            // The break is added only when the requires part came first, so the summary never
            // starts with one.
            summary.append(summary.length() > 0 ? "<br />" : "")
                    .append(context.getString(R.string.module_required_by, TextUtils.join(", ", dependants)));
        }
        return summary.toString();
    }

    /**
     * The preference key that stores whether the module is enabled.
     */
    public String getNamePreference() {
        // For example, "module_" + "ssl" gives "module_ssl".
        return PREFERENCE_PREFIX + name;
    }
}
