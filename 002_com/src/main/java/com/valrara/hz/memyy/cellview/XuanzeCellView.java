/*
 * A one-line list cell inflated from cellview_bingli_xuanze. bind copies the XuanzeVM's content
 * into its only TextView.
 */
package com.valrara.hz.memyy.cellview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.mvvm.IView;
import com.prilevex.view.ViewExtensions;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.XuanzeVM;

public class XuanzeCellView extends FrameLayout implements IView{

	private XuanzeVM vm;
	private TextView tiaomuTextView;

	public XuanzeCellView(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.cellview_bingli_xuanze);
		tiaomuTextView = (TextView) findViewById(R.id.bingli_xuanze_item_content_TextView);
	}

	@Override
	public void bind(Object data) {
		vm = (XuanzeVM) data;
		// setText is called on every bind, so a null content clears the text.
		tiaomuTextView.setText(vm.content);
	}


}
