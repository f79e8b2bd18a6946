/*
 * Lets the user change their password. The right nav button runs checkData, which checks the three
 * fields in a fixed order and shows a toast for the first rule broken. Only when every check
 * passes is the MD5 of the trimmed new password sent to ServiceShell with AppStore.autoId. If the
 * request succeeds and the server returns true, the cached "pwd" in SharedSetting is replaced and
 * the screen closes; otherwise a failure toast is shown and the screen stays open. checkData
 * compares the old password against that same cached value.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.prilevex.StringHelper;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.AppUtils;
import com.valrara.hz.memyy.utils.SharedSetting;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

// 功能：修改密码
// （说明：第一步：导航栏；第二步：控件；第三步：功能）

public class XiugaiMimaActivity extends Activity implements
        OnDaoHangViewListener {
    private DaoHangView daoHangView; // 导航栏
    private EditText oldPwdEditText, newPwdEditText, eqNewPwdEditText;// 原密码;
    // 新密码；确认密码输入框
    SharedSetting sharedSetting = SharedSetting.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiugaimima);

        init();
    }

    /**
     * 控件初始化
     */
    private void init() {
        daoHangView = (DaoHangView) findViewById(R.id.zhbj_daohangView);
        daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
        daoHangView.setBiaoTi("修改密码");
        // The right button is the confirm action handled by setYouCeDianJi.
        daoHangView.setYouCeTuPianRes(R.drawable.yes);
        daoHangView.setOnOnDaoHangViewListener(this);

        oldPwdEditText = (EditText) findViewById(R.id.zhbj_oldPwdEditText);
        newPwdEditText = (EditText) findViewById(R.id.zhbj_newPwdEditText);
        eqNewPwdEditText = (EditText) findViewById(R.id.zhbj_eqNewPwdEditText);
    }

    @Override
    public void setZuoCeDianJi(DaoHangView daoHangView) {
        L.pop();
    }

    @Override
    public void setYouCeDianJi(DaoHangView daoHangView) {
        if (checkData()) {
            // The hash is computed from the trimmed new password text.
            ServiceShell.updateMiMa(AppStore.autoId, AppUtils.getMD5Str(newPwdEditText.getText().toString()
                    .trim()), new DataCallback<Boolean>() {
                @Override
                public void run(ServiceContext context, Boolean data) {
                    if (context.isSucceeded()) {
                        // true means the server accepted the change; false and a failed context
                        // both give the same toast.
                        if (data) {
                            L.showToast("修改成功");
                            // The cache is updated before popping, so the next change is checked
                            // against the new password.
                            huancun();
                            L.pop();
                        } else {
                            L.showToast("修改失败");
                        }
                    } else {
                        L.showToast("修改失败");
                    }

                }
            });
        }

    }

    /**
     * 将缓存的密码替换
     */
    private void huancun() {
        // Writes the new password text to "pwd"; commitData persists it.
        sharedSetting.setValueForString("pwd", newPwdEditText.getText()
                .toString());
        sharedSetting.commitData();
    }

    /**
     * 检测数据是否合法
     *
     * @return
     */
    private boolean checkData() {
        // Defaults to "" when nothing is cached, in which case a non-empty old password cannot
        // match.
        String mima = sharedSetting.getValueForString("pwd", "");
        if (StringHelper.isNullOrEmpty(oldPwdEditText.getText().toString()
                .trim())) {
            L.showToast("原密码不能为空！");
        } else if (!oldPwdEditText.getText().toString().trim().equals(mima)) {
            L.showToast("原密码不正确");
        } else if (oldPwdEditText.getText().toString().trim().length() < 6) {
            L.showToast("原密码长度不能低于6");
        } else if (StringHelper.isNullOrEmpty(newPwdEditText.getText()
                .toString().trim())) {
            L.showToast("新密码不能为空！");
        } else if (newPwdEditText.getText().toString().length() < 6) {
            L.showToast("新密码长度不能低于6");
        } else if (oldPwdEditText.getText().toString().trim()
                .equals(newPwdEditText.getText().toString().trim())) {
            L.showToast("新密码不能和旧密码相同");
        } else if (StringHelper.isNullOrEmpty(eqNewPwdEditText.getText()
                .toString().trim())) {
            L.showToast("确认新密码不能为空！");
        } else if (!newPwdEditText.getText().toString()
                .equals(eqNewPwdEditText.getText().toString())) {
            L.showToast("两次密码不一致！");
        } else {
            // The only path that returns true. Every other branch shows exactly one toast and
            // falls through to return false.
            return true;
        }
        return false;
    }
}
