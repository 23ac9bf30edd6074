/*
 * Dialog for the module checkboxes that adds a select-all box to its toolbar and keeps module
 * dependencies consistent. Once the content fragment's view exists, each checkbox gets a listener.
 * Checking a module first checks what it requires, and unchecking it first unchecks its
 * dependants, each passing through that module's own listener in turn. Every change resyncs the
 * select-all box and asks ServerControl for a restart: always, once the server has been seen
 * running while this dialog was open, and otherwise only if it is running. Select-all writes every
 * module flag in one batch.
 */
package com.dradano.server.library.activity.preferences.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.dradano.server.library.R;
import com.dradano.server.library.activity.preferences.preferences.CheckBoxPreference;
import com.dradano.server.library.application.LibraryApplication;
import com.dradano.server.library.application.LibraryApplicationComponent;
import com.dradano.server.library.model.module.ServerModule;
import com.dradano.server.library.model.module.ServerModuleManager;
import com.dradano.server.library.preferences.Preferences;
import com.dradano.server.library.server.ServerControl;
import com.dradano.server.library.service.Utils;
import com.dradano.server.library.widget.CheckboxRightView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsDialogModulesFragment extends SettingsDialogFragment
{
    private ServerModuleManager serverModuleManager;

    private Preferences preferences;
    private ServerControl serverControl;
    private CheckboxRightView checkboxSelectAll;

    private boolean started;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // getActivity must be non-null here, which holds while onCreate runs on an attached
        // fragment.
        LibraryApplicationComponent component =
                ((LibraryApplication) getActivity().getApplication()).getComponent();

        this.serverControl = component.getServerControl();
        this.preferences = component.getPreferences();
        this.serverModuleManager = component.getServerModuleManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The select-all box is created before the content fragment is added, so resetSelectAll
        // normally finds it non-null when the content arrives.
        checkboxSelectAll = new CheckboxRightView(inflater.getContext());
        // An untitled menu item carries the select-all box as its action view and is always shown.
        setupToolbar(root, getDialogTitle(getContext(), serverModuleManager))
                .getMenu().add("").
                setActionView(checkboxSelectAll).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Latches the running state as early as possible, so a stop that happens later still
        // counts as started.
        isStarted();
        return root;
    }

    @Override
    public void onContentFragmentCreated()
    {
        super.onContentFragmentCreated();

        // The list and the module array are captured once and shared by every listener, so
        // findListener searches this snapshot.
        List<CheckBoxPreference> preferences= getPreferencesModules();
        ServerModule[] modules = serverModuleManager.getModules();

        for (CheckBoxPreference preference: preferences)
        {
            preference.setOnPreferenceChangeListener(new OnPreferenceChangeListener(preferences,
                    preference, this, serverModuleManager, modules));
        }
        // Syncs the select-all box with the checked states the content fragment has just loaded.
        resetSelectAll();
        isStarted();
    }

    private boolean isStarted()
    {
        // One-way latch: once the server is seen running, started stays true even if it stops
        // later.
        if (!started && this.serverControl.isStarted())
        {
            started = true;
        }
        return started;
    }

    private void onModulesChanged()
    {
        resetSelectAll();
        // For example, if the server was running when the dialog opened and then stopped, started
        // is still true and requestRestart is called. If it was never seen running, only
        // requestRestartIfRunning is used.
        if (isStarted())
        {
            this.serverControl.requestRestart(null);
        }
        else
        {
            this.serverControl.requestRestartIfRunning(null);
        }
    }

    private void resetSelectAll()
    {
        // Null before onCreateView has run.
        if (checkboxSelectAll == null)
        {
            return;
        }
        // With no module checkboxes, selected stays true and the box shows checked.
        boolean selected = true;
        for (CheckBoxPreference preference: getPreferencesModules())
        {
            if (!preference.isChecked())
            {
                selected = false;
                break;
            }
        }
        // The listener is removed while setChecked runs, so this programmatic update does not
        // trigger setModulesSelected and loop.
        checkboxSelectAll.setOnCheckedChangeListener(null);
        checkboxSelectAll.setTitle(selected ? R.string.disable_all : R.string.enable_all);
        checkboxSelectAll.setChecked(selected);

        checkboxSelectAll.setOnCheckedChangeListener((buttonView, isChecked) ->
                setModulesSelected(isChecked));
    }

    private List<CheckBoxPreference> getPreferencesModules()
    {
        List<CheckBoxPreference> preferences = new ArrayList<>();
        Fragment fragment = getContentFragment();
        if (fragment instanceof SettingsFragment)
        {
            PreferenceScreen root = ((SettingsFragment) fragment).getPreferenceScreen();
            // Only direct children of the screen are scanned, so checkboxes placed inside a
            // sub-group are left out.
            for (int i = 0; i < root.getPreferenceCount(); i++)
            {
                Preference preference = root.getPreference(i);
                // Matches the CheckBoxPreference type imported here, from the project's own
                // preferences package.
                if (preference instanceof CheckBoxPreference)
                {
                    preferences.add((CheckBoxPreference) preference);
                }
            }
        }
        return preferences;
    }

    private void setModulesSelected(boolean selected)
    {
        List<CheckBoxPreference> modulePreferences = getPreferencesModules();
        Map<String, Boolean> mapPreferences = new HashMap<>();
        for (CheckBoxPreference preference: modulePreferences)
        {
            // setChecked does not call the change listeners, so the requires and dependant
            // handling is skipped for this batch.
            preference.setChecked(selected);
            mapPreferences.put(preference.getKey(), selected);
        }

        // All keys are written in one setBooleans call, followed by a single restart request.
        this.preferences.setBooleans(mapPreferences);
        // This path restarts only when the server is running, unlike onModulesChanged, which
        // forces a restart once started has latched.
        this.serverControl.requestRestartIfRunning(null);

        resetSelectAll();
    }

    public static String getDialogTitle(Context context, ServerModuleManager serverModuleManager)
    {
        // Gives the title text, a space, and the formatted module count in parentheses, for
        // example a count of 12 followed by " (12)".
        return context.getString(R.string.modules_title) + " (" +
                Utils.format(serverModuleManager.getModulesTotal(null, "built-in")) + ")";
    }

    /**
     * Per-checkbox listener that pushes a change along the dependency chain before applying it to
     * its own box. Listeners find each other through the shared preference list.
     */
    private static class OnPreferenceChangeListener implements Preference.OnPreferenceChangeListener
    {
        private final CheckBoxPreference preference;
        private final List<CheckBoxPreference> preferences;
        private final ServerModuleManager serverModuleManager;
        private final ServerModule[] modules;
        private final ServerModule module;
        private final SettingsDialogModulesFragment fragment;

        private OnPreferenceChangeListener(List<CheckBoxPreference> preferences,
                                           CheckBoxPreference preference,
                                           SettingsDialogModulesFragment fragment,
                                           ServerModuleManager serverModuleManager,
                                           ServerModule[] modules)
        {
            this.modules = modules;
            this.preferences = preferences;
            this.preference = preference;
            this.serverModuleManager = serverModuleManager;
            // Resolved once, by matching the checkbox key against each module's preference name.
            this.module = find(preference);
            this.fragment = fragment;
        }

        private ServerModule find(CheckBoxPreference preference)
        {
            for (ServerModule module: modules)
            {
                if (module.getNamePreference().equals(preference.getKey()))
                {
                    return module;
                }
            }
            return null;
        }

        private void setPreference(String moduleName, boolean checked)
        {
            // A name with no matching module, or no matching checkbox in the shared list, is
            // ignored.
            OnPreferenceChangeListener listener = findListener(moduleName);
            if (listener != null)
            {
                // A module that changes runs its own listener, so its requirements or dependants
                // follow in turn.
                if (listener.preference.isChecked() != checked)
                {
                    listener.onPreferenceChange(listener.preference, checked);
                }
                else
                {
                    // The box is already in the wanted state, so only onModulesChanged runs,
                    // through setPreference(boolean).
                    listener.setPreference(checked);
                }
            }
        }

        private boolean setPreference(boolean checked)
        {
            boolean changed = preference.isChecked() != checked;
            if (changed)
            {
                // This checkbox's listener is detached while it updates, so setChecked and
                // callChangeListener cannot re-enter onPreferenceChange. It is restored
                // afterwards.
                Preference.OnPreferenceChangeListener listener = preference.getOnPreferenceChangeListener();
                preference.setOnPreferenceChangeListener(null);
                preference.setChecked(checked);
                preference.callChangeListener(checked);
                preference.setOnPreferenceChangeListener(listener);
            }
            // Runs whether or not anything changed, so the select-all box and the restart request
            // follow every visit.
            fragment.onModulesChanged();
            // On a user click the box still holds its old state, so this returns true and the
            // framework's own update afterwards repeats the same value.
            return changed;
        }

        private OnPreferenceChangeListener findListener(String moduleName)
        {
            ServerModule serverModule = null;
            for (ServerModule current: modules)
            {
                if (current.name.equals(moduleName))
                {
                    serverModule = current;
                    break;
                }
            }
            if (serverModule != null)
            {
                for (CheckBoxPreference current: preferences)
                {
                    if (current.getKey().equals(serverModule.getNamePreference()))
                    {
                        // The cast holds because onContentFragmentCreated gives every listed
                        // checkbox this listener type. The lookup reads null while that checkbox
                        // is mid-update in setPreference, and the caller then skips it, which
                        // stops a dependency cycle from looping.
                        return (OnPreferenceChangeListener) current.getOnPreferenceChangeListener();
                    }
                }
            }
            return null;
        }

        @Override
        public boolean onPreferenceChange(Preference p, Object newValue)
        {
            // Checkbox preferences pass a Boolean as the new value.
            boolean checked = (Boolean) newValue;
            if (checked)
            {
                // For example, checking A that requires B first runs B's listener, including B's
                // own requirements, and only then marks A.
                if (module.available && module.requires.length > 0)
                {
                    for (String requirement : module.requires)
                    {
                        setPreference(requirement, true);
                    }
                }
            }
            else
            {
                // Unchecking cascades the other way: each dependant reported by the manager is
                // unchecked first.
                for (String dependant: serverModuleManager.getModulesDependant(module))
                {
                    setPreference(dependant, false);
                }
            }

            // The module's own box is updated last, after its requirements or dependants.
            return setPreference(checked);
        }
    }
}
