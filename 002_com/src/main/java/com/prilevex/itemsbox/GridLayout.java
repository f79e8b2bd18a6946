/*
 * Sizes and places an ItemsBox's cells in two steps: measure fixes each cell's measured size, with
 * every cell measured to the same exact column width, and layout then places the cells from those
 * sizes, so layout must follow measure.
 */
package com.prilevex.itemsbox;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

/**
 * Lays the cells of an ItemsBox out in rows of columnCount equal columns. Without a row height
 * each row is as high as its highest cell. When the box's width is not fixed, a column is as wide
 * as the widest cell.
 */
public class GridLayout {
	private int columnCount = 1;
	private int rowHeight;

	public GridLayout(Context context) {
	}

	public void setColumnCount(int value) {
		columnCount = value;
	}

	public void setRowHeight(int value) {
		rowHeight = value;
	}

	/**
	 * Measures the cells and returns the size of the grid, width and height.
	 */
	int[] measure(ViewGroup container, int widthMeasureSpec, int spacing) {
		int columnWidth = 0;
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			// The free width is shared out, e.g. 330 with spacing 10 and 3 columns gives columns
			// of 100.
			columnWidth = (MeasureSpec.getSize(widthMeasureSpec) - spacing * (columnCount - 1)) / columnCount;
		} else {
			for (int i = 0; i <= container.getChildCount() - 1; i++) {
				View cell = container.getChildAt(i);
				// A first pass at natural width finds the widest cell.
				cell.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), getCellHeightSpec());
				columnWidth = Math.max(columnWidth, cell.getMeasuredWidth());
			}
		}
		int height = 0;
		// Rounded up, e.g. 7 cells in 3 columns make 3 rows.
		int rowCount = (container.getChildCount() + columnCount - 1) / columnCount;
		for (int row = 0; row <= rowCount - 1; row++) {
			// With a row height the cells are measured to it; otherwise the row takes its tallest
			// cell.
			int currentRowHeight = rowHeight;
			for (int i = row * columnCount; i <= Math.min((row + 1) * columnCount, container.getChildCount()) - 1; i++) {
				View cell = container.getChildAt(i);
				cell.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), getCellHeightSpec());
				currentRowHeight = Math.max(currentRowHeight, cell.getMeasuredHeight());
			}
			// Spacing goes between rows only.
			height += currentRowHeight + (row > 0 ? spacing : 0);
		}
		return new int[] {columnWidth * columnCount + spacing * (columnCount - 1), height};
	}

	private int getCellHeightSpec() {
		// Zero or less leaves the cell height free.
		return rowHeight > 0 ? MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	/**
	 * Places the measured cells, row by row.
	 */
	void layout(ViewGroup container, int spacing) {
		int top = 0;
		for (int row = 0; row * columnCount <= container.getChildCount() - 1; row++) {
			int currentRowHeight = rowHeight;
			for (int column = 0; column <= columnCount - 1 && row * columnCount + column <= container.getChildCount() - 1; column++) {
				View cell = container.getChildAt(row * columnCount + column);
				// Every cell has the column width from measure, so its own width places the
				// column.
				int left = column * (cell.getMeasuredWidth() + spacing);
				cell.layout(left, top, left + cell.getMeasuredWidth(), top + cell.getMeasuredHeight());
				currentRowHeight = Math.max(currentRowHeight, cell.getMeasuredHeight());
			}
			top += currentRowHeight + spacing;
		}
	}
}
