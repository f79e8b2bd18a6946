/*
 * Shows a list of items as a scrolling grid. setItems builds one cell per item, binds each through
 * BindingManager, and adds the cells in list order to the private CellContainer, which hands its
 * measure and layout passes to the current GridLayout with cellSpacing. Because a child's index
 * equals its item's list index, getCellForItem can find a cell from the item's position. setLayout
 * and setCellSpacing only ask the container for a new layout pass.
 */
package com.prilevex.itemsbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.prilevex.mvvm.BindingManager;
import com.prilevex.mvvm.ViewClassMapper;
import com.prilevex.view.ViewExtensions;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertically scrolling grid of cells, one per item, each the view its item maps to. Clicking a
 * cell reports its item.
 */
public class ItemsBox extends ScrollView {

	public interface OnItemClickListener {
		void onItemClick(ItemsBox sender, Object item);
	}

	/**
	 * CellContainer reads this on every measure and layout pass, so a replacement takes effect on
	 * the next pass.
	 */
	private GridLayout layout;
	private int cellSpacing;
	private List<?> items = new ArrayList<Object>();
	private OnItemClickListener onItemClickListener;
	private CellContainer container;

	/**
	 * Holds the cells and lays them out with the ItemsBox's GridLayout.
	 */
	private class CellContainer extends ViewGroup {
		public CellContainer(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// size holds the width and height the GridLayout needs for all cells. The height is
			// used unresolved so the container can grow taller than the ScrollView and scroll;
			// only the width is fitted to the spec.
			int[] size = layout.measure(this, widthMeasureSpec, cellSpacing);
			setMeasuredDimension(resolveSize(size[0], widthMeasureSpec), size[1]);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			layout.layout(this, cellSpacing);
		}
	}

	public ItemsBox(Context context) {
		super(context);
		initialize();
	}

	public ItemsBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	private void initialize() {
		layout = new GridLayout(getContext());
		container = new CellContainer(getContext());
		// Stretches the container to at least the visible height when the cells need less.
		setFillViewport(true);
		addView(container);
	}

	public void setLayout(GridLayout layout) {
		this.layout = layout;
		container.requestLayout();
	}

	public void setCellSpacing(int value) {
		cellSpacing = value;
		container.requestLayout();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/**
	 * Makes a new cell for each item.
	 */
	public void setItems(List<?> items) {
		// The given list itself is kept, not a copy; getCellForItem searches it while the cells
		// stay as built here.
		this.items = items;
		container.removeAllViews();
		for (final Object item : items) {
			View cell = ViewExtensions.createView(ViewClassMapper.getViewClass(item), getContext());
			BindingManager.getInstance().bind(cell, item);
			// The listener is read at click time, so a listener set after setItems still gets
			// clicks; item is the loop variable captured for this one cell.
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onItemClickListener != null)
						onItemClickListener.onItemClick(ItemsBox.this, item);
				}
			});
			container.addView(cell);
		}
	}

	/**
	 * The cell showing the item, or null when it is not one of the items.
	 */
	public View getCellForItem(Object item) {
		// With duplicate items indexOf finds the first, so the first matching cell is returned.
		int index = items.indexOf(item);
		return index == -1 ? null : container.getChildAt(index);
	}

	public void scrollToStart(boolean smooth) {
		if (smooth)
			smoothScrollTo(0, 0);
		else
			scrollTo(0, 0);
	}
}
