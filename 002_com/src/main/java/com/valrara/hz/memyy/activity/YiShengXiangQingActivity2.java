/*
 * Shows a doctor's profile fetched from the server, and on the list routes lets the user delete
 * that doctor. The route name from L.getData(0) decides whether the second item is a
 * WoDeYiShengCellVM (list routes) or an id String (scan route). Either way, requestShuju loads a
 * YiShengXiangQingSM by id, and its callback fills the text views. The same name picks the L.pop
 * form for back(), what the right button does, and the form used after a delete. Deleting goes
 * through a confirm dialog, then ServiceShell.deleteYiSheng.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilevex.StringHelper;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.WoDeYiShengCellVM;
import com.valrara.hz.memyy.servicemodel.YiShengXiangQingSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.AppUtils;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

/**
 * 医生详情界面
 */
public class YiShengXiangQingActivity2 extends Activity implements OnDaoHangViewListener {

    /**
     * Screen name read in onCreate. Only the three names tested in init() set icons and a title,
     * and only the two list routes ever delete.
     */
    private String activityName = "";
    /**
     * Set only on the scan route and passed straight to requestShuju.
     */
    private String yiShengId; //扫描界面传递的医生id
    private WoDeYiShengCellVM vm;
    private DaoHangView daoHangView;
    private TextView xingMingTextView; //姓名
    private TextView xingBieTextView; //性别
    private TextView nianLingTextView; //年龄
    private TextView danWeiMingChengTextView; //单位名称
    private TextView keShiTextView; //科室
    private TextView shanChangLingYuTextView; //擅长领域
    private TextView jingYanJianJieTextView; //经验简介
    private LinearLayout ziZhiZhengShuLinearLayout; //资质证书

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yishengxiangqing2);
        // Read before init(), since init() branches on it.
        activityName = (String) L.getData(0);

        init();
    }


    private void init() {
        daoHangView = (DaoHangView) findViewById(R.id.daohangView);
        if ("wodeyishengui".equals(activityName) || "wodeyishengui2".equals(activityName)) {
            // Only these routes set vm. requestShanChu() dereferences it, so it must stay limited to
            // these routes.
            vm = (WoDeYiShengCellVM) L.getData(1);
            daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
            daoHangView.setBiaoTi("医生资料");
            daoHangView.setYouCeTuPianRes(R.drawable.shanchu_tong);

            // The details are loaded fresh from the server by the cell's id, not taken from the
            // cell's own fields.
            requestShuju(vm.id);

        } else if ("saomaactivity".equals(activityName)) {
            // The scan route passes only the doctor id and loads by it.
            yiShengId = (String) L.getData(1);
            requestShuju(yiShengId);
            daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
            daoHangView.setBiaoTi("医生资料");
            daoHangView.setYouCeTuPianRes(R.drawable.yes);
        }
        // The listener is set on every route, including a name that matches no branch.
        daoHangView.setOnOnDaoHangViewListener(this);

        xingMingTextView = (TextView) findViewById(R.id.yishengziliao_xingming_TextView);
        xingBieTextView = (TextView) findViewById(R.id.yishengziliao_xingbie_TextView);
        nianLingTextView = (TextView) findViewById(R.id.yishengziliao_nianling_TextView);
        danWeiMingChengTextView = (TextView) findViewById(R.id.yishengziliao_danweimingcheng_TextView);
        keShiTextView = (TextView) findViewById(R.id.yishengziliao_keshi_TextView);
        shanChangLingYuTextView = (TextView) findViewById(R.id.yishengziliao_shanchanglingyu_TextView);
        jingYanJianJieTextView = (TextView) findViewById(R.id.yishengziliao_jingyanjianjie_TextView);
        ziZhiZhengShuLinearLayout = (LinearLayout) findViewById(R.id.yishengziliao_zizhizhengshu_LinearLayout);

    }

    private void requestShuju(String id) {
        // id must be a decimal int string, or Integer.parseInt throws NumberFormatException,
        // e.g. on null or "12a".
        ServiceShell.selectYiShengXiangQing(Integer.parseInt(id), new DataCallback<YiShengXiangQingSM>() {
            @Override
            public void run(ServiceContext context, YiShengXiangQingSM data) {
                // A failed request leaves the views as they are, with no toast; a successful
                // request with null data shows "没有医生信息".
                if (context.isSucceeded()) {
                    if (data == null) {
                        L.showToast("没有医生信息");
                    } else {
                        // Each field is written only when non-empty, so a missing value keeps
                        // whatever text the layout already shows.
                        if (!StringHelper.isNullOrEmpty(data.mingCheng)) {
                            xingMingTextView.setText(data.mingCheng);
                        }
                        // xingBie 0 shows 男, and any other value shows 女.
                        xingBieTextView.setText(data.xingBie == 0 ? "男" : "女");
                        // Age is shown only when positive; 0 or a negative value keeps the
                        // layout's text.
                        if (data.nianlin > 0) {
                            nianLingTextView.setText(data.nianlin + "岁");
                        }
                        if (!StringHelper.isNullOrEmpty(data.yiYuan)) {
                            danWeiMingChengTextView.setText(data.yiYuan);
                        }
                        if (!StringHelper.isNullOrEmpty(data.keShi)) {
                            keShiTextView.setText(data.keShi);
                        }
                        if (!StringHelper.isNullOrEmpty(data.shanChangLingYu)) {
                            shanChangLingYuTextView.setText(data.shanChangLingYu);
                        }
                        if (!StringHelper.isNullOrEmpty(data.jingYanJianJie)) {
                            jingYanJianJieTextView.setText(data.jingYanJianJie);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setZuoCeDianJi(DaoHangView view) {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * A route name matching none of these branches makes both back and the left button do nothing.
     */
    private void back() {
        if ("wodeyishengui".equals(activityName) || "saomaactivity".equals(activityName)) {
            L.pop();
        } else if ("wodeyishengui2".equals(activityName)) {
            L.pop(3, new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    @Override
    public void setYouCeDianJi(DaoHangView view) {
        // Only the two list routes, the only ones where vm is set, open the delete dialog.
        if ("wodeyishengui".equals(activityName) || "wodeyishengui2".equals(activityName)) {
            shanChuYiSheng();
        } else if ("saomaactivity".equals(activityName)) {
            // Ends the scan too, back on the home screen, which reloads the doctors.
            L.pop(new Runnable() {
                @Override
                public void run() {
                    L.pop("saomaactivity");
                }
            });
        }
    }

    //删除医生
    private void shanChuYiSheng() {
        View view_dialog = LayoutInflater.from(this).inflate(R.layout.dialog_tishikuang, null);
        // dialog is final so both click handlers can dismiss it.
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
                // The dialog closes before the request starts, whatever the result.
                dialog.dismiss();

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
        // vm.id must parse as a decimal int, or this throws before any request is sent.
        ServiceShell.deleteYiSheng(AppStore.autoId, Integer.parseInt(vm.id), new DataCallback<Boolean>() {
            @Override
            public void run(ServiceContext context, Boolean data) {
                // Both failure paths, a failed request and a false result, show the same "删除失败"
                // toast.
                if (context.isSucceeded()) {
                    if (data) {
                        //删除成功，回退
                        L.showToast("删除成功");
                        if ("wodeyishengui".equals(activityName)) {
                            // The "wodeyishengui" route passes the screen key and the deleted vm
                            // to L.pop.
                            L.pop("yishengxiangqingactivity", vm);
                        } else if ("wodeyishengui2".equals(activityName)) {
                            L.pop(3, new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                            // Set only on the "wodeyishengui2" route, after its L.pop(3, …) call.
                            AppStore.isChanged = 2;//删除了医生
                        }
                    } else {
                        L.showToast("删除失败");
                    }
                } else {
                    L.showToast("删除失败");
                }
            }
        });
    }
}
