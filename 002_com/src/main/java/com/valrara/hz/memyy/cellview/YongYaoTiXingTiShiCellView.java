/*
 * Renders one row with an image and a caption. The constructor inflates the layout and init caches
 * the ImageBox and TextView; bind then fills them from a YongYaoTiXingTiShiCellVM.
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
import com.valrara.hz.memyy.cellviewmodel.YongYaoTiXingTiShiCellVM;
import com.valrara.hz.memyy.utils.AppUtils;

public class YongYaoTiXingTiShiCellView extends FrameLayout implements IView{
	private YongYaoTiXingTiShiCellVM vm;
	private ImageBox tupianImageBox;
	private TextView tishiTextView;


	public YongYaoTiXingTiShiCellView(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.cellview_yongyaotixingtishi);
		// init must follow loadLayout, because findViewById finds nothing before the layout is
		// inflated.
		init();
	}
	private void init() {
		tupianImageBox=(ImageBox) findViewById(R.id.naozhongtixing_1_ImageBox);
		tishiTextView=(TextView) findViewById(R.id.naozhongtixing_1_TextView);
	}
	@Override
	public void bind(Object data) {
		vm = (YongYaoTiXingTiShiCellVM) data;
		// Without a tupianUrl the bundled bianji drawable is shown; otherwise the value is passed
		// through AppUtils.getImgUrl and loaded as a URL.
		if(StringHelper.isNullOrEmpty(vm.tupianUrl)){
            tupianImageBox.getSource().setImageResourceID(R.drawable.bianji);
        }else{
            tupianImageBox.getSource().setImageUrl(AppUtils.getImgUrl(vm.tupianUrl), null);
        }
		// A null title shows as empty text instead of failing.
		tishiTextView.setText(vm.title==null?"":vm.title);
	}

}
