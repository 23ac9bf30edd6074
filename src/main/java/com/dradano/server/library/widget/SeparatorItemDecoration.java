/*
 * Draws a horizontal bar of fixed height below each visible RecyclerView item. getItemOffsets
 * reserves dividerHeight pixels under every item, and onDraw fills that gap across the canvas
 * width. The public constructor takes height and color from resources.
 */
package com.dradano.server.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dradano.server.library.R;

public class SeparatorItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint;
    private final int dividerHeight;

    private SeparatorItemDecoration(int dividerHeight, @ColorInt int color) {
        this.paint = new Paint();
        this.dividerHeight = dividerHeight;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public SeparatorItemDecoration(Context context) {
        this(
                context.getResources().getDimensionPixelSize(R.dimen.divider_height),
                ContextCompat.getColor(context, R.color.toolbar_background)
        );
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the bottom is set, so every item, the last included, gets the gap below it.
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        for (int index = 0, count = parent.getChildCount(); index < count; ++ index) {
            View view = parent.getChildAt(index);
            // The bar starts at the child's bottom edge, in the band reserved above. Drawn in
            // onDraw, it lies beneath the item content.
            int top = view.getBottom();
            int bottom = top + dividerHeight;
            // Spans x from 0 to the full canvas width, regardless of the parent's padding.
            c.drawRect(0, top, c.getWidth(), bottom, paint);
        }
    }

}
