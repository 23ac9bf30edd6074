/*
 * A ProgressBar whose indeterminate drawable is tinted black at construction. Each constructor
 * runs the same initialize step after super.
 */
package com.dradano.server.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TintedProgressBar extends ProgressBar {

    public TintedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public TintedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TintedProgressBar(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        Drawable drawable = getIndeterminateDrawable();
        if (drawable != null) {
            // SRC_IN keeps the drawable's shape and alpha but paints it black. The null check
            // covers bars without an indeterminate drawable.
            drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        }
    }

}
