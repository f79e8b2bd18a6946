/*
 * Adapter for a list of sections. setData flattens each ISectionItem into a SectionWrapperItem
 * header followed by its items. viewItems is the part actually shown, which filterItems rebuilds
 * without the items of collapsed sections. wrappedSections maps each section to its header's index
 * in the shown list, and the optional pagination row comes after all shown rows.
 */
package com.prilevex.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.prilevex.mvvm.BindingManager;
import com.prilevex.mvvm.ViewClassMapper;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewSectionAdapter extends ListBaseAdapter {

	/**
	 * Every header and item, whatever the collapse state; filterItems rebuilds the shown list from
	 * it.
	 */
	protected ArrayList<Object> flattenedItems = new ArrayList<Object>();
	private ArrayList<Object> viewItems = new ArrayList<Object>();
	private HashMap<ListBox.ISectionItem, Integer> wrappedSections = new HashMap<ListBox.ISectionItem, Integer>();
	/**
	 * Counts only sub-items, not headers, and is what the pagination threshold is compared with.
	 */
	private int itemCount;

	public ArrayList<Object> getFlattenedItems() {
		// Returns the shown list, not flattenedItems.
		return viewItems;
	}

	public ListViewSectionAdapter(boolean isPaginatable, int minPaginationItemCount) {
		super(isPaginatable, minPaginationItemCount);
	}

	private void flattenItems(ArrayList<? extends Object> items) {
		for (Object section : items) {
			flattenedItems.add(new ListBox.SectionWrapperItem((ListBox.ISectionItem) section));
			// Here the flattened and shown lists match, so the index holds for viewItems too; e.g.
			// section A with two items and B with one give [header A, a1, a2, header B, b1], with
			// A at 0 and B at 3.
			wrappedSections.put((ListBox.ISectionItem) section, flattenedItems.size() - 1);
			for (Object item : ((ListBox.ISectionItem) section).getItems()) {
				flattenedItems.add(item);
				itemCount++;
			}
		}

		viewItems = new ArrayList<Object>();
		viewItems.addAll(flattenedItems);
	}

	public void filterItems() {
		wrappedSections.clear();

		viewItems = new ArrayList<Object>();

		for (Object row : flattenedItems) {
			if (row instanceof ListBox.SectionWrapperItem) {
				viewItems.add(row);
				// Indices are recomputed against the shown list; collapsing A in the example above
				// moves B's header from 3 to 1.
				wrappedSections.put(((ListBox.SectionWrapperItem) row).dataSource, viewItems.size() - 1);
				if (!((ListBox.SectionWrapperItem) row).isCollapsed) {
					// Children are read again from the section's own getItems, so changes to a
					// section's list appear here.
					for (Object subItem : ((ListBox.SectionWrapperItem) row).dataSource.getItems()) {
						viewItems.add(subItem);
					}
				}
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public void setData(ArrayList<? extends Object> items) {
		this.items = new ArrayList<Object>();
		this.items.addAll(items);

		wrappedSections.clear();
		flattenedItems = new ArrayList<Object>();
		viewItems = new ArrayList<Object>();
		itemCount = 0;
		// Flattening must come before the pagination test, because it fills itemCount.
		flattenItems(items);

		isPaginationViewVisible = isPaginatable && itemCount >= minPaginationItemCount;

		int firstItemIndex = findFirstSubItemIndex();

		// Inference uses the first real item and skips headers; if every section is empty, no type
		// is added.
		if (cellViewTypes.size() == 0 && firstItemIndex >= 0) {
			cellViewTypes.add(flattenedItems.get(firstItemIndex) instanceof String ? ListBoxTextCell.class
					: ViewClassMapper.getViewClass(flattenedItems.get(firstItemIndex)));

			setViewTypeInferred(true);
		}
		notifyDataSetChanged();
	}

	@Override
	public void clearItems() {
		super.clearItems();

		flattenedItems.clear();
		viewItems.clear();
		itemCount = 0;
	}

	private int findFirstSubItemIndex() {
		int index = -1;
		// Example: [header A, header B, b1] returns 2; an empty list or one of headers only
		// returns -1.
		for (int i = 0; i <= flattenedItems.size() - 1; i++) {
			if (!(flattenedItems.get(i) instanceof ListBox.SectionWrapperItem)) {
				index = i;
				break;
			}
		}
		return index;
	}

	public int getWrappedSectionItemIndex(ListBox.ISectionItem value) {
		if (wrappedSections.containsKey(value))
			return wrappedSections.get(value);
		else
			return -1;
	}

	@Override
	public int getCount() {
		return viewItems.size() + (isPaginationViewVisible ? 1 : 0);
	}

	@Override
	public int getViewTypeCount() {
		return cellViewTypes.size() + 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 is the pagination row, 2 a section row, and cell types start at 3, which matches
		// the count of size plus 3.
		int viewTypeIndex = 1;
		if (isPaginationViewVisible && position == getCount() - 1) {
			viewTypeIndex = 1;
		} else {
			Object item = viewItems.get(position);
			if (item instanceof ListBox.ISectionItem) {
				viewTypeIndex = 2;
			} else {
				Class<?> cellViewType = item instanceof String ? ListBoxTextCell.class : ViewClassMapper.getViewClass(item);
				viewTypeIndex = cellViewTypes.indexOf(cellViewType) + 3;
			}
		}
		return viewTypeIndex;
	}

	@Override
	public Object getItem(int position) {
		return (isPaginationViewVisible && position == getCount() - 1) ? paginationView : viewItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell;
		if (isPaginationViewVisible && position == getCount() - 1) {
			cell = paginationView;
		} else {
			Object item = viewItems.get(position);

			if (item instanceof ListBox.SectionWrapperItem) {
				cell = getSectionView((ListBox.SectionWrapperItem) item, convertView, parent.getContext());
			} else {
				cell = getCell(item, convertView, parent.getContext());
			}
		}

		return cell;
	}

	private View getSectionView(ListBox.SectionWrapperItem data, View convertView, Context context) {
		ListBox.SectionCell cell;

		if (convertView != null) {
			cell = (ListBox.SectionCell) convertView;
		} else {
			cell = new ListBox.SectionCell(context);
		}

		if (BindingManager.getInstance().getModel(cell) != data) {
			BindingManager.getInstance().bind(cell, data);
		}

		return cell;
	}

	@Override
	public int getFlattenedItemsPosition(Object data) {
		// Returns -1 both for unknown data and for items hidden inside a collapsed section.
		return viewItems.indexOf(data);
	}
}
