/*
 * Fluent wrapper around a Button, with each setter returning this so calls can be chained. Titles
 * are shown with all-caps turned off and the text passed through Utils.toUpperCase. Setting a
 * listener also ties visibility and enabled state to whether the listener exists.
 */
package com.dradano.server.library.service.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

import com.dradano.server.library.service.Utils;

public class ButtonFacade {

    private final Button button;

    public ButtonFacade(ViewGroup root, @IdRes int buttonId) {
        // The view found under buttonId is assumed to be a Button.
        this(root.findViewById(buttonId));
    }

    public ButtonFacade(Button button) {
        this.button = button;
    }

    public ButtonFacade setTitle(@StringRes int textId) {
        return setTitle(button.getContext().getString(textId));
    }

    public ButtonFacade setTitle(CharSequence title) {
        button.setAllCaps(false);
        button.setText(Utils.toUpperCase(title), TextView.BufferType.SPANNABLE);
        return this;
    }

    /**
     * A null listener hides and disables the button; a non-null one shows and enables it.
     */
    public ButtonFacade setListener(View.OnClickListener listener) {
        boolean visible = listener != null;
        button.setOnClickListener(listener);
        return setVisible(visible).setEnabled(visible);
    }

    public ButtonFacade setVisible(boolean visible) {
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ButtonFacade setEnabled(boolean enabled) {
        button.setEnabled(enabled);
        return this;
    }

    /**
     * The order matters: setListener(null) hides and disables, and the later calls leave the
     * button enabled but hidden.
     */
    public ButtonFacade reset() {
        return setTitle(null)
                .setListener(null)
                .setEnabled(true)
                .setVisible(false);
    }
}
