/*
 * A list cell inflated from listbox_naozhong_tixing that shows a NaozhongTixingVM in one image and
 * two text views. bind overwrites all three views on every call, with no null checks.
 */
package com.valrara.hz.memyy.cellview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilevex.mvvm.IView;
import com.prilevex.view.ViewExtensions;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.NaozhongTixingVM;

/**
 * 闹钟提醒--项目
 * 
 *
 */
public class NaozhongTixingCellView extends FrameLayout implements IView{

	private NaozhongTixingVM vm;
	private TextView yongliangTextView;
	private TextView yaomingTextView;
	private ImageView tupianImageView;


	public NaozhongTixingCellView(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.listbox_naozhong_tixing);
		init();
	}

	private void init() {
		tupianImageView = (ImageView) findViewById(R.id.yaopintupian_nztx_ImageView);
		yaomingTextView = (TextView) findViewById(R.id.yaoming_nztx_TextView);
		yongliangTextView = (TextView) findViewById(R.id.yongliang_nztx_TextView);
	}
	@Override
	public void bind(Object data) {
		vm = (NaozhongTixingVM) data;
		// vm.tupian is used as a drawable resource id, not as a URL, so it must name a valid
		// resource.
		tupianImageView.setImageResource(vm.tupian);
		yaomingTextView.setText(vm.yaoming);
		// yaoming and yongliang are passed straight to setText; TextView shows null as empty text.
		yongliangTextView.setText(vm.yongliang);
	}
}
