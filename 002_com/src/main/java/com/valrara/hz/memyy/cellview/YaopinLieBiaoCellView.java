/*
 * A list cell inflated from cellview_yaopinliebiao. bind copies the YaoPinVM's yaoPinMingChen into
 * the yaoming TextView.
 */
package com.valrara.hz.memyy.cellview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.StringHelper;
import com.prilevex.mvvm.IView;
import com.prilevex.view.ViewExtensions;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.YaoPinVM;

public class YaopinLieBiaoCellView extends FrameLayout implements IView{
	private YaoPinVM vm;
	private TextView yaomingTextView;

	public YaopinLieBiaoCellView(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.cellview_yaopinliebiao);
		yaomingTextView = (TextView) findViewById(R.id.yaoming);
	}

	@Override
	public void bind(Object data) {
		vm = (YaoPinVM) data;
		// A null vm, or a null or empty name, leaves the text from the previous bind.
		if(vm != null){
			if(!StringHelper.isNullOrEmpty(vm.yaoPinMingChen)){
				yaomingTextView.setText(vm.yaoPinMingChen);
			}
		}
	}
}
