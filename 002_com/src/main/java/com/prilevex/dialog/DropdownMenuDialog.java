/*
 * Shows a dropdown list as an overlay: the view adds itself to the activity's content root and
 * lays out a ListBox next to an anchor view. show() works out the list's rectangle, and onMeasure,
 * onLayout, the draw methods and the touch hit test all use it. A down touch outside that
 * rectangle dismisses the menu with onNothingSelected. An item click reports onItemSelected and
 * closes the menu unless isMultSelected is set. Both paths end in close(), which removes the
 * overlay and pops DialogQueue.
 */
package com.prilevex.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prilevex.AppContext;
import com.prilevex.ContentPresenter;
import com.prilevex.controls.ListBox;
import com.prilevex.controls.ListBoxTextCell;

import java.util.ArrayList;

public class DropdownMenuDialog extends ViewGroup {

	/**
	 * Static, so it is shared by every instance; while true, item clicks keep the menu open.
	 * dismiss() resets it to false.
	 */
	public static boolean isMultSelected = false;

	private ViewGroup rootContainer;
	
	/**
	 * Window position of the content root, subtracted so the anchor's coordinates become relative
	 * to the root.
	 */
	private Point viewContainerLocation;
	
	private ItemsDialogListener listener;
	private Point listBoxLocation;
	private int listBoxWidth;
	private int listBoxHeight;
	/**
	 * Scrolled into view after the first layout, then cleared.
	 */
	private Object selectedItem;

	private ListBox listBox;

	public DropdownMenuDialog(Context context) {
		super(context);
	}
	
	public void show(View anchorView, ArrayList<?> items, Object selectedItem, ItemsDialogListener listener) {
		rootContainer = (ViewGroup) AppContext.getContext().getWindow().getDecorView()
		.findViewById(android.R.id.content);

		viewContainerLocation = getLocationInWindow(rootContainer);

		this.listener = listener;
		
		Point point = getLocationInWindow(anchorView);
		int x = point.x - viewContainerLocation.x;
		int y = point.y - viewContainerLocation.y;
		int width = anchorView.getWidth();

		int itemsLayoutHeight = getItemsHeight(items, anchorView.getWidth());

		final int minHeight = 120;
		// Example: with a root height of 1000, an anchor at y 600 and an anchor height of 50,
		// bottomSpace is 345. That is at least 120, so the list goes below the anchor; if the
		// items need 200, then height is 200 and y is 650.
		int bottomSpace = rootContainer.getHeight() - y - anchorView.getHeight() - 5;
		int topSpace = y - 5;

		int height;
		if (bottomSpace >= minHeight) {
			height = bottomSpace;
			if (height > itemsLayoutHeight) {
				height = itemsLayoutHeight;
			}
			y += anchorView.getHeight();
		} else if (topSpace >= minHeight) {
			height = topSpace;		
			if (height > itemsLayoutHeight) {
				height = itemsLayoutHeight;
			}
			y = y - height;
		} else {
			height = rootContainer.getHeight() - y - 5;
			if (height > itemsLayoutHeight) {
				height = itemsLayoutHeight;
			}
		}

		listBoxLocation = new Point(x, y);
		listBoxWidth = width;
		listBoxHeight = height;

		listBox = new ListBox(AppContext.getContext());
		listBox.setItems(items);
		listBox.setOnItemClickListener(new ListBox.OnItemClickListener() {
			@Override
			public void onItemClick(ListBox listBox, Object data) {
				if (DropdownMenuDialog.this.listener != null) {
					DropdownMenuDialog.this.listener.onItemSelected(data);
				}
				if(!isMultSelected){
				    close();	
				}
			}
		});

		rootContainer.addView(this);
		this.addView(listBox);
		this.selectedItem = selectedItem;
	}
	
	/**
	 * Gives no listener callback; the callers report to the listener first.
	 */
	public void close() {
		rootContainer.removeView(this);
		DialogQueue.getInstance().removeDialog();
	}

	public void dismiss() {
		isMultSelected = false;
		if (listener != null) {
			listener.onNothingSelected();
		}

		close();
	}
	
