/*
 * Lists the doctor's advice for user AppStore.autoId, 20 rows per request, in a ListBox with
 * pull-to-refresh and automatic next-page loading. The page field is shared by the refresh
 * listener, the pagination listener and yishengJianyi: each listener sets page first, then sends
 * the request. On success the callback either replaces the rows (refresh) or appends to them, then
 * hands the whole list to the ListBox. Tapping a row opens JianyiXiangqingWdxxActivity with the
 * advice id as the string extra "id".
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prilevex.controls.DefaultPagintionView;
import com.prilevex.controls.DefaultRefreshView;
import com.prilevex.controls.ListBox;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.YishengJianyiItemVM;
import com.valrara.hz.memyy.logicmodle.YiShengJianYiLieBiaoLM;
import com.valrara.hz.memyy.servicemodel.YiShengJianYiLieBiaoSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

import java.util.ArrayList;

/**
 * 医生建议
 */
public class YishengJianyiActivity extends Activity implements OnDaoHangViewListener {

    private DaoHangView daoHangView;
    private ListBox yishengJianyiListBox;

    /**
     * Holds every row loaded so far across pages and is passed whole to setItems each time.
     */
    private ArrayList<YishengJianyiItemVM> list = new ArrayList<>();
    /**
     * Page numbers start at 1 and are sent to the server as they are.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yishengjianyi);
        init();

        // The first load is a refresh of page 1.
        yishengJianyi(true);
    }

    private void init() {
        daoHangView = (DaoHangView) findViewById(R.id.ysjy_daohangView);
        daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
        daoHangView.setBiaoTi("医生建议");
        daoHangView.setOnOnDaoHangViewListener(this);

        initListBox();
    }

    private void initListBox() {
        yishengJianyiListBox = (ListBox) findViewById(R.id.ysjy_ListBox);
        //滑动
        yishengJianyiListBox.setRefreshable(true);
        yishengJianyiListBox.setPullDownView(new DefaultRefreshView(this));
        yishengJianyiListBox.setOnRefreshListener(new ListBox.OnRefreshListener() {
            @Override
            public void onRefresh(ListBox listBox) {
                // page is reset before the request so a refresh always asks for page 1.
                page = 1;
                yishengJianyi(true);
            }
        });
        //加载
        yishengJianyiListBox.setPaginatable(true);
        yishengJianyiListBox.setMinPaginationItemCount(12);
        yishengJianyiListBox.setPaginationView(new DefaultPagintionView(this));
        yishengJianyiListBox.setRequireNextPageMode(ListBox.RequireNextPageMode.Automatic);
        yishengJianyiListBox.setOnPaginationListener(new ListBox.OnPaginationListener() {
            @Override
            public void onPagination(ListBox listBox) {
                // page is incremented before the request; the failure branch of the callback
                // undoes this.
                page++;
                yishengJianyi(false);
            }
        });

        yishengJianyiListBox.setOnItemClickListener(new ListBox.OnItemClickListener() {
            @Override
            public void onItemClick(ListBox listBox, Object item) {
                //医生建议详情
                Intent intent = new Intent(YishengJianyiActivity.this, JianyiXiangqingWdxxActivity.class);
                // Prepending "" turns the id into a String extra.
                intent.putExtra("id", "" + ((YishengJianyiItemVM) item).yiShengJianYiBiaoID);
                startActivity(intent);
            }
        });
    }

    @Override
    public void setZuoCeDianJi(DaoHangView view) {
        L.pop();
    }

    @Override
    public void setYouCeDianJi(DaoHangView view) {

    }

    private void yishengJianyi(final boolean isRefresh) {
        // The page size of 20 must match the 20 used in the failure branch.
        ServiceShell.selectYiShengJianYi(AppStore.autoId, page, 20, new DataCallback<ArrayList<YiShengJianYiLieBiaoSM>>() {
            @Override
            public void run(ServiceContext context, ArrayList<YiShengJianYiLieBiaoSM> data) {
                if (context.isSucceeded()) {
                    // Rows are cleared only after a successful refresh, so a failed refresh keeps
                    // the old rows.
                    if (isRefresh) {
                        list.clear();
                    }
                    // An empty or null page shows a toast but still calls setItems; on a later
                    // page, the rows already loaded stay shown.
                    if (data != null && data.size() > 0) {
                        for (YiShengJianYiLieBiaoSM sm : data) {
                            YiShengJianYiLieBiaoLM lm = new YiShengJianYiLieBiaoLM(sm);
                            YishengJianyiItemVM vm = new YishengJianyiItemVM(lm);
                            list.add(vm);
                        }
                    } else {
                        L.showToast("没有数据！");
                    }
                    yishengJianyiListBox.setItems(list);
                } else {
                    // Undoes page++ so the next pagination asks for the same page again; after a
                    // refresh, page counts the pages of the rows kept.
                    page = isRefresh ? (list.size() + 19) / 20 : page - 1;
                    // The refresh indicator is stopped here only, on the failure path.
                    yishengJianyiListBox.stopRefreshing();
                }
            }
        });

    }
}
