/*
 * Inflates the bottom indicator layout into itself when built and keeps no state, so its whole
 * look comes from that layout.
 */
package com.prilevex.controls;

import android.content.Context;
import android.widget.FrameLayout;

import com.prilevex.R;
import com.prilevex.view.ViewExtensions;

/**
 * Pagination row of a ListBox: a spinner with "正在加载…" while the next page loads.
 */
public class DefaultPagintionView extends FrameLayout {
	public DefaultPagintionView(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.bottom_refresh_indicator);
	}
}
