/*
 * A FrameLayout that keeps an item list and forwards it to an IItemsPresenter, which does the
 * display; subclasses install the presenter with setItemsPresenterPart and can react in
 * onSetItems.
 */
package com.prilevex.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.prilevex.IItemsPresenter;

import java.util.ArrayList;
import java.util.List;

public class ItemsControl extends FrameLayout {

	private IItemsPresenter itemsPresenter;
	private List<?> items;
	
	public ItemsControl(Context context) {
		super(context);
		initialize();
	}

	public ItemsControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	private void initialize() {		
	}

	protected IItemsPresenter getItemsPresenter() {
		return itemsPresenter;
	}

	protected void setItemsPresenterPart(IItemsPresenter itemsPresenter) {
		this.itemsPresenter = itemsPresenter;
		// Installing a presenter resets it to a fresh empty list; setItems and refreshItems need a
		// presenter installed first.
		setItems(new ArrayList<Object>());
	}

	public List<?> getItems() {
		return items;
	}

	public void setItems(List<?> items) {
		this.items = items;
		this.itemsPresenter.setItems(items);
		onSetItems();
	}
	
	protected void onSetItems(){
		
	}
	
	public void refreshItems(){
		this.itemsPresenter.refreshItems();
	}
}
