/*
 * Displays one list item. The constructor inflates its layout and looks up the two text views
 * once, and bind copies the model's neirong and date into them on each call.
 */
package com.valrara.hz.memyy.cellview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.mvvm.IView;
import com.prilevex.view.ViewExtensions;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.YishengTixingVM;

public class YishengTixingCellView extends FrameLayout implements IView {

    private YishengTixingVM vm;
    private TextView neirongTextView;
    private TextView dateTextView;
    public YishengTixingCellView(Context context) {
        super(context);
        ViewExtensions.loadLayout(this, R.layout.cellview_yishengtixing_item);
        neirongTextView = (TextView) findViewById(R.id.ystx_item_neirong);
        dateTextView = (TextView) findViewById(R.id.ystx_item_date);
    }

    @Override
    public void bind(Object data) {
        // data must be a YishengTixingVM, or the cast throws ClassCastException; a null data
        // throws on the field reads.
        vm = (YishengTixingVM)data;
        neirongTextView.setText(vm.neirong);
        dateTextView.setText(vm.date);
    }
}
