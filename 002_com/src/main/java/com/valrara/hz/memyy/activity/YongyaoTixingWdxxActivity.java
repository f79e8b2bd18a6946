/*
 * Sets up the "用药提醒" screen with a navigation bar and a list that has transparent dividers,
 * pull-to-refresh and automatic paging. Loading goes through getTixingList, which onCreate and
 * pull-to-refresh call with true and the paging listener calls with false after moving page
 * forward.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.prilevex.controls.DefaultPagintionView;
import com.prilevex.controls.DefaultRefreshView;
import com.prilevex.controls.ListBox;
import com.prilevex.info.ScreenInfo;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.YongyaoTixingWdxxItemVM;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

import java.util.ArrayList;

public class YongyaoTixingWdxxActivity extends Activity implements OnDaoHangViewListener{
	
	private DaoHangView daoHangView;
	private ListBox yongyaoTixingListBox;
	private ArrayList<YongyaoTixingWdxxItemVM> list = new ArrayList<YongyaoTixingWdxxItemVM>();
	/**
	 * Page counter for paging. It starts at 1 and only the pagination listener changes it.
	 */
	private int page=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yongyaotixing_wdxx);
		init();
		// First load runs as a refresh, after init has set up the bar and the list box.
		getTixingList(true);
	}

	private void init() {
		
		daoHangView=  (DaoHangView) findViewById(R.id.yytx_daohangView);
		daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
		daoHangView.setBiaoTi("用药提醒");
		daoHangView.setOnOnDaoHangViewListener(this);
		initListBox();
	}
	
	private void initListBox() {
		yongyaoTixingListBox = (ListBox) findViewById(R.id.yytx_ListBox);
		
		// The divider between rows is transparent and 10 dp tall, turned into pixels by screen
		// density. For example, density 3.0 gives 30 px.
		yongyaoTixingListBox.setLineStyle(new ColorDrawable(Color.TRANSPARENT), (int) (10.0 * ScreenInfo.get().density));
		//设置刷新的样式
		yongyaoTixingListBox.setRefreshable(true);
		yongyaoTixingListBox.setPullDownView(new DefaultRefreshView(this));
		yongyaoTixingListBox.setOnRefreshListener(new ListBox.OnRefreshListener() {
			
			@Override
			public void onRefresh(ListBox listBox) {
				getTixingList(true);
				
			}
		});
		
		//是否分页
		yongyaoTixingListBox.setPaginatable(true);
		// Paging settings on the list box, including a minimum item count of 12.
		yongyaoTixingListBox.setMinPaginationItemCount(12);
		yongyaoTixingListBox.setPaginationView(new DefaultPagintionView(this));
		yongyaoTixingListBox.setRequireNextPageMode(ListBox.RequireNextPageMode.Automatic);
		yongyaoTixingListBox.setOnPaginationListener(new ListBox.OnPaginationListener() {
			
			@Override
			public void onPagination(ListBox listBox) {
				// The counter goes up before the load, so the call below runs with the next page
				// number.
				++page;
				getTixingList(false);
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
	
	/**
	 * isRefresh is true for the first load and pull-to-refresh, and false for a next-page load.
	 */
	private void getTixingList(boolean isRefresh){
		
	}
	
}
