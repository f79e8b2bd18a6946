/*
 * A list cell that shows a String item: it inflates list_box_cell and puts the bound string in its
 * TextView.
 */
package com.prilevex.controls;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.R;
import com.prilevex.mvvm.IView;
import com.prilevex.view.ViewExtensions;

public class ListBoxTextCell extends FrameLayout implements IView {

	private TextView textView;
	private String vm;

	public ListBoxTextCell(Context context) {
		super(context);
		initialize();
	}

	private void initialize() {
		ViewExtensions.loadLayout(this, R.layout.list_box_cell);
		textView = (TextView) findViewById(R.id.textView);
	}

	@Override
	public void bind(Object data) {
		// The data is cast to String, so any other type throws ClassCastException.
		vm = (String) data;
		textView.setText(vm);
	}
}
