/*
 * Shows one medical record, loaded by id from the service each time the screen resumes. onCreate
 * reads the source screen name and the record id from L.getData. Text fields are filled from the
 * response, and two image carousels, for record photos and for prescription photos, are rebuilt.
 * Each carousel has a dot indicator that follows its page. One TickTimer advances both carousels
 * every five seconds. It is stopped in onPause and onDestroy, and discarded in onResume so the
 * next load builds a fresh one. The source name decides how back and the left button return. The
 * state value from L.getReturnData is handed back to the records screen.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilevex.StringHelper;
import com.prilevex.TimeSpan;
import com.prilevex.controls.DotControl;
import com.prilevex.controls.OnPageBoxSelectionChangedListener;
import com.prilevex.controls.PageBox;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.lib.L;
import com.prilevex.timer.TickTimer;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.LunbotuVM;
import com.valrara.hz.memyy.cellviewmodel.PointVM;
import com.valrara.hz.memyy.servicemodel.BingLiSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

import java.util.ArrayList;

public class BingliBlxqActivity extends Activity implements OnDaoHangViewListener {
    private DaoHangView blxq_DaoHangView;// 导航
    /**
     * Stays -1 when the source is not one of the two known screens, which the edit button treats
     * as bad data.
     */
    private int id = -1;// 病例的id
    /**
     * Empty by default, which matches neither source, so back and the left button then do nothing.
     */
    private String activityName = "";// 跳转页面名

    private TextView blxq_titleTextView;// 标题
    private TextView blxq_shijiancontentTextView;// 时间
    private TextView blxq_keshicontentTextView;// 科室
    private TextView blxq_chengshicontentTextView;// 城市
    private TextView blxq_yishengcontentTextView;// 医生
    private TextView blxq_blcontentTextView;// 病历
    private TextView blxq_chufangTextView;// 处方
    private View blxq_chufanglineView;// 处方下线
    private RelativeLayout blxq_cf_RelativeLayout;// 处方区域
    private TextView blxq_cfcontentTextView;// 处方内容

    // 轮播图
    private PageBox blxq_bl_PageBox;
    private DotControl blxq_bl_DotControl;
    private PageBox blxq_cf_PageBox;
    private DotControl blxq_cf_DotControl;

    // 病历
    private ArrayList<PointVM> pointsList = new ArrayList<PointVM>();
    private ArrayList<LunbotuVM> lunbotusList = new ArrayList<LunbotuVM>();

    // 处方
    private ArrayList<PointVM> pointsList2 = new ArrayList<PointVM>();
    private ArrayList<LunbotuVM> lunbotusList2 = new ArrayList<LunbotuVM>();

    /**
     * Filled in onResume from L.getReturnData and passed back under "binglixiangqing" when
     * leaving.
     */
    private String state;// 状态

    private TickTimer timer;
    /**
     * Reset to true before every timer start, so the first tick after each load is swallowed and
     * the first slide comes one interval later.
     */
    private boolean isFirst = true;// 计时器第一次触发时不翻页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bingli_blxq);

        init();

        if (L.getData(0) != null) {
            activityName = L.getData(0).toString();

            if ("wodebingliui".equals(activityName)) {
                // Both known sources pass the id as the second data item; a non-numeric value
                // makes parseInt throw here.
                id = Integer.parseInt(L.getData(1).toString());
            } else if ("binglisousuojieguo".equals(activityName)) {
                id = Integer.parseInt(L.getData(1).toString());
            }

        }
    }

    private void init() {
        // 初始化导航
        blxq_DaoHangView = (DaoHangView) findViewById(R.id.blxq_DaoHangView);
        blxq_DaoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
        blxq_DaoHangView.setBiaoTi("病历详情");
        blxq_DaoHangView.setYouCeTuPianRes(R.drawable.bianjiimage);
        blxq_DaoHangView.setOnOnDaoHangViewListener(this);

        // 初始化控件

        blxq_titleTextView = (TextView) findViewById(R.id.blxq_titleTextView);
        blxq_shijiancontentTextView = (TextView) findViewById(R.id.blxq_shijiancontentTextView);
        blxq_keshicontentTextView = (TextView) findViewById(R.id.blxq_keshicontentTextView);
        blxq_chengshicontentTextView = (TextView) findViewById(R.id.blxq_chengshicontentTextView);
        blxq_yishengcontentTextView = (TextView) findViewById(R.id.blxq_yishengcontentTextView);
        blxq_blcontentTextView = (TextView) findViewById(R.id.blxq_blcontentTextView);
        blxq_blcontentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());// 自由滑动
        blxq_chufangTextView = (TextView) findViewById(R.id.blxq_chufangTextView);
        blxq_chufanglineView = findViewById(R.id.blxq_chufanglineView);
        blxq_cf_RelativeLayout = (RelativeLayout) findViewById(R.id.blxq_cf_RelativeLayout);
        blxq_cfcontentTextView = (TextView) findViewById(R.id.blxq_cfcontentTextView);
        blxq_cfcontentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());// 自由滑动

        // 轮播
        blxq_bl_PageBox = (PageBox) findViewById(R.id.blxq_bl_PageBox);
        blxq_bl_DotControl = (DotControl) findViewById(R.id.blxq_bl_DotControl);
        blxq_cf_PageBox = (PageBox) findViewById(R.id.blxq_cf_PageBox);
        blxq_cf_DotControl = (DotControl) findViewById(R.id.blxq_cf_DotControl);

        blxq_bl_PageBox.setOnSelectionChangedListener(new OnPageBoxSelectionChangedListener() {
            @Override
            public void onSelectionChanged(PageBox pageBox, int previousSelectedIndex, int selectedIndex) {
                // Keeps the dot indicator on the same index as the visible page, including when
                // the user swipes by hand.
                blxq_bl_DotControl.setSelectedIndex(selectedIndex);
            }
        });

        blxq_cf_PageBox.setOnSelectionChangedListener(new OnPageBoxSelectionChangedListener() {
            @Override
            public void onSelectionChanged(PageBox pageBox, int previousSelectedIndex, int selectedIndex) {
                blxq_cf_DotControl.setSelectedIndex(selectedIndex);
            }
        });
    }

    // 数据轮播图
    private void initLunBo(final ArrayList<String> photos, PageBox pageBox, DotControl dotControl, ArrayList<LunbotuVM> lunList, ArrayList<PointVM> dianList,
                           boolean isBingli) {
        // For three photos this adds three dots with only the first selected, and three carousel
        // items carrying the three URLs in order.
        for (int i = 0; i < photos.size(); i++) {
            PointVM p = new PointVM();
            p.isSelected = false;
            if (i == 0) {
                p.isSelected = true;
            }
            dianList.add(p);
            LunbotuVM lv = new LunbotuVM();
            lv.url = photos.get(i);
            lunList.add(lv);
        }

        // Circular mode lets the timer keep calling slideToNextPage past the last photo.
        pageBox.setCircular(true);
        dotControl.setItems(dianList);
        pageBox.setItems(lunList);
    }

    /**
     * From the records list this pops with the state under "binglixiangqing"; from search results
     * it calls L.pop with 2, then pops again with the state in the callback. From any other source
     * it does nothing.
     */
    @Override
    public void setZuoCeDianJi(DaoHangView daoHangView) {
        // 根据来源页面返回
        if ("wodebingliui".equals(activityName)) {
            L.pop("binglixiangqing", state);
        } else if ("binglisousuojieguo".equals(activityName)) {
            L.pop(2, new Runnable() {
                @Override
                public void run() {
                    L.pop("binglixiangqing", state);
                }
            });
        }
    }

    @Override
    public void setYouCeDianJi(DaoHangView daoHangView) {
        // The id is -1 when the source screen was not recognized in onCreate.
        if (id == -1) {
            L.showToast("数据异常");
        } else {
            // 跳转页面
            L.push(BingLiCaoZuoActivity.class, "2", id + "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 停止旧的计时器，加载数据后重新创建
        if (timer != null) {
            // The old timer is dropped so the load below builds a new one and sets page 0 again.
            timer.stop();
            timer = null;
        }

        // 获取病历的数据
        getBingliShuju();
        // Read after the request is sent; the value only matters when leaving, so it does not
        // depend on the response.
        state = (String) L.getReturnData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null && timer.isRunning()) {
            // The reference is kept, so onResume stops it again and sets it to null before
            // reloading.
            timer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // 根据来源页面返回
        if ("wodebingliui".equals(activityName)) {
            L.pop("binglixiangqing", state);
        } else if ("binglisousuojieguo".equals(activityName)) {
            L.pop(2, new Runnable() {
                @Override
                public void run() {
                    L.pop("binglixiangqing", state);
                }
            });
        }
    }

    /****************************************************
     * 接口接入
     *******************************************************/

    // 获取我的病例信息(id--》 病例的id)
    public void getBingliShuju() {
        // A failed request, or an answer after the screen was left, changes nothing on screen,
        // and a successful empty answer only shows a toast.
        ServiceShell.selectBingLiXiangQing(id, new DataCallback<BingLiSM>() {
            @Override
            public void run(ServiceContext serviceContext, BingLiSM bingLiSM) {
                if (serviceContext.isSucceeded() && !isFinishing()) {
                    // 判断数据是否为空
                    if (bingLiSM == null) {
                        L.showToast("没有数据");
                    } else {
                        // 获取详情
                        getShujuXiangqing(bingLiSM);
                    }
                }
            }
        });
    }

    // 显示病历详情
    private void getShujuXiangqing(BingLiSM b) {
        // Text fields are set only for non-empty values, so an empty value keeps whatever the view
        // held before.
        if (b != null) {
            // 赋值
            if (!StringHelper.isNullOrEmpty(b.createTime)) {
                blxq_shijiancontentTextView.setText(b.createTime);
            }
            if (!StringHelper.isNullOrEmpty(b.quYuMingChen)) {
                blxq_chengshicontentTextView.setText(b.quYuMingChen);
            }
            if (!StringHelper.isNullOrEmpty(b.yiYuanMingChen)) {
                blxq_titleTextView.setText(b.yiYuanMingChen);
            }
            if (!StringHelper.isNullOrEmpty(b.keShiMingChen)) {
                blxq_keshicontentTextView.setText(b.keShiMingChen);
            }
            if (!StringHelper.isNullOrEmpty(b.yiShengMingChen)) {
                blxq_yishengcontentTextView.setText(b.yiShengMingChen);
            }

            // The record and prescription descriptions are hidden when empty instead of being left
            // unchanged.
            if (StringHelper.isNullOrEmpty(b.bingLiShuoMing)) {
                blxq_blcontentTextView.setVisibility(View.GONE);
            } else {
                blxq_blcontentTextView.setVisibility(View.VISIBLE);
                blxq_blcontentTextView.setText(b.bingLiShuoMing);
            }
            if (StringHelper.isNullOrEmpty(b.chuFangShuoMing)) {
                blxq_cfcontentTextView.setVisibility(View.GONE);
            } else {
                blxq_cfcontentTextView.setVisibility(View.VISIBLE);
                blxq_cfcontentTextView.setText(b.chuFangShuoMing);
            }
            // 全局变量清空
            pointsList.clear();
            lunbotusList.clear();
            if (b.bingLingTuPianJiHe != null && b.bingLingTuPianJiHe.size() > 0) {
                blxq_bl_PageBox.setVisibility(View.VISIBLE);
                initLunBo(b.bingLingTuPianJiHe, blxq_bl_PageBox, blxq_bl_DotControl, lunbotusList, pointsList, true);
            } else {
                // The emptied lists are still handed to the controls, so photos from an earlier
                // load do not remain inside the hidden carousel.
                blxq_bl_DotControl.setItems(pointsList);
                blxq_bl_PageBox.setItems(lunbotusList);
                blxq_bl_PageBox.setVisibility(View.GONE);
            }
            // 全局变量清空
            pointsList2.clear();
            lunbotusList2.clear();
            if (b.chuFangTuPianJiHe != null && b.chuFangTuPianJiHe.size() > 0) {
                // 显示控件
                blxq_chufangTextView.setVisibility(View.VISIBLE);
                blxq_chufanglineView.setVisibility(View.VISIBLE);
                blxq_cf_RelativeLayout.setVisibility(View.VISIBLE);
                initLunBo(b.chuFangTuPianJiHe, blxq_cf_PageBox, blxq_cf_DotControl, lunbotusList2, pointsList2, false);
            } else {
                // 隐藏
                blxq_chufangTextView.setVisibility(View.GONE);
                blxq_chufanglineView.setVisibility(View.GONE);
                blxq_cf_RelativeLayout.setVisibility(View.GONE);
            }

            // 启动轮播
            isFirst = true;
            // A timer is created only when none exists; otherwise the existing one is started
            // again.
            if (timer == null) {
                if (pointsList.size() > 0) {
                    // Page 0 matches the first dot, which initLunBo marked as selected.
                    blxq_bl_PageBox.setPageIndex(0);
                }
                if (pointsList2.size() > 0) {
                    blxq_cf_PageBox.setPageIndex(0);
                }

                timer = new TickTimer(TimeSpan.fromSeconds(5.0F), new Runnable() {
                    @Override
                    public void run() {
                        if (isFirst) {
                            isFirst = false;
                            return;
                        }
                        // The sizes are read at each tick, so a later reload that empties a list
                        // stops that carousel from sliding.
                        if (pointsList.size() > 0) {
                            blxq_bl_PageBox.slideToNextPage();
                        }
                        if (pointsList2.size() > 0) {
                            blxq_cf_PageBox.slideToNextPage();
                        }

                    }

                });

            }
            timer.start();
        }
    }

}
