/*
 * A list cell inflated from itembox_naozhong. init caches an ImageFrame and two TextViews. bind
 * writes only the NaozhongVM's yaopingmingcheng into the yaoming view.
 */
package com.valrara.hz.memyy.cellview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.controls.ImageFrame;
import com.prilevex.mvvm.IView;
import com.prilevex.view.ViewExtensions;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.NaozhongVM;

public class NaozhongCellView extends FrameLayout implements IView {

	private NaozhongVM vm;
	private TextView yongliang;
	private TextView yaoming;
	private ImageFrame tupian;

	public NaozhongCellView(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.itembox_naozhong);
		init();
	}

	private void init() {
		tupian = ((ImageFrame)findViewById(R.id.yaopin_naozhong_Tupian));
		yaoming = (TextView) findViewById(R.id.yaoming_naozhong_TextView);
		yongliang = (TextView) findViewById(R.id.yongliang_naozhong_TextView);
	}
	@Override
	public void bind(Object data) {
		
		// The cast throws ClassCastException if the adapter passes any type other than NaozhongVM.
		vm = (NaozhongVM) data;
		// When the name is null, the text view keeps its previous text.
		if(vm.yaopingmingcheng!=null){


			yaoming.setText(vm.yaopingmingcheng);
		}

	}

}
