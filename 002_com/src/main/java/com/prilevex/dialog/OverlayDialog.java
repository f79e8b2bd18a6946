/*
 * Puts the caller's view, at the given size and centred with equal margins, inside a full-size
 * FrameLayout mask added to the activity's content root. close takes both out again, reports
 * onCancelled and lets DialogQueue show the next dialog. getView gives the mask, which is what
 * DialogQueue.getTopDialogView returns.
 */
package com.prilevex.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prilevex.AppContext;

/**
 * Shows a view centred on a mask laid over the activity's content. Touches do not reach the
 * screen below; only close() removes it.
 */
class OverlayDialog implements IDialog {

	private View content;
	private int width;
	private int height;
	private int margin;
	private ContentDialogListener listener;
	/**
	 * Made anew on each show and added to the content root as its last child, so it draws over the
	 * activity's views.
	 */
	private FrameLayout mask;
	private boolean isShown;

	OverlayDialog(View content, int width, int height, int margin, ContentDialogListener listener) {
		this.content = content;
		this.width = width;
		this.height = height;
		this.margin = margin;
		this.listener = listener;
	}

	@Override
	public boolean isShown() {
		return isShown;
	}

	@Override
	public View getView() {
		return mask;
	}

	@Override
	public void show() {
		// android.R.id.content is the parent of the activity's own layout, so the mask covers the
		// content but not the window decorations.
		ViewGroup rootContainer = (ViewGroup) AppContext.getContext().getWindow().getDecorView()
				.findViewById(android.R.id.content);
		mask = new FrameLayout(AppContext.getContext());
		mask.setBackgroundColor(AppContext.options().getMaskColor());
		// A clickable view consumes touches that reach it, so nothing beneath the mask reacts.
		mask.setClickable(true);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
		// The values are pixels, so a margin of 16 keeps at least 16 px between the content and
		// the mask's edges.
		params.setMargins(margin, margin, margin, margin);
		mask.addView(content, params);
		rootContainer.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		isShown = true;
	}

	@Override
	public void close() {
		// Detaching content first lets the same view be added to a new parent later, since a view
		// can have only one parent.
		mask.removeView(content);
		((ViewGroup) mask.getParent()).removeView(mask);
		if (listener != null) {
			// There are no buttons, so close only ever reports onCancelled.
			listener.onCancelled();
		}
		DialogQueue.getInstance().removeDialog();
	}
}
