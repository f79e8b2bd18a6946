/*
 * A list cell inflated from cellview_xitongtixing_item that shows a XitongTishiItemVM's neirong
 * and date. It marks both text views as selected when status is 1.
 */
package com.valrara.hz.memyy.cellview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.mvvm.IView;
import com.prilevex.view.ViewExtensions;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.XitongTishiItemVM;

public class XitongTishiItemCellView extends FrameLayout implements IView {
	private XitongTishiItemVM vm;
	private TextView neirongTextView, dateTextView;
	
	public XitongTishiItemCellView(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.cellview_xitongtixing_item);
		init();
	}

	private void init() {
		neirongTextView = (TextView) findViewById(R.id.xttx_item_neirongTextView);
		dateTextView = (TextView) findViewById(R.id.xttx_item_dateTextView);
	}

	@Override
	public void bind(Object data) {
		vm = (XitongTishiItemVM) data;
		neirongTextView.setText(vm.neirong);
		dateTextView.setText(vm.date);
		// setSelected is written in both branches, so a reused cell never keeps the selection of
		// its previous item. Only status 1 counts as selected.
		if(vm.status == 1){
			neirongTextView.setSelected(true);
			dateTextView.setSelected(true);
		}else{
			neirongTextView.setSelected(false);
			dateTextView.setSelected(false);
		}
	}
}
