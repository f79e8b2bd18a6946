/*
 * Builds a bare LinearLayout whose orientation is the given container type. The caller then adds
 * the item views to it and places it in the layout.
 */
package com.prilevex;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Creates the container an ItemsPresenter puts its item views in.
 */
public class ItemsContainer {

	/**
	 * The container type is a LinearLayout orientation: LinearLayout.HORIZONTAL (0) lines the
	 * items up in a row, LinearLayout.VERTICAL (1) in a column.
	 */
	public static View create(Context context, int containerType) {
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(containerType);
		return container;
	}
}
