/*
 * A list cell inflated from cellview_wodebingli_item that shows a WoDeBingLiVM. bind splits
 * datetime into a year view and a month-plus-day view. It also copies three name fields into their
 * own views, each only when non-empty.
 */
package com.valrara.hz.memyy.cellview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.StringHelper;
import com.prilevex.mvvm.IView;
import com.prilevex.view.ViewExtensions;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.WoDeBingLiVM;

public class WoDeBingLiCellView extends FrameLayout implements IView {

	private WoDeBingLiVM vm;
	private TextView nianfenTextView;
	private TextView riqiTextView;

	private TextView mingchengTextView;
	private TextView kemuTextView;
	private TextView yiyuanmingchengTextView;

	public WoDeBingLiCellView(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.cellview_wodebingli_item);
		init();
	}

	private void init() {
		nianfenTextView = (TextView) findViewById(R.id.nianfenTextView);
		riqiTextView= (TextView) findViewById(R.id.riqiTextView);

		mingchengTextView = (TextView) findViewById(R.id.mingchengTextView);
		kemuTextView = (TextView) findViewById(R.id.kemuTextView);
		yiyuanmingchengTextView = (TextView) findViewById(R.id.yiyuanmingchengTextView);
	}

	@Override
	public void bind(Object data) {
		vm = (WoDeBingLiVM) data;
		// A null vm leaves every view as it was.
		if(vm != null ){
			if(!StringHelper.isNullOrEmpty(vm.datetime)){
				// datetime must have the form "YYYY-MM-DD…": splitting on "-" gives "YYYY", "MM"
				// and "DD…". The code then needs at least three parts and at least two characters
				// in the third, or indexing and substring throw.
				String[] strs = vm.datetime.split("-");
				if(!StringHelper.isNullOrEmpty(strs[0])){
					nianfenTextView.setText(strs[0]);
				}
				String yue = strs[1];
				// Only the first two characters of the day part are kept, so any time after the
				// day is dropped.
				String ri = strs[2].substring(0, 2);
				if(!StringHelper.isNullOrEmpty(yue) && !StringHelper.isNullOrEmpty(ri)){
					
					// Month and day are joined with no separator, so "MM" and "DD" show as "MMDD".
					riqiTextView.setText(yue+ri);
				}
			}


			// The view is written only for a non-empty value; an empty field keeps the previous
			// text.
			if(!StringHelper.isNullOrEmpty(vm.yishengmingcheng)){

				mingchengTextView.setText(vm.yishengmingcheng);
			}
			if(!StringHelper.isNullOrEmpty(vm.kemu)){

				kemuTextView.setText(vm.kemu);
			}
			if(!StringHelper.isNullOrEmpty(vm.yiyuanmingcheng)){

				yiyuanmingchengTextView.setText(vm.yiyuanmingcheng);
			}



		}

	}
}
