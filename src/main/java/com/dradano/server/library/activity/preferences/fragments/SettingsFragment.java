/*
 * Preference list whose screen is built in code. onCreatePreferences picks a factory from the
 * provider using the optional "parent" argument, and that factory fills a fresh screen through a
 * PreferenceBuilder holding stored strings, Preferences and ServerControl. The fragment tells a
 * parent SettingsDialogFragment when its view exists and opens screen entries as nested dialogs
 * over that parent. When a nested dialog closes, it walks its whole preference tree to notify
 * every screen entry. Multi-select list entries open the project's own dialog, and all other
 * entries use the default.
 */
package com.dradano.server.library.activity.preferences.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.preference.MultiSelectListPreferenceDialogFragmentCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.dradano.server.library.activity.preferences.factory.PreferenceBuilder;
import com.dradano.server.library.activity.preferences.factory.PreferenceFactoryProvider;
import com.dradano.server.library.activity.preferences.preferences.MultiSelectListPreference;
import com.dradano.server.library.activity.preferences.preferences.MultiSelectListPreferenceDialogFragment;
import com.dradano.server.library.activity.preferences.preferences.ScreenFragmentPreference;
import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.preferences.Preferences;
import com.dradano.server.library.server.ServerControl;

import javax.inject.Inject;

public class SettingsFragment extends PreferenceFragmentCompat
{
    public static final String KEY_PARENT = "parent";

    /**
     * Same tag that androidx's PreferenceFragmentCompat uses, so the duplicate check also sees
     * dialogs the superclass shows.
     */
    private static final String DIALOG_FRAGMENT_TAG =
            "androidx.preference.PreferenceFragment.DIALOG";

    @Inject protected ServerControl control;
    @Inject protected Preferences preferences;
    @Inject protected PreferenceFactoryProvider factory;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Injection must come before super.onCreate, since that call runs onCreatePreferences,
        // which needs factory, preferences and control.
        LibraryApplication.getComponent(getContext()).inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The parent is notified after super has built the view; by then the preference screen
        // from onCreate is already set, so the parent can read its children.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Fragment fragment = getParentFragment();
        if (fragment instanceof SettingsDialogFragment)
        {
            ((SettingsDialogFragment) fragment).onContentFragmentCreated();
        }
        return view;
    }

    protected PreferenceScreen createScreen()
    {
        PreferenceScreen group = getPreferenceManager().createPreferenceScreen(getPreferenceManager().getContext());
        // Installed as this fragment's screen before the factory fills it.
        setPreferenceScreen(group);
        return group;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        Bundle bundle = getArguments();
        // A missing bundle or a missing key passes null to the provider.
        factory.get(
                bundle != null && bundle.containsKey(KEY_PARENT) ?
                        bundle.getString(KEY_PARENT) : null
        ).create(
                new PreferenceBuilder(getActivity(), createScreen(), preferences.getStrings(),
                        preferences, control)
        );
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference)
    {
        if (preference instanceof ScreenFragmentPreference)
        {
            ((ScreenFragmentPreference) preference).show(getParentFragment());
            return true;
        }
        return super.onPreferenceTreeClick(preference);
    }

    public void onDialogScreenDismissed()
    {
        onDialogScreenDismissed(getPreferenceScreen());
    }

    private void onDialogScreenDismissed(Preference preference)
    {
        if (preference instanceof ScreenFragmentPreference)
        {
            ((ScreenFragmentPreference) preference).onGroupScreenDismissed();
        }
        if (preference instanceof PreferenceGroup)
        {
            // Depth-first walk, so screen entries inside nested groups are reached too.
            for (int i = 0; i < ((PreferenceGroup) preference).getPreferenceCount(); i++)
            {
                onDialogScreenDismissed(((PreferenceGroup) preference).getPreference(i));
            }
        }
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference)
    {
        if (!(preference instanceof MultiSelectListPreference))
        {
            super.onDisplayPreferenceDialog(preference);
            return;
        }

        // If a dialog with this tag is already showing, for example after a quick double tap, a
        // second one is not opened.
        if (getFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG) == null)
        {
            MultiSelectListPreferenceDialogFragmentCompat fragment =
                    MultiSelectListPreferenceDialogFragment.newInstance(preference.getKey());
            // The target lets the dialog fragment find this fragment's preference by its key.
            fragment.setTargetFragment(this, 0);
            fragment.show(getFragmentManager(), DIALOG_FRAGMENT_TAG);
        }
    }

    /**
     * Read back by onCreatePreferences under KEY_PARENT to choose the factory.
     */
    public static Bundle createArguments(String group)
    {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PARENT, group);
        return bundle;
    }
}
