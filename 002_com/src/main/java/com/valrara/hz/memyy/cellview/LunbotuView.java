/*
 * A single carousel page. The constructor inflates lunbotu_items, caches its ImageBox and sets the
 * source limit to 480000. bind then loads the LunbotuVM url through AppUtils.getImgUrl.
 */
package com.valrara.hz.memyy.cellview;

import android.content.Context;
import android.widget.FrameLayout;

import com.prilevex.StringHelper;
import com.prilevex.controls.ImageBox;
import com.prilevex.mvvm.IView;
import com.prilevex.view.ViewExtensions;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.LunbotuVM;
import com.valrara.hz.memyy.utils.AppUtils;

/**
 * 轮播图
 * 
 *
 */
public class LunbotuView extends FrameLayout implements IView {
	private LunbotuVM vm;
	private ImageBox myImageBox;

	public LunbotuView(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.lunbotu_items);
		myImageBox = (ImageBox) this.findViewById(R.id.ib_lunbotu);
		myImageBox.getSource().setLimitSize(480000);
	}

	@Override
	public void bind(Object data) {
		vm = (LunbotuVM) data;
		// A null or empty url skips loading altogether, so the box keeps whatever image it already
		// shows.
		if( !StringHelper.isNullOrEmpty(vm.url)){
		myImageBox.getSource().setImageUrl(AppUtils.getImgUrl(vm.url), null);
		}
	}
}
