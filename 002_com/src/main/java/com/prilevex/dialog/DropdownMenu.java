/*
 * Adapts DropdownMenuDialog to IDialog so a menu can wait in DialogQueue. The menu view is only
 * made in show, so isShown is false and getView null until the queue reaches it.
 */
package com.prilevex.dialog;

import android.view.View;

import com.prilevex.AppContext;

import java.util.ArrayList;

/**
 * Puts a DropdownMenuDialog in the dialog queue. The menu removes itself from the queue when it
 * closes.
 */
class DropdownMenu implements IDialog {

	private View anchorView;
	private ArrayList<?> items;
	private Object selectedItem;
	private ItemsDialogListener listener;
	private DropdownMenuDialog menu;

	DropdownMenu(View anchorView, ArrayList<?> items, Object selectedItem, ItemsDialogListener listener) {
		this.anchorView = anchorView;
		this.items = items;
		this.selectedItem = selectedItem;
		this.listener = listener;
	}

	@Override
	public boolean isShown() {
		return menu != null;
	}

	@Override
	public View getView() {
		return menu;
	}

	@Override
	public void show() {
		// A new menu is made on each show, using the current activity from AppContext.
		menu = new DropdownMenuDialog(AppContext.getContext());
		menu.show(anchorView, items, selectedItem, listener);
	}

	@Override
	public void close() {
		// Needs show to have run first, because menu is null until then.
		menu.close();
	}
}
