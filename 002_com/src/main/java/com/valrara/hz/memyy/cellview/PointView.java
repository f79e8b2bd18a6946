/*
 * A carousel indicator dot. bind picks the lingxing drawable when the PointVM is selected and
 * lunboyan otherwise. Both branches set the image, so a reused dot always matches its current
 * state.
 */
package com.valrara.hz.memyy.cellview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prilevex.mvvm.IView;
import com.prilevex.view.ViewExtensions;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.PointVM;

public class PointView extends FrameLayout implements IView {
	private PointVM vm;
	private ImageView image1;

	public PointView(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.lunbotu_point);
		image1 = (ImageView) findViewById(R.id.ib_image1);

	}

	@Override
	public void bind(Object data) {
		vm = (PointVM) data;
		if (vm.isSelected) {
			image1.setImageResource(R.drawable.lingxing);
		} else {
			
			image1.setImageResource(R.drawable.lunboyan);

		}

	}
}
