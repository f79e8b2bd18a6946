/*
 * Sets up the doctor reminder screen: a navigation bar titled "医生提醒" and a list that supports
 * pull-to-refresh and automatic paging. Loading goes through yishengTixing, which onCreate and
 * pull-to-refresh call with true and the paging listener calls with false after moving page
 * forward.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.os.Bundle;

import com.prilevex.controls.DefaultPagintionView;
import com.prilevex.controls.DefaultRefreshView;
import com.prilevex.controls.ListBox;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.YishengTixingVM;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

import java.util.ArrayList;

public class YishengTixingActivity extends Activity implements OnDaoHangViewListener{
	
	private DaoHangView daoHangView;
	private ListBox yishengTixingListBox;
	private ArrayList<YishengTixingVM> list = new ArrayList<YishengTixingVM>();
	/**
	 * Page counter for paging. It starts at 1 and only the pagination listener changes it.
	 */
	private int page=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yishengtixing);
		init();
		// First load runs as a refresh, after init has found and set up the list box.
		yishengTixing(true);
	}
	private void init() {
		daoHangView=  (DaoHangView) findViewById(R.id.ystx_daohangView);
		daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
		daoHangView.setBiaoTi("医生提醒");
		// Registers this activity so the bar's left and right taps reach setZuoCeDianJi and
		// setYouCeDianJi.
		daoHangView.setOnOnDaoHangViewListener(this);
		initListBox();
	}
	private void initListBox() {
		yishengTixingListBox = (ListBox) findViewById(R.id.ystx_ListBox);
		
		//设置刷新的样式
		yishengTixingListBox.setRefreshable(true);
		yishengTixingListBox.setPullDownView(new DefaultRefreshView(this));
		yishengTixingListBox.setOnRefreshListener(new ListBox.OnRefreshListener() {
			
			@Override
			public void onRefresh(ListBox listBox) {
				yishengTixing(true);
				
			}
		});
		
		//是否分页
		yishengTixingListBox.setPaginatable(true);
		// Paging settings on the list box, including a minimum item count of 12.
		yishengTixingListBox.setMinPaginationItemCount(12);
		yishengTixingListBox.setPaginationView(new DefaultPagintionView(this));
		yishengTixingListBox.setRequireNextPageMode(ListBox.RequireNextPageMode.Automatic);
		yishengTixingListBox.setOnPaginationListener(new ListBox.OnPaginationListener() {
			
			@Override
			public void onPagination(ListBox listBox) {
				// The counter goes up before the load, so the call below runs with the next page
				// number.
				++page;
				yishengTixing(false);
			}
		});
	}
	
	/**
	 * isRefresh is true for the first load and pull-to-refresh, and false for a next-page load.
	 */
	private void yishengTixing(boolean isRefresh){
		
	}

	@Override
	public void setZuoCeDianJi(DaoHangView daoHangView) {
		L.pop();
	}

	@Override
	public void setYouCeDianJi(DaoHangView daoHangView) {
		
	}
}
