/*
 * Shows one doctor's details from a WoDeYiShengCellVM and lets the user delete that doctor.
 * onCreate reads a route name from L.getData(0). init() uses that name to choose the type of the
 * second item, the navigation icons and the listener, and initData() then fills the text views
 * from vm, so init() must run first. The same name later decides which form of L.pop fanhui() and
 * requestShanChu() use, and whether the right button opens the delete dialog. A delete goes
 * through a confirm dialog, then ServiceShell.deleteYiSheng, and shows a toast for either outcome.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prilevex.StringHelper;
import com.prilevex.controls.ImageFrame;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.info.ScreenInfo;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.WoDeYiShengCellVM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.AppUtils;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

/**
 * 医生详情界面
 */
public class YiShengXiangQingActivity extends Activity implements OnDaoHangViewListener {

    /**
     * Every check on this name puts the string constant before equals, so a null from L.getData(0)
     * matches no route instead of throwing.
     */
    private String activityMingzi = "";
    private String yiShengId; //扫描界面传递的医生id
    /**
     * Set only on the two list routes and null on any other, in which case initData() leaves the
     * views as the layout shows them.
     */
    private WoDeYiShengCellVM vm;
    private DaoHangView daoHangView;
    private ImageFrame touxiangImageFrame; //头像
    private TextView xingMingTextView; //姓名
    private TextView xingBieTextView; //性别
    private TextView nianLingTextView; //年龄
    private TextView danWeiMingChengTextView; //单位名称
    private TextView keShiTextView; //科室
    private TextView jingYanJianJieTextView; //经验简介

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yishengxiangqing);
        // Read before init(), since init() branches on it.
        activityMingzi = (String) L.getData(0);

        init();
        initData();
    }


    private void init() {
        daoHangView = (DaoHangView) findViewById(R.id.daohangView);
        daoHangView.setBiaoTi("医生详情");
        // Both list routes pass a WoDeYiShengCellVM as the second item and get the delete icon on
        // the right.
        if ("wodeyishengui".equals(activityMingzi) || "wodeyishengui2".equals(activityMingzi)) {
            vm = (WoDeYiShengCellVM) L.getData(1);
            daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
            daoHangView.setYouCeTuPianRes(R.drawable.shanchu_tong);
        } else if ("saomaactivity".equals(activityMingzi)) {
            yiShengId = (String) L.getData(1);
            daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
            daoHangView.setYouCeTuPianRes(R.drawable.yes);
        }
        // The listener is set on every route, including a name that matches no branch and so has
        // no icons set here.
        daoHangView.setOnOnDaoHangViewListener(this);

        touxiangImageFrame = (ImageFrame) findViewById(R.id.touxiangImageFrame);
        touxiangImageFrame.setShape(ImageFrame.Shape.Circle);
        // The border is 3 density units in pixels; for example, a density of 2.0 gives 6.
        touxiangImageFrame.setBorderWidth(ScreenInfo.get().density * 3);
        touxiangImageFrame.setBorderColor(Color.WHITE);
        touxiangImageFrame.getSource().setLimitSize(400 * 400);

        xingMingTextView = (TextView) findViewById(R.id.yishengziliao_xingming_TextView);
        xingBieTextView = (TextView) findViewById(R.id.yishengziliao_xingbie_TextView);
        nianLingTextView = (TextView) findViewById(R.id.yishengziliao_nianling_TextView);
        danWeiMingChengTextView = (TextView) findViewById(R.id.yishengziliao_danweimingcheng_TextView);
        keShiTextView = (TextView) findViewById(R.id.yishengziliao_keshi_TextView);
        jingYanJianJieTextView = (TextView) findViewById(R.id.yishengziliao_jingyanjianjie_TextView);

    }

    private void initData() {
        if (vm != null) {
            // Each text falls back to a placeholder when the value is null or empty; for example,
            // an empty xingMing shows "姓名".
            xingMingTextView.setText(StringHelper.isNullOrEmpty(vm.xingMing) ? "姓名" : vm.xingMing);
            // sex 1 shows 男, and any other value, 0 included, shows 女.
            xingBieTextView.setText(vm.sex == 1 ? "男" : "女");
            // Age is appended with no check, so an age of 0 shows "0岁".
            nianLingTextView.setText(vm.age + "岁");
            danWeiMingChengTextView.setText(StringHelper.isNullOrEmpty(vm.hospitalname) ? "医院" : vm.hospitalname);
            keShiTextView.setText(StringHelper.isNullOrEmpty(vm.keShi) ? "科室" : vm.keShi);
            jingYanJianJieTextView.setText(StringHelper.isNullOrEmpty(vm.introductionexperience) ? "无" : vm.introductionexperience);

            // The avatar is requested only for a non-empty URL; otherwise the frame is not given
            // an image here.
            if (!StringHelper.isNullOrEmpty(vm.touXiangUrl)) {
                touxiangImageFrame.getSource().setImageUrl(vm.touXiangUrl, null);
            }
        }
    }

    @Override
    public void setZuoCeDianJi(DaoHangView view) {
        fanhui();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is never called, so back only leaves through fanhui().
        fanhui();
    }

    private void fanhui() {
        // The plain and scan routes use the one-step call; "wodeyishengui2" uses the count form
        // with 3 and an empty Runnable.
        if ("wodeyishengui".equals(activityMingzi) || "saomaactivity".equals(activityMingzi)) {
            L.pop();
        } else if ("wodeyishengui2".equals(activityMingzi)) {
            L.pop(3, new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    @Override
    public void setYouCeDianJi(DaoHangView view) {
        // Only the two list routes, the only ones with a vm, reach the delete dialog.
        if ("wodeyishengui".equals(activityMingzi) || "wodeyishengui2".equals(activityMingzi)) {
            shanChuYiSheng();
        } else if ("saomaactivity".equals(activityMingzi)) {

        }
    }

    //删除医生
    private void shanChuYiSheng() {
        View view_dialog = LayoutInflater.from(this).inflate(R.layout.dialog_tishikuang, null);
        // dialog is final so the two click handlers below can dismiss it.
        final AlertDialog dialog = AppUtils.tanKuang(view_dialog);
        TextView qingxuanze = (TextView) view_dialog.findViewById(R.id.qingxuanze);
        qingxuanze.setText(R.string.wenxintishi);

        TextView tishiContentTextView = (TextView) view_dialog.findViewById(R.id.tishiContentTextView);
        tishiContentTextView.setText(R.string.dialog_shanchu);

        TextView yesTextView_dialog = (TextView) view_dialog.findViewById(R.id.yesTextView_dialog);
        yesTextView_dialog.setText(R.string.queding);
        yesTextView_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //TODO 网路
                dialog.dismiss();

                // The dialog is dismissed before the request, so it closes whatever the result.
                requestShanChu();
            }
        });
        TextView noTextView_dialog = (TextView) view_dialog.findViewById(R.id.noTextView_dialog);
        noTextView_dialog.setText(R.string.quxiao);
        noTextView_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void requestShanChu() {
        // vm.id must be a decimal int string, or Integer.parseInt throws.
        ServiceShell.deleteYiSheng(AppStore.autoId, Integer.parseInt(vm.id), new DataCallback<Boolean>() {
            @Override
            public void run(ServiceContext context, Boolean data) {
                // The && stops before data is unboxed when the request itself failed.
                if (context.isSucceeded() && data) {
                    L.showToast("删除成功");
                    if ("wodeyishengui".equals(activityMingzi)) {
                        // The "wodeyishengui" route passes the screen key and the deleted vm to
                        // L.pop.
                        L.pop("yishengxiangqingactivity", vm);
                    } else if ("wodeyishengui2".equals(activityMingzi)) {
                        L.pop(3, new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                        // Set only on the "wodeyishengui2" route, after its L.pop(3, …) call.
                        AppStore.isChanged = 2;//删除了医生
                    }
                } else {
                    // A failed request and a false result both show the same toast.
                    L.showToast("删除失败");
                }
            }
        });
    }
}
