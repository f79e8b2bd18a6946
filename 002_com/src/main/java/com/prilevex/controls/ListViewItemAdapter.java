/*
 * Adapter for a flat item list with an optional pagination row at the end; each item is drawn by
 * getCell.
 */
package com.prilevex.controls;

import android.view.View;
import android.view.ViewGroup;

import com.prilevex.mvvm.ViewClassMapper;

import java.util.ArrayList;

public class ListViewItemAdapter extends ListBaseAdapter {

	public ListViewItemAdapter(boolean isPaginatable, int minPaginationItemCount) {
		super(isPaginatable, minPaginationItemCount);
	}

	@Override
	public int getCount() {
		return items.size() + (isPaginationViewVisible ? 1 : 0);
	}

	@Override
	public int getViewTypeCount() {
		// View type 1 is the pagination row and cell types start at 2, so two slots are added;
		// e.g. two cell classes give a count of 4 and indices up to 3.
		return cellViewTypes.size() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		int viewTypeIndex = 1;

		if (!(isPaginationViewVisible && position == getCount() - 1)) {
			if (cellViewTypes.size() == 1) {
				viewTypeIndex = 2;
			} else {
				Class<?> cellViewType = items.get(position) instanceof String ? ListBoxTextCell.class
						: ViewClassMapper.getViewClass(items.get(position));
				viewTypeIndex = cellViewTypes.indexOf(cellViewType) + 2;
			}
		}

		return viewTypeIndex;
	}

	@Override
	public Object getItem(int position) {
		return isPaginationViewVisible && position == getCount() - 1 ? paginationView : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return (isPaginationViewVisible && position == getCount() - 1) ? paginationView : getCell(
				items.get(position), convertView, parent.getContext());
	}

	@Override
	public int getFlattenedItemsPosition(Object data) {
		return items.indexOf(data);
	}

	@Override
	public void setData(ArrayList<? extends Object> items) {
		this.items = new ArrayList<Object>();
		this.items.addAll(items);
		// Example: paginatable with a minimum of 20 and 25 items makes the row visible, so
		// getCount returns 26.
		isPaginationViewVisible = isPaginatable && items.size() >= minPaginationItemCount;
		// With no configured types, the first item decides the single cell class, and strings map
		// to ListBoxTextCell.
		if (cellViewTypes.size() == 0 && items.size() > 0) {
			cellViewTypes
					.add(items.get(0) instanceof String ? ListBoxTextCell.class : ViewClassMapper
							.getViewClass(items.get(0)));

			setViewTypeInferred(true);
		}
		notifyDataSetChanged();
	}
}
