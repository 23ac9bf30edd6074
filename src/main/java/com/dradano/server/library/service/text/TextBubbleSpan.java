/*
 * Text span that replaces its characters with a rounded, coloured bubble drawn at the span's own
 * text size. getSize reports the width the layout must reserve, and draw paints the background
 * rectangle and the text inside that space. Both go through measureWidth, which writes the right
 * edge into the shared bounds rectangle.
 */
package com.dradano.server.library.service.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TextBubbleSpan extends ReplacementSpan {

    private final int backgroundColor;
    private final int textColor;
    private final int margin;
    private final int padding;
    private final float textSize;
    private final float rounding;
    /**
     * Reused scratch rectangle; draw relies on measureWidth setting its right edge from the left
     * edge set just before.
     */
    private final RectF bounds;

    public TextBubbleSpan(
            int textSize,
            @ColorInt int textColor,
            @ColorInt int backgroundColor,
            int padding,
            int margin,
            float rounding
    ) {
        bounds = new RectF();
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.padding = padding;
        this.margin = margin;
        this.textSize = textSize;
        this.rounding = rounding;
    }

    @Override
    public int getSize(
            @NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm
    ) {
        // Example: text measuring 40 px at textSize, padding 4 and margin 2 gives 40 + 8 + 4 = 52.
        // The fm metrics are left unchanged.
        return Math.round(measureWidth(paint, text, start, end).width() + margin * 2);
    }

    @Override
    public void draw(
            @NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
            @NonNull Paint paint
    ) {
        bounds.left = x;
        bounds.top = top;
        bounds.bottom = bottom;
        measureWidth(paint, text, start, end);
        // The margin shifts the bubble right, leaving a margin gap on each side within the width
        // from getSize.
        bounds.offset(margin, 0);
        float centerY = bounds.centerY();
        // The bubble is centred on the line's vertical midpoint, textSize high plus padding above
        // and below. Example: top 0, bottom 40, textSize 16, padding 4 gives bubble top 8 and
        // bottom 36.
        bounds.top = centerY - textSize / 2;
        bounds.bottom = bounds.top + textSize;
        bounds.top -= padding;
        bounds.bottom += padding;
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(bounds, rounding, rounding, paint);
        float fontSize = paint.getTextSize();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so subtracting it moves the baseline below the centre line before
        // the textSize correction.
        canvas.drawText(text, start, end, bounds.left + padding, centerY - metrics.ascent * 1.5f - textSize, paint);
        // The caller's paint text size is put back so later spans and text are unaffected.
        paint.setTextSize(fontSize);
    }

    /**
     * Measures at the span's textSize and then restores the paint's size; the stored and returned
     * width includes padding on both sides.
     */
    private RectF measureWidth(Paint paint, CharSequence text, int start, int end) {
        float fontSize = paint.getTextSize();
        paint.setTextSize(textSize);
        bounds.right = bounds.left + paint.measureText(text, start, end) + padding * 2;
        paint.setTextSize(fontSize);
        return bounds;
    }
}
