/*
 * Shows one list item. The constructor inflates a layout and caches its two text views. bind casts
 * the item model and writes its neirong and createTime into them.
 */
package com.valrara.hz.memyy.cellview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.StringHelper;
import com.prilevex.mvvm.IView;
import com.prilevex.view.ViewExtensions;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.YishengJianyiItemVM;

public class YishengJianyiCellView extends FrameLayout implements IView {

    private YishengJianyiItemVM vm;
    private TextView dateTextView;
    private TextView neirongTextView;
    public YishengJianyiCellView(Context context) {
        super(context);
        ViewExtensions.loadLayout(this, R.layout.cellview_yishengjianyi_item);
        neirongTextView = (TextView) findViewById(R.id.ysjy_item_neirong);
        dateTextView = (TextView) findViewById(R.id.ysjy_item_date);
    }

    @Override
    public void bind(Object data) {
       vm = (YishengJianyiItemVM) data;
       // When neirong is null or empty, a fixed fallback text replaces the framed one, so the
       // content line is never blank.
       if(!StringHelper.isNullOrEmpty(vm.neirong)){
           neirongTextView.setText("来自"+vm.neirong+"医生的建议");
       }else {
           neirongTextView.setText("医生的建议");
       }
       // A null or empty createTime leaves whatever text the date view already had.
       if(!StringHelper.isNullOrEmpty(vm.createTime)){
           dateTextView.setText(vm.createTime);
       }
    }
}
