/*
 * setItems hands over the list, refreshItems redraws it, and getView maps an item to its view.
 */
package com.prilevex;

import android.view.View;

import java.util.List;

/**
 * The part of an ItemsControl that shows its items as views.
 */
public interface IItemsPresenter {
	void setItems(List<?> items);

	void refreshItems();

	/**
	 * The view showing the item, or null when the item is not shown.
	 */
	View getView(Object item);
}
