/*
 * Draws its ImageBox image clipped to a rectangle or circle, with an optional stroke border on
 * top. The setters only change the shape or the paint and then invalidate, so all geometry is
 * worked out again in each onDraw from the current size. The default stroke width is 0, which
 * means no border until setBorderWidth is called.
 */
package com.prilevex.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * An ImageBox drawn in a shape, with a border of the given width and color along its edge.
 */
public class ImageFrame extends ImageBox {

	public enum Shape {
		Rectangle, Circle
	}

	private Shape shape = Shape.Rectangle;
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path clipPath = new Path();

	public ImageFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public void setShape(Shape shape) {
		this.shape = shape;
		invalidate();
	}

	public void setBorderWidth(float width) {
		borderPaint.setStrokeWidth(width);
		invalidate();
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	/**
	 * A circle is the largest that fits in the view, centred.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		// The stroke is centred on its path, so drawing it half its width inside keeps all of it
		// in the view; a 4px border gives an inset of 2, and the rectangle runs from 2 to width
		// minus 2.
		float inset = borderPaint.getStrokeWidth() / 2;
		if (shape == Shape.Circle) {
			// In a 200 by 100 view the circle has radius 50 and is centred at (100, 50).
			float radius = Math.min(width, height) / 2;
			clipPath.reset();
			clipPath.addCircle(width / 2, height / 2, radius, Path.Direction.CW);
			canvas.save();
			canvas.clipPath(clipPath);
			super.onDraw(canvas);
			// Restored before the border is drawn so the clip only applies to the image and save
			// and restore stay paired.
			canvas.restore();
			// A zero width draws no border, since a 0 stroke width would otherwise draw a
			// hairline.
			if (inset > 0)
				canvas.drawCircle(width / 2, height / 2, radius - inset, borderPaint);
		} else {
			super.onDraw(canvas);
			if (inset > 0)
				canvas.drawRect(inset, inset, width - inset, height - inset, borderPaint);
		}
	}
}
