/*
 * Draws a green disc whose radius follows the last level set through setVolumnPercent.
 */
package com.prilevex.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.prilevex.device.ISetVolumn;

/**
 * A disc that grows with the input level, up to the view's size.
 */
public class DefaultVolumnMeter extends View implements ISetVolumn {
    private double percent;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DefaultVolumnMeter(Context context) {
        super(context);
        paint.setColor(0xff4caf50);
    }

    @Override
    public void setVolumnPercent(double percent) {
        // Levels outside 0 to 1 are clamped.
        this.percent = Math.min(Math.max(percent, 0), 1);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // From 20% of half the shorter side at silence to all of it at 1; e.g. 200x100 at 0.5
        // gives 50 x 0.6 = 30.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (float) (radius * (0.2 + 0.8 * percent)), paint);
    }
}
