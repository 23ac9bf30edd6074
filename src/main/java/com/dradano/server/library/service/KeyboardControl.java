/*
 * Hides the soft keyboard by asking InputMethodManager to drop input from the window that a view
 * belongs to: a fragment's root view, or an activity's decor view. An instance holds a fragment,
 * set through the constructor or setContainer, and passes it to the static form. A null fragment,
 * activity, context, view or input method manager makes the call do nothing.
 */
package com.dradano.server.library.service;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Hides the soft keyboard of a fragment's window (a dialog's own window for a dialog fragment) or
 * of an activity.
 */
public class KeyboardControl {

    private Fragment container;

    public KeyboardControl() {
    }

    public KeyboardControl(Fragment container) {
        this.container = container;
    }

    public void setContainer(Fragment container) {
        this.container = container;
    }

    public void hide() {
        hide(container);
    }

    public static void hide(@Nullable Fragment fragment) {
        if (fragment != null) {
            // A fragment that is not attached or has no view yields a null context or view, and
            // the private overload then returns without acting.
            hide(fragment.getContext(), fragment.getView());
        }
    }

    public static void hide(@Nullable Activity activity) {
        if (activity != null) {
            hide(activity, activity.getWindow().getDecorView());
        }
    }

    private static void hide(Context context, View view) {
        if (context != null && view != null) {
            InputMethodManager manager = ContextCompat.getSystemService(context, InputMethodManager.class);
            if (manager != null) {
                // A window token from any view identifies the whole window, so this view does not
                // need to hold focus.
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
