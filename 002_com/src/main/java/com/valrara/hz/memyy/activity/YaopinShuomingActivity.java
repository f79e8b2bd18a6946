/*
 * Shows a drug description passed by the caller as the single data value. When that value is
 * missing or its text is empty, the text view is left as laid out. The left nav button closes the
 * screen.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

// 功能：药品说明

public class YaopinShuomingActivity extends Activity implements
        OnDaoHangViewListener {
    private DaoHangView daoHangView;// 导航栏
    private TextView shuomingTextView;// 说明信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaopinshuoming);

        init();

        // Checks for null before calling toString, and skips empty text so the layout's own text
        // stays.
        if (L.getData() != null && !"".equals(L.getData().toString())) {
            String shuoming = L.getData().toString();
            shuomingTextView.setText(shuoming);
        }
    }

    /**
     * 控件初始化
     */
    private void init() {
        daoHangView = (DaoHangView) findViewById(R.id.yaopinshuoming_DaoHangView);
        daoHangView.setZuoCeTuPianRes(R.drawable.fanhui_fanhui);
        daoHangView.setBiaoTi("药品说明");
        daoHangView.setOnOnDaoHangViewListener(this);

        shuomingTextView = (TextView) findViewById(R.id.yaopinshuoming_shuoming);
    }

    @Override
    public void setZuoCeDianJi(DaoHangView daoHangView) {
        // Returns to the caller without a result.
        L.pop();

    }

    @Override
    public void setYouCeDianJi(DaoHangView daoHangView) {

    }

}
