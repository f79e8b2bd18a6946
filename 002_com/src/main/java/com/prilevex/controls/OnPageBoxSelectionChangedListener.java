/*
 * Callback for PageBox page changes, with the previous index.
 */
package com.prilevex.controls;

/**
 * Receives the page box along with both indexes.
 */
public interface OnPageBoxSelectionChangedListener {
	void onSelectionChanged(PageBox pageBox, int previousSelectedIndex, int selectedIndex);
}
