/*
 * Carousel built on PageScrollView: setItems wraps each item in a ContentPresenter as one page,
 * and the constructor allows scrolling back. setPageIndex jumps and slideToNextPage animates one
 * page forward. Both go through the base class, which reports changes to onSelectedIndexChanged.
 * The override here adds a listener that also gets the previous index.
 */
package com.prilevex.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.prilevex.ContentPresenter;

import java.util.List;

/**
 * A carousel: one page per item, each shown by the view its item maps to. A circular PageBox
 * slides from the last page on to the first and back.
 */
public class PageBox extends PageScrollView {
	private OnPageBoxSelectionChangedListener onSelectionChangedListener;

	public PageBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCanScrollBack(true);
	}

	public void setCircular(boolean value) {
		isCircular = value;
		// The next and previous pages depend on isCircular, so the pages must be laid out again.
		requestLayout();
	}

	public void setOnSelectionChangedListener(OnPageBoxSelectionChangedListener listener) {
		onSelectionChangedListener = listener;
	}

	/**
	 * Shows the items' pages from the first one.
	 */
	public void setItems(List<?> items) {
		removeAllViews();
		for (Object item : items) {
			ContentPresenter presenter = new ContentPresenter(getContext());
			presenter.setContent(item);
			addView(presenter);
		}
		// When the index is already 0 nothing is called, so no change is reported for a list that
		// simply starts over.
		if (getSelectedIndex() != 0)
			selectPage(0);
	}

	public void setPageIndex(int index) {
		selectPage(index);
	}

	public void slideToNextPage() {
		slide(1);
	}

	@Override
	protected void onSelectedIndexChanged(int previousIndex, int index) {
		// The base class runs first, so the index listener and the dot control are updated before
		// this listener.
		super.onSelectedIndexChanged(previousIndex, index);
		if (onSelectionChangedListener != null)
			onSelectionChangedListener.onSelectionChanged(this, previousIndex, index);
	}
}
