/*
 * Lists follow-up reminders for the patient in AppStore.autoId, fetching them on create and on
 * every pull-down refresh. Each service item is wrapped in FuChaXiaoXiLieBiaoLM and then
 * FuchaTixingVM before the list is handed to the ListBox. Tapping a row pushes the detail screen
 * with that row's object, and the left navigation button pops this screen.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.os.Bundle;

import com.prilevex.controls.DefaultRefreshView;
import com.prilevex.controls.ListBox;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.FuchaTixingVM;
import com.valrara.hz.memyy.logicmodle.FuChaXiaoXiLieBiaoLM;
import com.valrara.hz.memyy.servicemodel.FuChaXiaoXiLieBiaoSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

import java.util.ArrayList;

public class FuchaTixingActivity extends Activity implements
		OnDaoHangViewListener {

	private DaoHangView daoHangView;
	private ListBox fuchaTixingListBox;
	private FuchaTixingVM vm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuchatixing);

		init();
		initListBox();
		requestData();
	}

	private void init() {
		daoHangView = (DaoHangView) findViewById(R.id.fuchatixing_DaoHangView);
		daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
		daoHangView.setBiaoTi("复查提醒");
		daoHangView.setOnOnDaoHangViewListener(this);
	}

	private void initListBox() {
		fuchaTixingListBox = (ListBox) findViewById(R.id.fuchatixing_ListBox);
		fuchaTixingListBox
				.setOnItemClickListener(new ListBox.OnItemClickListener() {
					@Override
					public void onItemClick(ListBox listBox, Object data) {
						// The row object is passed as push data; the detail screen reads it back
						// through L.getData() as a FuchaTixingVM.
						L.push(FuchaTixingXiangqingActivity.class, data);
					}
				});
		fuchaTixingListBox.setRefreshable(true);
		fuchaTixingListBox.setPullDownView(new DefaultRefreshView(this));
		fuchaTixingListBox
				.setOnRefreshListener(new ListBox.OnRefreshListener() {
					@Override
					public void onRefresh(ListBox listBox) {
						// A pull-down reruns the same request, so refresh and first load share one
						// path.
						requestData();
					}
				});
	}

	private void requestData() {
		// A new list is built on each request, so rows from an earlier load are not carried into
		// it.
		final ArrayList<FuchaTixingVM> list = new ArrayList<FuchaTixingVM>();
		ServiceShell.selectFuChaXiaoXiLieBiao(AppStore.autoId,
				new DataCallback<ArrayList<FuChaXiaoXiLieBiaoSM>>() {
					@Override
					public void run(ServiceContext context,
							ArrayList<FuChaXiaoXiLieBiaoSM> data) {
						if (context.isSucceeded()) {
							// Null, empty and failed results only end the refresh and never call
							// setItems, so the rows already shown stay in place.
							if (data == null) {
								L.showToast("数据为空");
								fuchaTixingListBox.stopRefreshing();
							} else if (data.size() == 0) {
								L.showToast("没有数据");
								fuchaTixingListBox.stopRefreshing();
							} else {
								for (FuChaXiaoXiLieBiaoSM sm : data) {
									FuChaXiaoXiLieBiaoLM lm = new FuChaXiaoXiLieBiaoLM(
											sm);
									FuchaTixingVM vm = new FuchaTixingVM(lm);
									list.add(vm);
								}
								fuchaTixingListBox.setItems(list);
							}
						} else {
							fuchaTixingListBox.stopRefreshing();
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
}