	/**
	 * Measures only the first item, rendered as a ListBoxTextCell, and multiplies its height by
	 * the item count plus 5 of padding. For example, 5 items of 40 give 205. An empty list gives
	 * 5.
	 */
	private static int getItemsHeight(ArrayList<?> items, int width) {
		int layoutHeight = 5; // padding
		
		// heights of all items are supposed to be identical
		if (items.size() > 0) {
			ContentPresenter cp = new ContentPresenter(AppContext.getContext());
			cp.setStringViewClass(ListBoxTextCell.class);
			cp.setContent(items.get(0));
			// EXACTLY | width equals a makeMeasureSpec exact spec for ordinary widths. The
			// UNSPECIFIED height spec gives the item's natural height.
			cp.measure(MeasureSpec.EXACTLY | width, MeasureSpec.UNSPECIFIED);
			int height = cp.getMeasuredHeight();
			layoutHeight += height * items.size();
		}
			
		return layoutHeight;
	}
	
	private static Point getLocationInWindow(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return new Point(location[0], location[1]);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The overlay takes the whole size it is offered, so it can catch touches anywhere, while
		// the list gets exactly the size computed in show().
		listBox.measure(MeasureSpec.EXACTLY | listBoxWidth, MeasureSpec.EXACTLY | listBoxHeight);
		this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 
				MeasureSpec.getSize(heightMeasureSpec));
	}
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		listBox.layout(listBoxLocation.x, listBoxLocation.y,
				listBoxLocation.x + listBoxWidth, listBoxLocation.y + listBoxHeight);
		
		if (selectedItem != null) {
			// Posted so the scroll runs after this layout pass, once the list has its size;
			// clearing the field stops later layouts from scrolling again.
			this.post(new Runnable() {
				@Override
				public void run() {
					listBox.scrollToItem(selectedItem);
					selectedItem = null;
				}
			});
		}
	}
	
	@Override
	public void dispatchDraw(Canvas canvas) {
		// Shade and background are drawn under the list's children, and the border is drawn over
		// them.
		this.drawShade(canvas);
		this.drawItemsBackground(canvas);
		super.dispatchDraw(canvas);
		this.drawBorder(canvas);
	}
	
	private void drawShade(Canvas canvas) {
		int shadeOffset = AppContext.options().dropdownMenu().getShadeOffset();
		// An offset of 0 turns the shade off; otherwise the shade is the list rectangle shifted
		// right and down by the offset.
		if (shadeOffset != 0) {
			int roundedRadius = AppContext.options().dropdownMenu().getRoundedRadius();
			Paint paint = AppContext.options().dropdownMenu().getShadePaint();
			
			int left = listBoxLocation.x + shadeOffset;
			int top = listBoxLocation.y + shadeOffset;
			RectF rect = new RectF(
					left, top, 
					listBoxWidth + left, 
					listBoxHeight + top);

			if (roundedRadius > 0) {
				canvas.drawRoundRect(rect, roundedRadius, roundedRadius, paint);
			} else {
				canvas.drawRect(rect, paint);
			}
		}
	}

	private void drawItemsBackground(Canvas canvas) {
		int roundedRadius = AppContext.options().dropdownMenu().getRoundedRadius();

		Paint fillPaint = AppContext.options().dropdownMenu().getBackgroundPaint();

		RectF rect = new RectF(
				listBoxLocation.x, listBoxLocation.y, 
				listBoxLocation.x + listBoxWidth, listBoxLocation.y + listBoxHeight);

		if (roundedRadius > 0) {
			canvas.drawRoundRect(rect, roundedRadius, roundedRadius, fillPaint);
		} else {
			canvas.drawRect(rect, fillPaint);
		}
	}
	
	private void drawBorder(Canvas canvas) {
		int roundedRadius = AppContext.options().dropdownMenu().getRoundedRadius();

		Paint borderPaint = AppContext.options().dropdownMenu().getBorderPaint();
		RectF rect = new RectF(
				listBoxLocation.x, listBoxLocation.y, 
				listBoxLocation.x + listBoxWidth, listBoxLocation.y + listBoxHeight);
		if (roundedRadius > 0) {
			canvas.drawRoundRect(rect, roundedRadius, roundedRadius, borderPaint);
		} else {
			canvas.drawRect(rect, borderPaint);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Only a down touch outside the list's rectangle dismisses, and edges count as inside. The
		// method always returns false, so touches inside still reach the ListBox.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			
			boolean hit = x >= listBoxLocation.x && x <= listBoxLocation.x + listBoxWidth
					&& y >= listBoxLocation.y && y <= listBoxLocation.y + listBoxHeight;
			if (!hit) {
				dismiss();
			}
		}
		
		return false;
	}

}
