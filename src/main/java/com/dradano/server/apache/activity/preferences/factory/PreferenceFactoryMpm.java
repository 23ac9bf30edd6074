/*
 * Builds a single-choice list preference for the Apache multi-processing module. Options come from
 * the available modules of the "mpm" group. When that group is empty, the built-in "mpm_prefork"
 * module is offered as the only option, is always selected and is stored under its own key. Each
 * option's label shows the module title with its summary underneath, recoloured to the theme's
 * secondary text colour, and a change of value restarts the server.
 */
package com.dradano.server.apache.activity.preferences.factory;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.dradano.server.apache.R;
import com.dradano.server.apache.server.ApacheServerPreferences;
import com.dradano.server.library.activity.preferences.factory.PreferenceBuilder;
import com.dradano.server.library.activity.preferences.factory.PreferenceFactory;
import com.dradano.server.library.form.fields.Fields;
import com.dradano.server.library.model.module.ServerModule;
import com.dradano.server.library.model.module.ServerModuleManager;
import com.dradano.server.library.service.Utils;

import javax.inject.Inject;

public class PreferenceFactoryMpm implements PreferenceFactory {

    private final ServerModuleManager moduleManager;
    private final ApacheServerPreferences preferences;

    @Inject public PreferenceFactoryMpm(ServerModuleManager moduleManager, ApacheServerPreferences preferences) {
        this.moduleManager = moduleManager;
        this.preferences = preferences;
    }

    @Override
    public Preference create(PreferenceBuilder builder) {
        // Stays null unless the group list is empty and the "mpm_prefork" lookup finds a module.
        ServerModule moduleBuiltin = null;
        // Only the available modules of the "mpm" group.
        ServerModule[] modules = moduleManager.getModules("mpm", true);
        // Without selectable MPM modules, fall back to the built-in prefork module
        if (modules.length > 0) {
            moduleBuiltin = null;
        } else {
            moduleBuiltin = moduleManager.getModule("mpm_prefork");
        }
        // If that lookup also returns null, modules stays empty and the preference is built with
        // zero entries.
        if (moduleBuiltin != null) {
            modules = new ServerModule[]{moduleBuiltin};
        }

        Context context = builder.getActivity();
        CharSequence[] titles = new CharSequence[modules.length];
        String[] values = new String[modules.length];

        for (int i = 0; i < modules.length; ++i) {
            ServerModule module = modules[i];
            titles[i] = createTitle(context, module);
            values[i] = module.name;
        }

        // The title carries the option count, e.g. three modules give the mpm string followed by "
        // (3)". In built-in mode the key becomes Fields.APACHE_MPM.name + "_builtin_mpm_prefork",
        // so that forced value is kept apart from the normal stored choice.
        ListPreference preference = builder.createListPreference(
                context.getString(R.string.mpm) + " (" + modules.length + ")",
                context.getString(R.string.mpm_summary),
                Fields.APACHE_MPM.name
                        + (moduleBuiltin == null ? "" : "_builtin_" + moduleBuiltin.name),
                titles,
                values
        );

        // In built-in mode index 0, the only entry, is selected every time. Otherwise a stored
        // value is kept, and getApacheMPM() is used only when nothing is stored yet.
        if (moduleBuiltin != null) {
            preference.setValueIndex(0);
        } else if (preference.getValue() == null) {
            preference.setValue(preferences.getApacheMPM());
        }

        builder.onChangeRestartServer(preference);

        return preference;
    }

    /**
     * The HTML's font tag becomes a ForegroundColorSpan. The builder copies the same span objects,
     * so each one found in spannable can be replaced in result with a span in the theme's
     * textColorSecondary. The colour is read and the TypedArray recycled before the loop; a
     * missing attribute gives 0. Any other coloured spans in the title or summary HTML are
     * recoloured the same way.
     */
    @SuppressWarnings("all")
    private CharSequence createTitle(Context context, ServerModule module) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(new int[]{
                android.R.attr.textColorSecondary
        });
        Spanned spannable = Utils.fromHtml(
                String.format(
                        "%1$s<br /><font color=#FFFFFF><small>%2$s</small></font>",
                        module.getTitle(),
                        module.getSummary(context, moduleManager)
                )
        );
        ForegroundColorSpan[] spans
                = spannable.getSpans(0, spannable.length(), ForegroundColorSpan.class);
        SpannableStringBuilder result = new SpannableStringBuilder(spannable);
        int color = attributes.getColor(0, 0);
        attributes.recycle();
        for (ForegroundColorSpan span: spans) {
            result.setSpan(
                    new ForegroundColorSpan(color),
                    result.getSpanStart(span),
                    result.getSpanEnd(span),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // The old span is removed after its range is read, because removing it first would
            // make getSpanStart and getSpanEnd return -1.
            result.removeSpan(span);
        }
        return result;
    }
}
