/*
 * A list cell that fills the layout cellview_fuchatixing from a FuchaTixingVM. The constructor
 * inflates the layout, and init then caches the ImageBox and five TextViews, so init must run
 * before bind. Each call to bind casts the data and writes into those cached views. The image,
 * xingming, xingbie and nianling are written on every bind. The yiyuan and shijian views stay
 * unchanged when their fields are null or empty.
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
import com.valrara.hz.memyy.cellviewmodel.FuchaTixingVM;
import com.valrara.hz.memyy.utils.AppUtils;

public class FuchaTixingCellView extends FrameLayout implements IView {
	private TextView xingmingTextView;
	private TextView xingbieTextView;
	private TextView nianlingTextView;
	private TextView yiyuanTextView;
	private TextView shijianTextView;
	private ImageBox touxingImageBox;
	private FuchaTixingVM vm;

	public FuchaTixingCellView(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.cellview_fuchatixing);
		init();
	}

	private void init() {
		touxingImageBox = (ImageBox) findViewById(R.id.yisheng_fctx_touxiang_ImageBox);
		// Sets the image source's size limit to 320000; other cells in this package pass 480000
		// for the carousel and 160000 in WoDeYiShengCellView.
		touxingImageBox.getSource().setLimitSize(320000);
		xingmingTextView = (TextView) findViewById(R.id.yisheng_fctx_xingming_TextView);
		xingbieTextView = (TextView) findViewById(R.id.yisheng_fctx_xingbie_TextView);
		nianlingTextView = (TextView) findViewById(R.id.yisheng_fctx_nianling_TextView);
		yiyuanTextView = (TextView) findViewById(R.id.yisheng_fctx_yiyuan_TextView);
		shijianTextView = (TextView) findViewById(R.id.yisheng_fctx_shijian_TextView);
	}

	@Override
	public void bind(Object data) {
		vm = (FuchaTixingVM) data;
		// A null or empty touxingUrl shows the bundled morentouxiang drawable. Otherwise the
		// stored path is passed through AppUtils.getImgUrl before it is loaded.
		if (StringHelper.isNullOrEmpty(vm.touxingUrl)) {
			touxingImageBox.getSource().setImageResourceID(R.drawable.morentouxiang);
		} else {
			touxingImageBox.getSource().setImageUrl(AppUtils.getImgUrl(vm.touxingUrl), null);
		}

		xingmingTextView.setText(vm.xingming);
		// Only the value 0 gives "男"; every other value, including unexpected codes, gives "女".
		if (vm.xingbie == 0) {
			xingbieTextView.setText("男");
		} else {
			xingbieTextView.setText("女");
		}

		// The int is joined to the "岁" suffix, so a nianling of 35 shows as "35岁".
		nianlingTextView.setText(vm.nianling + "岁");

		if (!StringHelper.isNullOrEmpty(vm.yiyuan)) {
			yiyuanTextView.setText(vm.yiyuan);
		}
		if (!StringHelper.isNullOrEmpty(vm.shijian)) {
			// The "复查时间：" prefix is added here, so vm.shijian holds only the bare value.
			shijianTextView.setText("复查时间：" + vm.shijian);
		}

	}
}
