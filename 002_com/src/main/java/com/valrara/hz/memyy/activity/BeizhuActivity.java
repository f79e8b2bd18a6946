/*
 * A screen for editing a remark of up to 60 characters, opened with an optional existing remark
 * from L.getData(). A counter under the field shows the current length against 60, refreshed on
 * every text change. The left navigation button leaves without a result. The right button returns
 * the text to the previous screen under the key "BeizhuActivity", but only when it is not empty;
 * otherwise a toast asks for a remark and the screen stays open.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.prilevex.StringHelper;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

/**
 * 备注编辑
 */
public class BeizhuActivity extends Activity implements OnDaoHangViewListener {
    private DaoHangView daoHangView;// 导航

    private EditText beizhuEditText;// 备注
    private TextView zishuTextView;// 字数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beizhu);

        init();

        initKongjian();

        // The text is set only after initKongjian has bound the field and attached the watcher;
        // the watcher then fires, so a prefilled remark of 12 characters shows "12/60" at once.
        if (L.getData() != null && !"".equals(L.getData().toString())) {
            String beizhu = L.getData().toString();
            beizhuEditText.setText(beizhu);
        }
    }

    // 初始化控件
    private void initKongjian() {
        beizhuEditText = (EditText) findViewById(R.id.beizhu_beizhu);
        zishuTextView = (TextView) findViewById(R.id.beizhu_zishu);
        beizhuEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole field rather than the edit range, so pasting, deleting or
                // setText all give the same count, e.g. 0 characters shows "0/60".
                zishuTextView.setText(beizhuEditText.getText().toString().length() + "" + "/60");
            }
        });
    }

    private void init() {
        // 初始化导航
        daoHangView = (DaoHangView) findViewById(R.id.beizhu_DaoHangView);
        daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
        daoHangView.setBiaoTi("备注");
        daoHangView.setYouCeTuPianRes(R.drawable.baocun);
        daoHangView.setOnOnDaoHangViewListener(this);
    }

    // 左侧点击
    @Override
    public void setZuoCeDianJi(DaoHangView daoHangView) {
        L.pop();
    }

    // 右侧点击
    @Override
    public void setYouCeDianJi(DaoHangView daoHangView) {
        String beizhu = baocun();
        if (!StringHelper.isNullOrEmpty(beizhu)) {
            // An empty result from baocun means validation failed and the toast is already shown,
            // so no pop happens.
            L.pop("BeizhuActivity", beizhu);
        }
    }

    // 保存
    private String baocun() {
        String beizhu;

        // 备注验证
        if (StringHelper.isNullOrEmpty(beizhuEditText.getText().toString())) {
            // The empty string is how the right-button handler learns that validation failed.
            beizhu = "";
            L.showToast("请添加备注！");
        } else {
            beizhu = beizhuEditText.getText().toString();
        }

        return beizhu;
    }
}
