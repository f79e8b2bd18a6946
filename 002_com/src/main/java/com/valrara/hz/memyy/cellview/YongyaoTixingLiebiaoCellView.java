/*
 * Displays one list row. The layout is inflated and its three text views are cached by init, and
 * bind writes the model's yaoming, nian and shi into them.
 */
package com.valrara.hz.memyy.cellview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.mvvm.IView;
import com.prilevex.view.ViewExtensions;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.YongyaoTixingLiebiaoVM;

public class YongyaoTixingLiebiaoCellView extends FrameLayout implements IView{

	private TextView yaomingTextView;
	private TextView nianTextView;
	private TextView shiTextView;
	YongyaoTixingLiebiaoVM vm;



	public YongyaoTixingLiebiaoCellView(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.listbox_yongyaotixing);
		// init has to run after loadLayout so the lookups find the inflated views.
		init();
	}

	private void init() {
		yaomingTextView=(TextView) findViewById(R.id.yaoming_yytx_TextView);
		nianTextView=(TextView) findViewById(R.id.nian_yytx_TextView);
		shiTextView=(TextView) findViewById(R.id.shi__yytx_TextView);
	}

	@Override
	public void bind(Object data) {
		vm = (YongyaoTixingLiebiaoVM) data;
        // Each field is written only when non-null; a null value leaves that view's earlier text,
        // so the three views update independently.
        if(vm.yaoming!=null)
		yaomingTextView.setText(vm.yaoming);
        if(vm.nian!=null)
		nianTextView.setText(vm.nian);
        if (vm.shi!=null)
		shiTextView.setText(vm.shi);
	}

}
