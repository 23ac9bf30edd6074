/*
 * Preference row that opens another settings screen as a dialog. show asks the factory for a new
 * DialogFragment, targets it at the calling fragment and passes this preference's id through
 * SettingsFragment.createArguments. When onGroupScreenDismissed is called, it forwards to an
 * optional listener.
 */
package com.dradano.server.library.activity.preferences.preferences;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.dradano.server.library.activity.preferences.fragments.SettingsFragment;

public class ScreenFragmentPreference extends Preference {

    public final String id;
    private final ScreenFragmentPreferenceFactory factory;
    private OnScreenFragmentPreferenceDismissedListener listener = null;

    public ScreenFragmentPreference(
            final Context context,
            String id,
            ScreenFragmentPreferenceFactory factory
    ) {
        super(context);
        this.id = id;
        this.factory = factory;
    }

    public void setOnGroupScreenDismissedListener(OnScreenFragmentPreferenceDismissedListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("WeakerAccess")
    public void onGroupScreenDismissed() {
        // With no listener set, a dismissal is simply ignored.
        if (listener != null) {
            listener.onScreenFragmentPreferenceDismissed();
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void show(Fragment fragment) {
        DialogFragment dialog = factory.createScreenFragment();
        // Setting the calling fragment as target, with request code 0, gives the opened dialog a
        // way back to the fragment that showed it.
        dialog.setTargetFragment(fragment, 0);
        dialog.setArguments(SettingsFragment.createArguments(id));
        // No tag is given, so the dialog can't be looked up by tag later. The fragment must be
        // attached, or it has no fragment manager.
        dialog.show(fragment.getFragmentManager(), null);
    }

    public interface OnScreenFragmentPreferenceDismissedListener {
        void onScreenFragmentPreferenceDismissed();
    }

    public interface ScreenFragmentPreferenceFactory {
        DialogFragment createScreenFragment();
    }

}
