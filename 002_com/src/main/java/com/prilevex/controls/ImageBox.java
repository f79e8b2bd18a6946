/*
 * Bridges an ImageSource to an ImageView. The source hands over each bitmap through acceptImage,
 * and the view forwards its attach and detach events so the source can load or let go of the
 * image. initialize runs first in both constructors, so the source exists before the resource
 * attribute is applied. Anything that sets a file or URL goes through getSource.
 */
package com.prilevex.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prilevex.R;

/**
 * An ImageView that shows its ImageSource: a resource, a file or a URL, loaded through the
 * ImageCache. The image is let go while the view is off the window.
 */
public class ImageBox extends ImageView implements ImageSource.Listener {
	private ImageSource source;

	public ImageBox(Context context) {
		super(context);
		initialize();
	}

	public ImageBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageBox);
		int resourceId = a.getResourceId(R.styleable.ImageBox_resourceID, 0);
		a.recycle();
		// A resource id of 0 means the attribute was not given, so the source is left empty.
		if (resourceId != 0)
			source.setImageResourceID(resourceId);
	}

	private void initialize() {
		source = new ImageSource();
		source.setListener(this);
	}

	public ImageSource getSource() {
		return source;
	}

	@Override
	public void acceptImage(Bitmap bitmap, boolean placeholder) {
		// The placeholder flag is ignored: a placeholder and the final image are shown the same
		// way, one replacing the other.
		setImageBitmap(bitmap);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		source.onOwnerAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		source.onOwnerDetachedFromWindow();
	}
}
