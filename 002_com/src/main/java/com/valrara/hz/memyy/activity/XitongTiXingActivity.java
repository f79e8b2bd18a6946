/*
 * Shows the logged-in user's system reminders as a pull-to-refresh, auto-paginating list, and
 * opens a detail screen for a tapped entry. onResume and a pull-down both reload from page one,
 * and reaching the list end loads the next page. All three paths go through xitongTixing, which
 * asks ServiceShell for one page of 20 messages for AppStore.autoId and turns each reply row into
 * an item view model. The fields page and list are shared state: a successful refresh clears list
 * before appending, while paging appends to it. The detail screen is pushed with the date and
 * content as its two data values.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.os.Bundle;

import com.prilevex.controls.DefaultPagintionView;
import com.prilevex.controls.DefaultRefreshView;
import com.prilevex.controls.ListBox;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.XitongTishiItemVM;
import com.valrara.hz.memyy.servicemodel.XiTongXiaoXiSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

import java.util.ArrayList;

// 功能：系统提醒

public class XitongTiXingActivity extends Activity implements
        OnDaoHangViewListener {
    /**
     * Its left button pops this screen; its right button does nothing here.
     */
    private DaoHangView daoHangView; // 导航栏

    /**
     * Items handed to the ListBox. They build up across pages and are emptied only when a refresh
     * succeeds.
     */
    private ArrayList<XitongTishiItemVM> list = new ArrayList<XitongTishiItemVM>();// 列表数据存储
    private ListBox xitongTixingListBox; // 系统提醒列表
    /**
     * Page sent with the next request. A refresh sets it to 1 and pagination increments it first,
     * so after pages 1 and 2 have loaded, the next scroll asks for page 3.
     */
    private int page = 1;// 页码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xitongtixing);

        // Must run after setContentView, because findViewById looks inside the inflated layout.
        init();
    }

    /**
     * 控件初始化
     */
    private void init() {
        daoHangView = (DaoHangView) findViewById(R.id.xttx_daohangView);
        daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
        daoHangView.setBiaoTi("系统提醒");
        daoHangView.setOnOnDaoHangViewListener(this);

        initListBox();
    }

    /**
     * 初始化ListBox
     */
    private void initListBox() {
        xitongTixingListBox = (ListBox) findViewById(R.id.xttx_ListBox);

        xitongTixingListBox.setRefreshable(true);
        xitongTixingListBox.setPullDownView(new DefaultRefreshView(this));
        xitongTixingListBox.setOnRefreshListener(new ListBox.OnRefreshListener() {
            @Override
            public void onRefresh(ListBox sender) {
                page = 1;
                xitongTixing(true);
            }
        });

        xitongTixingListBox.setPaginatable(true);
        xitongTixingListBox.setMinPaginationItemCount(12);
        xitongTixingListBox.setPaginationView(new DefaultPagintionView(this));
        xitongTixingListBox
                .setRequireNextPageMode(ListBox.RequireNextPageMode.Automatic);
        xitongTixingListBox
                .setOnPaginationListener(new ListBox.OnPaginationListener() {
                    @Override
                    public void onPagination(ListBox sender) {
                        // Advanced before the request; a failed response rolls it back with
                        // page--.
                        page++;
                        xitongTixing(false);
                    }
                });
        xitongTixingListBox.setOnItemClickListener(new ListBox.OnItemClickListener() {
            @Override
            public void onItemClick(ListBox sender, Object item) {
                XitongTishiItemVM vm = (XitongTishiItemVM) item;
                // Only status 1 opens the detail. xitongTixing sets status 1 on every item, so
                // every row opens.
                if (vm.status == 1) {
                    // The detail screen reads index 0 as the time and index 1 as the content, so
                    // the order date, neirong matters.
                    L.push(XitongTixingXiangqingActivity.class, vm.date,
                            vm.neirong);
                }

            }
        });
    }

    @Override
    public void setZuoCeDianJi(DaoHangView daoHangView) {
        L.pop();
    }

    @Override
    public void setYouCeDianJi(DaoHangView daoHangView) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including the first show after onCreate, so the
        // list is reloaded from page 1 each time.
        xitongTixing(true);
    }

    private void xitongTixing(final boolean isRefresh) {
        // onResume reloads from the first page too, not from the last one paged to.
        if (isRefresh) {
            page = 1;
        }
        ServiceShell.selectXiTongXiaoXi(AppStore.autoId, page, 20, new DataCallback<ArrayList<XiTongXiaoXiSM>>() {
            @Override
            public void run(ServiceContext context, ArrayList<XiTongXiaoXiSM> data) {
                if (context.isSucceeded()) {
                    // Clearing only on success keeps the old rows visible when a refresh fails.
                    if (isRefresh) {
                        list.clear();
                    }
                    // An empty or null page shows a toast but still rebinds the existing list, so
                    // rows already paged in stay.
                    if (data != null && data.size() > 0) {
                        for (XiTongXiaoXiSM sm : data) {
                            XitongTishiItemVM vm = new XitongTishiItemVM();
                            vm.id = sm.xiaoXiID;
                            vm.receiveid = sm.huanZheID;
                            vm.date = sm.createTime;
                            vm.neirong = sm.xiaoXiNeiRong;
                            // Every message the server sends has its detail.
                            vm.status = 1;
                            list.add(vm);
                        }
                    } else {
                        L.showToast("没有数据！");
                    }
                    // Binds the whole accumulated list, not only the page just received.
                    xitongTixingListBox.setItems(list);
                } else {
                    // Undoes the increment from onPagination, so the same page is asked for next
                    // time.
                    page--;
                    // No new items arrive on failure, so the refresh state started by the
                    // pull-down is ended here.
                    xitongTixingListBox.stopRefreshing();
                }
            }
        });
    }


}
