/*
 * Shows one list entry with a name, a time line and a status icon. init caches the views after the
 * layout is inflated, and bind fills them from a YongyaoTixingWdxxItemVM.
 */
package com.valrara.hz.memyy.cellview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.controls.ImageBox;
import com.prilevex.mvvm.IView;
import com.prilevex.view.ViewExtensions;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.YongyaoTixingWdxxItemVM;

public class YongyaoTixingWdxxItemCellView extends FrameLayout implements IView{

    private YongyaoTixingWdxxItemVM vm;
    private TextView yaomingTextView;
    private TextView dateTextView;
    private ImageBox isWanchengImageBox;

    public YongyaoTixingWdxxItemCellView(Context context) {
        super(context);
        ViewExtensions.loadLayout(this, R.layout.cellview_yongyaotixing_wdxx_item);
        init();
    }
    private void init() {
        yaomingTextView = (TextView) findViewById(R.id.yytx_item_yaoming);
        dateTextView = (TextView) findViewById(R.id.yytx_item_date);
        isWanchengImageBox = (ImageBox) findViewById(R.id.yytx_item_isWancheng);
    }

    @Override
    public void bind(Object data) {
        vm = (YongyaoTixingWdxxItemVM) data;
        yaomingTextView.setText(vm.yaoming);
        // time and date are joined with one space, e.g. time 08:00 and date D give "08:00 D"; a
        // null part prints as the word null.
        dateTextView.setText(vm.time+" "+vm.date);
        // Only the value 2 picks the weiwancheng drawable; every other value, 0 and 1 included,
        // picks yiwancheng.
        if(vm.isWancheng==2){
            isWanchengImageBox.getSource().setImageResourceID(R.drawable.weiwancheng);
        }else{
            isWanchengImageBox.getSource().setImageResourceID(R.drawable.yiwancheng);
        }
    }
}
