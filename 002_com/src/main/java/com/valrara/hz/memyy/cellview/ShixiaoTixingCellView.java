/*
 * A list cell inflated from item_shixiaotixing that shows a ShixiaoTixingVM: a picture, the item
 * name and a text chosen by shiXiaoLeiXing. init caches the ImageBox and two TextViews that bind
 * later fills.
 */
package com.valrara.hz.memyy.cellview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.StringHelper;
import com.prilevex.controls.ImageBox;
import com.prilevex.mvvm.IView;
import com.prilevex.view.ViewExtensions;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.ShixiaoTixingVM;
import com.valrara.hz.memyy.utils.AppUtils;

/**
 * 失效提醒--项目
 * 
 *
 */
public class ShixiaoTixingCellView extends FrameLayout implements IView {

	private ShixiaoTixingVM vm;
	private TextView yaopinShixiaoTextView;
	private TextView yaomingTextView;
	private ImageBox tupianImageBox;

	public ShixiaoTixingCellView(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.item_shixiaotixing);
		init();
	}

	private void init() {
		tupianImageBox = (ImageBox) findViewById(R.id.yaopintupian_ystx_ImageBox);
		yaomingTextView = (TextView) findViewById(R.id.yaoming_ystx_TextView);
		yaopinShixiaoTextView = (TextView) findViewById(R.id.yaopinshixiao_ystx_TextView);
	}

	@Override
	public void bind(Object data) {
		vm = (ShixiaoTixingVM) data;

		// Only null falls back to morentouxiang. An empty string still goes through
		// AppUtils.getImgUrl and setImageUrl.
		if (vm.yaoPinTuPian == null) {

			tupianImageBox.getSource().setImageResourceID(R.drawable.morentouxiang);
		} else {
			tupianImageBox.getSource().setImageUrl(AppUtils.getImgUrl(vm.yaoPinTuPian), null);
		}

		// A shiXiaoLeiXing of 1 shows "药品一周后过期" and 2 shows "药品一天后过期". Any other value leaves the
		// text unchanged.
		if (vm.shiXiaoLeiXing == 1) {
			yaopinShixiaoTextView.setText("药品一周后过期");
		} else if (vm.shiXiaoLeiXing == 2) {
			yaopinShixiaoTextView.setText("药品一天后过期");
		}

		// A null or empty yaoPinMingCheng shows the placeholder "药名", so this view is written on
		// every bind.
		if (!StringHelper.isNullOrEmpty(vm.yaoPinMingCheng)) {
			
			yaomingTextView.setText(vm.yaoPinMingCheng);
		}else{

			yaomingTextView.setText("药名");
		}

	}
}
