/*
 * A button that shows a black arrow icon at its left edge. Each constructor passes on to the
 * three-argument one, which builds the icon.
 */
package com.dradano.server.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

public class ButtonBack extends Button {

    public ButtonBack(Context context) {
        this(context, null);
    }

    public ButtonBack(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonBack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DrawerArrowDrawable drawable = new DrawerArrowDrawable(getContext());
        // At progress 1.0 the drawer drawable is fully turned, so it draws an arrow rather than
        // three bars.
        drawable.setProgress(1.0f);
        drawable.setColor(Color.BLACK);
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

}
