/*
 * A list cell inflated from cellview_yaopinleibie that shows a YaoPinLeiBieCellVM name and a tick
 * image. Both views follow isSelected, and every bind rewrites both.
 */
package com.valrara.hz.memyy.cellview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilevex.mvvm.IView;
import com.prilevex.view.ViewExtensions;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.YaoPinLeiBieCellVM;

public class YaoPinLeiBieCellView extends FrameLayout implements IView{
	private YaoPinLeiBieCellVM vm;
	private TextView mingChengTextView;
	private ImageView xuanZhongImageView;

	public YaoPinLeiBieCellView(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.cellview_yaopinleibie);
		init();
	}

	private void init() {
		mingChengTextView = (TextView) findViewById(R.id.yaopinleibie_name_TextView);
		xuanZhongImageView = (ImageView) findViewById(R.id.yaopinleibie_if_ImageView);
	}

	@Override
	public void bind(Object data) {
		vm = (YaoPinLeiBieCellVM) data;
		
		if(vm.isSelected){
			// INVISIBLE keeps the image's layout space when it is not selected, so the row keeps
			// the same layout whether or not the item is selected.
			xuanZhongImageView.setVisibility(View.VISIBLE);
		}else{
			xuanZhongImageView.setVisibility(View.INVISIBLE);
		}
		// A null name becomes "", so the text is always overwritten.
		mingChengTextView.setText(vm.name == null ? "" : vm.name);
		
		// The same flag also drives the text view's selected state, matching the tick image.
		mingChengTextView.setSelected(vm.isSelected);
	}	
}
