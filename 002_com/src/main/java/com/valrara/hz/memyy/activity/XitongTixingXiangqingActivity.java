/*
 * Shows one system reminder's time and content from the two values pushed by the reminder list;
 * the left nav button returns to that list.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

// 功能：系统详情

public class XitongTixingXiangqingActivity extends Activity implements
        OnDaoHangViewListener {
    private DaoHangView daoHangView; // 导航栏
    private TextView timeTextView,  neirongTextView;// 时间，内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xitongtixingxiangqing);

        init();

        // Only index 0 is checked; index 1 is then read as well, matching the date-then-content
        // order the list pushes.
        if (L.getData(0) != null) {
            // init has already run, so the TextViews are bound.
            timeTextView.setText(L.getData(0).toString());
            neirongTextView.setText(L.getData(1).toString());
        }
    }

    /**
     * 控件初始化
     */
    private void init() {
        daoHangView = (DaoHangView) findViewById(R.id.xttxxq_daohangView);
        daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
        daoHangView.setBiaoTi("系统详情");
        daoHangView.setOnOnDaoHangViewListener(this);

        timeTextView = (TextView) findViewById(R.id.xttxxq_time);
        neirongTextView = (TextView) findViewById(R.id.xttxxq_neirong);
    }

    @Override
    public void setZuoCeDianJi(DaoHangView daoHangView) {
        // Returns to the reminder list without a result.
        L.pop();
    }

    @Override
    public void setYouCeDianJi(DaoHangView daoHangView) {

    }

}
