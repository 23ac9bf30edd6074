package com.dradano.server.library.activity.preferences.factory;

import android.app.Activity;

import androidx.annotation.StringRes;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;

import com.dradano.server.library.activity.preferences.preferences.CheckBoxPreference;
import com.dradano.server.library.activity.preferences.preferences.ListPreference;
import com.dradano.server.library.activity.preferences.preferences.MultiSelectListPreference;
import com.dradano.server.library.activity.preferences.preferences.ScreenFragmentPreference;
import com.dradano.server.library.form.fields.Field;
import com.dradano.server.library.form.fields.FieldValue;
import com.dradano.server.library.preferences.Preferences;
import com.dradano.server.library.server.ServerControl;

import java.util.Map;

/**
 * Creates preferences preset from the stored values and adds them to one group (a screen or a
 * titled category) in the order the factories are added.
 */
public class PreferenceBuilder {

    private final Activity activity;
    private final PreferenceGroup group;
    /**
     * Stored values by key. The same map goes to every builder that createGroup makes, so nested
     * groups read the same values.
     */
    private final Map<String, String> values;
    private final Preferences preferences;
    private final ServerControl control;

    public PreferenceBuilder(
            Activity activity,
            PreferenceGroup group,
            Map<String, String> values,
            Preferences preferences,
            ServerControl control
    ) {
        this.activity = activity;
        this.group = group;
        this.values = values;
        this.preferences = preferences;
        this.control = control;
    }

    public Activity getActivity() {
        return activity;
    }

    public ServerControl getServerControl() {
        return control;
    }

    /**
     * The stored value, or null when nothing is stored under the key.
     */
    public String getValue(String key) {
        return values.get(key);
    }

    /**
     * Adds what the factory creates. A nested screen's entry is made again by its factory when that
     * screen closes, so a title that counts what the screen changed stays right.
     */
    public PreferenceBuilder add(PreferenceFactory factory) {
        // A null result means the factory added its own children, as a group does, so nothing is
        // added here.
        Preference preference = factory.create(this);
        if (preference != null) {
            group.addPreference(preference);
            if (preference instanceof ScreenFragmentPreference) {
                ((ScreenFragmentPreference) preference).setOnGroupScreenDismissedListener(() -> {
                    // The factory runs again only to read the new title and summary, and the
                    // preference it returns is dropped. For a screen entry it must return a
                    // preference and add nothing to the builder, or that would be added a second
                    // time.
                    Preference updated = factory.create(this);
                    preference.setTitle(updated.getTitle());
                    preference.setSummary(updated.getSummary());
                });
            }
        }
        return this;
    }

    /**
     * Adds a titled category and returns a builder that adds into it.
     */
    public PreferenceBuilder createGroup(@StringRes int title) {
        // The returned builder adds into the category and shares this builder's values,
        // preferences and control.
        PreferenceCategory category = new PreferenceCategory(activity);
        category.setTitle(title);
        group.addPreference(category);
        return new PreferenceBuilder(activity, category, values, preferences, control);
    }

    /**
     * Each dependant is enabled only while the parent checkbox is checked.
     */
    public void dependantPreferences(Field<?> parent, Field<?>... dependants) {
        for (Field<?> dependant: dependants) {
            // Each dependant must already be in this group, or findPreference returns null and
            // this throws. The parent's name must be the key of a preference in the same
            // hierarchy.
            group.findPreference(dependant.name).setDependency(parent.name);
        }
    }

    public Preference createCheckboxPreference(Field<Boolean> field) {
        CheckBoxPreference preference = createCheckboxPreference(
                field.getTitle(activity), field.getSummary(activity), field.name);
        // The field's default applies only when nothing is stored. A stored value, even "false",
        // stays as set.
        if (getValue(field.name) == null) {
            preference.setChecked(field.defaultValue);
        }
        return preference;
    }

    /**
     * Checked when "true" is stored under the key.
     */
    public CheckBoxPreference createCheckboxPreference(CharSequence title, CharSequence summary,
                                                      String key) {
        CheckBoxPreference preference = new CheckBoxPreference(activity, preferences);
        // Preferences holds the value; Android's own storage would override it when attached.
        preference.setPersistent(false);
        preference.setTitle(title);
        preference.setSummary(summary);
        preference.setKey(key);
        // parseBoolean is false for null and for anything but "true" in any letter case, so an
        // unset key starts unchecked.
        preference.setChecked(Boolean.parseBoolean(getValue(key)));
        return preference;
    }

    public Preference createListPreference(Field<FieldValue> field, FieldValue[] values) {
        return new ListPreference(activity, preferences, field, values, getValue(field.name));
    }

    public ListPreference createListPreference(String title, String summary, String key,
                                               CharSequence[] entries, String[] entryValues) {
        return new ListPreference(activity, preferences, key, title, summary, getValue(key),
                entries, entryValues);
    }

    public MultiSelectListPreference createMultiSelectListPreference(
            @StringRes int title,
            @StringRes int summary,
            Field<?> field,
            CharSequence[] entries,
            String[] entryValues
    ) {
        MultiSelectListPreference preference = new MultiSelectListPreference(activity, preferences);
        preference.setPersistent(false);
        preference.setKey(field.name);
        preference.setTitle(title);
        preference.setDialogTitle(title);
        preference.setSummary(summary);
        preference.setEntries(entries);
        preference.setEntryValues(entryValues);
        // The stored string, possibly null, is passed on unparsed.
        preference.setValues(getValue(field.name));
        return preference;
    }

    /**
     * An entry that opens the screen for key as a dialog made by the factory.
     */
    public Preference createPreferenceGroupScreen(String key, String title, String summary,
            ScreenFragmentPreference.ScreenFragmentPreferenceFactory factory) {
        Preference preference = new ScreenFragmentPreference(activity, key, factory);
        preference.setTitle(title);
        preference.setSummary(summary);
        return preference;
    }

    /**
     * A change to the preference restarts the server if it is running, after Preferences has it.
     */
    public void onChangeRestartServer(Preference preference) {
        preference.setOnPreferenceChangeListener((changed, value) -> {
            // Returning true accepts every value. The restart request does not depend on which
            // value was chosen.
            control.requestRestartIfRunning(null);
            return true;
        });
    }
}
