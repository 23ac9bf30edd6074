/*
 * Builds a multi-select list preference of the applications that Cgi reports as having a provider,
 * stored under Fields.APACHE_CGI with package names as values and titles as labels. Before
 * enabling it, it checks that the Apache modules a CGI setup depends on are enabled in
 * ServerModuleManager. If the list is empty or modules are missing, the dialog message explains
 * why. Only when both checks pass does changing the selection restart the server.
 */
package com.dradano.server.apache.activity.preferences.factory;

import android.content.Context;
import android.text.TextUtils;

import androidx.preference.Preference;

import com.dradano.server.apache.R;
import com.dradano.server.library.activity.preferences.factory.PreferenceBuilder;
import com.dradano.server.library.activity.preferences.factory.PreferenceFactory;
import com.dradano.server.library.activity.preferences.preferences.MultiSelectListPreference;
import com.dradano.server.library.form.fields.Fields;
import com.dradano.server.library.model.module.ServerModule;
import com.dradano.server.library.model.module.ServerModuleManager;
import com.dradano.server.library.server.cgi.Cgi;
import com.dradano.server.library.service.EventMessage;
import com.dradano.server.library.service.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class PreferenceFactoryCgi implements PreferenceFactory {

    private final ServerModuleManager serverModuleManager;

    @Inject public PreferenceFactoryCgi(ServerModuleManager serverModuleManager) {
        this.serverModuleManager = serverModuleManager;
    }

    @Override
    public Preference create(PreferenceBuilder builder) {

        Context context = builder.getActivity();

        // Map from package name to display title: keys become the stored values and map values
        // become the visible labels.
        Map<String, String> applications = Cgi.getApplicationsWithProvider(context);

        // Keys are copied to an array once so titles can be filled in the same order, keeping
        // index i of both arrays on the same application.
        String[] applicationPackages = applications.keySet().toArray(new String[0]);
        CharSequence[] applicationTitles = new CharSequence[applicationPackages.length];
        for (int i = 0; i < applicationPackages.length; ++i) {
            applicationTitles[i] = applications.get(applicationPackages[i]);
        }

        MultiSelectListPreference preference = builder.createMultiSelectListPreference(
                R.string.cgi,
                R.string.cgi_summary,
                Fields.APACHE_CGI,
                applicationTitles,
                applicationPackages
        );

        String[] modulesMissing = getMissingModules();

        // An empty application list is reported first, even when modules are also missing; in both
        // error cases no restart-on-change hook is attached.
        if (applicationTitles.length <= 0) {
            preference.setDialogMessage(Utils.fromHtml(context.getString(R.string.cgi_preference_empty)));
        } else if (modulesMissing.length > 0) {
            preference.setDialogMessage(
                    Utils.fromHtml(
                            EventMessage.error(
                                    context,
                                    context.getString(
                                            R.string.error_mpm_missing_modules,
                                            TextUtils.join(", ", modulesMissing)
                                    )
                            )
                    )
            );
        } else {
            builder.onChangeRestartServer(preference);
        }

        return preference;
    }

    /**
     * Matched against ServerModule.name with case-sensitive equals; the order here is the order
     * missing names are listed in.
     */
    private final String[] requiredModules = new String[]{"actions", "alias", "cgi", "cgid", "env", "mime"};

    /**
     * Checks every required name against every enabled module and collects those with no match,
     * wrapped in <b> tags for the HTML dialog text. Example: with only "alias" and "mime" enabled
     * the result is <b>actions</b>, <b>cgi</b>, <b>cgid</b>, <b>env</b>.
     */
    private String[] getMissingModules() {
        ServerModule[] modulesEnabled = serverModuleManager.getModulesEnabled();
        List<String> missing = new ArrayList<>();
        for (String required: requiredModules) {
            boolean found = false;
            for (ServerModule module: modulesEnabled) {
                if (required.equals(module.name)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                missing.add("<b>" + required + "</b>");
            }
        }
        return missing.toArray(new String[0]);
    }
}
