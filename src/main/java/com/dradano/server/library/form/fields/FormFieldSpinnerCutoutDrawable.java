package com.dradano.server.library.form.fields;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;

/**
 * Outline whose stroke is cleared inside the cutout rectangle, where the label is drawn.
 */
class FormFieldSpinnerCutoutDrawable extends GradientDrawable {

    private final Paint cutoutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cutout = new RectF();

    FormFieldSpinnerCutoutDrawable() {
        // DST_OUT erases the destination wherever the rectangle is drawn, leaving it fully
        // transparent there.
        cutoutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    void setCutout(float left, float top, float right, float bottom) {
        cutout.set(left, top, right, bottom);
        // Redraws so the new rectangle takes effect.
        invalidateSelf();
    }

    /**
     * Drawn into its own layer, so the cutout clears only this outline and not what the canvas
     * already holds underneath.
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.drawRect(cutout, cutoutPaint);
        // Restoring merges the layer, with its hole, back onto the canvas.
        canvas.restoreToCount(saveCount);
    }
}
