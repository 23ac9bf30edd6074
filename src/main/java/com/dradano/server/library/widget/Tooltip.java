/*
 * Shows a short Toast near a view when it is long-pressed. The static attachToLongClick methods
 * wrap the view and text in a Tooltip and install a long-click listener. On each press, show reads
 * the view's screen position and visible frame and places the toast beside the view.
 */
package com.dradano.server.library.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.dradano.server.library.service.Utils;

public class Tooltip {

    private final String tooltip;
    private final View view;

    private Tooltip(View view, String tooltip) {
        this.view = view;
        this.tooltip = tooltip;
    }

    private void attachToLongClick() {
        view.setOnLongClickListener(view -> {
            show();
            // Returning true consumes the long press, so no other long-click handling follows.
            return true;
        });
    }

    private void show() {
        final Context context = view.getContext();

        int[] location = new int[2];
        Rect frame = new Rect();
        Point size = new Point(view.getWidth(), view.getHeight());
        Toast toast = Toast.makeText(context, tooltip, Toast.LENGTH_SHORT);

        view.getLocationOnScreen(location);
        view.getWindowVisibleDisplayFrame(frame);

        // 8 dp and 11 dp are converted to pixels for the display density. At density 2.0, 8 dp
        // gives 16 px.
        int horizontalOffset = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8,
                context.getResources().getDisplayMetrics()
        ));
        int verticalOffset = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                11,
                context.getResources().getDisplayMetrics()
        ));

        boolean isRtl = Utils.isRtl(context);

        // The x offset counts from the gravity's edge. In RTL the toast's left edge sits 8 dp
        // right of the view. Otherwise, if the frame reaches the screen's right edge, the toast's
        // right edge sits 8 dp left of the view's left. For y, with view top 400, height 48 and 11
        // dp = 22 px, the toast top is 400 - 24 - 22 = 354.
        toast.setGravity((isRtl ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP,
                (isRtl
                        ? location[0] + size.x
                        : frame.right - location[0]
                ) + horizontalOffset,
                location[1] - size.y / 2 - verticalOffset
        );
        toast.show();
    }

    public static void attachToLongClick(View view, @StringRes int resourceId) {
        // The string is resolved once, when attaching.
        attachToLongClick(view, view.getContext().getString(resourceId));
    }

    public static void attachToLongClick(View view, String tooltip) {
        new Tooltip(view, tooltip).attachToLongClick();
    }

}
