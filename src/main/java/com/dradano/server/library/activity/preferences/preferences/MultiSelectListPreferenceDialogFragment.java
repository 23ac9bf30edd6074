/*
 * Dialog fragment for multi-select list preferences whose message text can hold clickable links.
 * newInstance stores the preference key in the arguments under the name the base class reads to
 * find its preference.
 */
package com.dradano.server.library.activity.preferences.preferences;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.MultiSelectListPreferenceDialogFragmentCompat;

public class MultiSelectListPreferenceDialogFragment extends MultiSelectListPreferenceDialogFragmentCompat {

    @NonNull
    public static MultiSelectListPreferenceDialogFragment newInstance(String key) {
        final MultiSelectListPreferenceDialogFragment fragment =
                new MultiSelectListPreferenceDialogFragment();
        final Bundle bundle = new Bundle(1);
        bundle.putString(ARG_KEY, key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The message view is looked up only once the dialog is shown. Without a movement method,
        // links in the message would not respond to taps.
        dialog.setOnShowListener(dialogInterface -> {
            final TextView textView = dialog.findViewById(android.R.id.message);
            if (textView != null) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        });
        // Records the positive button as already clicked at creation. The base class therefore
        // treats closing the dialog as confirming the current choices unless another button is
        // pressed.
        onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        return dialog;
    }
}
