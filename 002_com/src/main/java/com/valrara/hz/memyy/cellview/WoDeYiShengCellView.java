/*
 * A list cell inflated from cellview_wodeyisheng that shows a WoDeYiShengCellVM: an avatar and
 * xingMing, keShi and shiJian text. init caches the views and sets the image limit. bind stores
 * the VM, which getData returns to callers.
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
import com.valrara.hz.memyy.cellviewmodel.WoDeYiShengCellVM;
import com.valrara.hz.memyy.utils.AppUtils;

public class WoDeYiShengCellView extends FrameLayout implements IView {
	private WoDeYiShengCellVM vm;
	private TextView xingMingTextView;
	private TextView shiJianTextView;
	private TextView keShiTextView;
	private ImageBox touXiangImageBox;

	/**
	 * Returns the VM from the most recent bind, or null before the first bind.
	 */
	public WoDeYiShengCellVM getData() {
		return vm;
	}

	public WoDeYiShengCellView(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.cellview_wodeyisheng);
		init();
	}

	private void init() {
		touXiangImageBox = (ImageBox) findViewById(R.id.yisheng_touxiang_ImageBox);
		// This cell uses the smallest image source limit in this package, 160000.
		touXiangImageBox.getSource().setLimitSize(160000);
		xingMingTextView = (TextView) findViewById(R.id.yisheng_xingming_TextView);
		keShiTextView = (TextView) findViewById(R.id.yisheng_keshi_TextView);
		shiJianTextView = (TextView) findViewById(R.id.yisheng_shijian_TextView);
	}

	@Override
	public void bind(Object data) {
		vm = (WoDeYiShengCellVM) data;
		// A non-empty touXiangUrl is loaded through AppUtils.getImgUrl. A null or empty one shows
		// the bundled morentouxiang drawable.
		if (!StringHelper.isNullOrEmpty(vm.touXiangUrl)) {

			touXiangImageBox.getSource().setImageUrl(AppUtils.getImgUrl(vm.touXiangUrl), null);
		} else {
			touXiangImageBox.getSource().setImageResourceID(R.drawable.morentouxiang);
		}
		xingMingTextView.setText(vm.xingMing);

		// A missing keShi shows the placeholder "暂未填写", so this view is written on every bind.
		if (StringHelper.isNullOrEmpty(vm.keShi)) {
			keShiTextView.setText("暂未填写");
		} else {
			keShiTextView.setText(vm.keShi);
		}
		if (!StringHelper.isNullOrEmpty(vm.shiJian)) {
			// Only the text before the first space is kept, so "YYYY-MM-DD hh:mm" shows as
			// "YYYY-MM-DD". A value with no space is shown whole.
			shiJianTextView.setText(vm.shiJian.split(" ")[0]);
		}

	}
}
