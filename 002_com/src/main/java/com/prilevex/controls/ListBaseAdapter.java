/*
 * Base for the list adapters: it holds the data items, the pagination row settings and the cell
 * view classes, and getCell builds or reuses a bound cell for one data object. Subclasses supply
 * counts, view types, setData and position lookup.
 */
package com.prilevex.controls;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.prilevex.mvvm.BindingManager;
import com.prilevex.mvvm.ViewClassMapper;
import com.prilevex.view.ViewExtensions;

import java.util.ArrayList;

public abstract class ListBaseAdapter extends BaseAdapter {

	protected ArrayList<Object> items = new ArrayList<Object>();
	protected boolean isPaginatable;
	protected boolean isPaginationViewVisible;
	protected boolean isText;
	/**
	 * Stays null until setCellViewTypes runs, and the subclasses call size() on it, so it must be
	 * set before data is given.
	 */
	protected ArrayList<Class<?>> cellViewTypes;
	protected int minPaginationItemCount;
	protected View paginationView;
	private boolean isViewTypeInferred;

	public ArrayList<Object> getItems() {
		return items;
	}

	public boolean isPaginationViewVisible() {
		return isPaginationViewVisible;
	}

	public void setPaginatable(boolean value) {
		isPaginatable = value;
	}
	
	public void setPaginationView(View value) {
		paginationView = value;
	}

	protected void setViewTypeInferred(boolean value){
		isViewTypeInferred = value;
	}

	public boolean isViewTypeInferred(){
		return isViewTypeInferred;
	}

	public void setCellViewTypes(Class<?>... templatedCellViewTypes){
		cellViewTypes = new ArrayList<Class<?>>();
		// A null array yields an empty list, which lets a subclass infer a type from its first
		// item.
		if(templatedCellViewTypes != null){
			for(Class<?> cellViewType : templatedCellViewTypes){
				cellViewTypes.add(cellViewType);
			}
		}
	}

	public ListBaseAdapter(boolean isPaginatable, int minPaginationItemCount) {
		this.isPaginatable = isPaginatable;
		this.minPaginationItemCount = minPaginationItemCount;
	}

	protected View getCell(Object data, View convertView, Context context) {
		View cell;
		Class<?> cellViewType;
		// With one type every item uses it; with several, the class comes from ViewClassMapper for
		// each data object.
		if(cellViewTypes.size() == 1){
			cellViewType = cellViewTypes.get(0);
		}else{
			cellViewType = ViewClassMapper.getViewClass(data);
		}
		
		// A recycled view is reused only when its class is exactly the chosen one, not a subclass.
		if (convertView != null && convertView.getClass().equals(cellViewType)) {
			cell = convertView;
		} else {
			cell = ViewExtensions.createView(cellViewType, context);
		}

		// Binding is skipped when the cell already holds this same object, compared by identity.
		if (BindingManager.getInstance().getModel(cell) != data)
			BindingManager.getInstance().bind(cell, data);
		return cell;
	}

	public void clearItems() {
		items.clear();
		isPaginationViewVisible = false;
		notifyDataSetChanged();
	}
	
	public abstract void setData(ArrayList<? extends Object> data);
	public abstract int getFlattenedItemsPosition(Object data);
}
