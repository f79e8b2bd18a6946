/*
 * Shows the patient's doctors as a list that can be pulled down to refresh and loads more pages as
 * it scrolls, under a title bar whose left icon opens the scan screen and whose right icon opens
 * search. The constructor loads the layout, sets up the bar and the list, and then loads the first
 * page. Refresh, pagination and outside callers all go through requestYiShengXinXi, which shares
 * the page counter, the stored condition and the yiShengList rows with its callbacks. A long press
 * opens a confirm dialog whose OK button asks the server to delete the doctor, and the row is
 * dropped only when the server reports success.
 */
package com.valrara.hz.memyy.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.controls.DefaultPagintionView;
import com.prilevex.controls.DefaultRefreshView;
import com.prilevex.controls.ListBox;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.info.ScreenInfo;
import com.prilevex.lib.L;
import com.prilevex.view.ViewExtensions;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.activity.SaoMaActivity;
import com.valrara.hz.memyy.activity.SouSuoActivity;
import com.valrara.hz.memyy.activity.YiShengXiangQingActivity2;
import com.valrara.hz.memyy.cellviewmodel.WoDeYiShengCellVM;
import com.valrara.hz.memyy.logicmodle.YiShengLieBiaoLM;
import com.valrara.hz.memyy.servicemodel.YiShengLieBiaoSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.AppUtils;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

import java.util.ArrayList;

public class WoDeYiShengUI extends FrameLayout implements OnDaoHangViewListener{
	public ListBox yiShengListBox;
	private DaoHangView daoHangView;
	/**
	 * Rows shown by the list. The same list is handed to setItems after every change: a refresh
	 * clears it and each page adds to it.
	 */
	private ArrayList<WoDeYiShengCellVM> yiShengList = new ArrayList<WoDeYiShengCellVM>();
	/**
	 * Number of the next page to send. It starts at 1, and requestYiShengXinXi describes how it
	 * moves.
	 */
	private int page = 1;
	/**
	 * Last condition given to requestYiShengXinXi, which refresh and pagination reuse. The
	 * constructor passes null, so later reloads also send null until a caller stores another
	 * value.
	 */
	private  String condition="";
	public WoDeYiShengUI(Context context, AttributeSet attrs) {
		super(context,  attrs);
		ViewExtensions.loadLayout(this, R.layout.ui_wodeyisheng);
		init();
		initListBox();
		requestYiShengXinXi(null, true);
	}
	private void init() {
		daoHangView = (DaoHangView) findViewById(R.id.daohangView);
		daoHangView.setBiaoTi("医生列表");
		daoHangView.setZuoCeTuPianRes(R.drawable.erweima);
		daoHangView.setYouCeTuPianRes(R.drawable.sousuo);
		daoHangView.setOnOnDaoHangViewListener(this);
	}
	private void initListBox() {
		yiShengListBox = (ListBox) findViewById(R.id.wodeyisheng_ListBox);
		yiShengListBox.setLineStyle(new ColorDrawable(Color.TRANSPARENT),
				(int) (10.0 * ScreenInfo.get().density));
		yiShengListBox.setOnItemClickListener(new ListBox.OnItemClickListener() {
			@Override
			public void onItemClick(ListBox listBox,
					Object dataItem) {
				WoDeYiShengCellVM vm =(WoDeYiShengCellVM)dataItem;
				// Opens the doctor details screen and passes it a tag string and the tapped row's
				// view model.
				L.push(YiShengXiangQingActivity2.class,"wodeyishengui",vm);
			}
		});
        yiShengListBox.setOnItemLongClickListener(new ListBox.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(ListBox listBox, Object dataItem) {
            	WoDeYiShengCellVM vm=(WoDeYiShengCellVM)dataItem;
            	tiShiKuang(vm);
            }
        });
		yiShengListBox.setRefreshable(true);
		yiShengListBox.setPullDownView(new DefaultRefreshView(getContext()));
		yiShengListBox.setOnRefreshListener(new ListBox.OnRefreshListener() {
			@Override
			public void onRefresh(ListBox listBox) {
				requestYiShengXinXi(condition, true);
			}
		});
		yiShengListBox.setPaginatable(true);
		// Next pages are requested automatically, with 12 given as the minimum item count, while
		// each request fetches 20 rows.
		yiShengListBox.setMinPaginationItemCount(12);
		yiShengListBox.setPaginationView(new DefaultPagintionView(getContext()));
		yiShengListBox
		.setRequireNextPageMode(ListBox.RequireNextPageMode.Automatic);
		yiShengListBox.setOnPaginationListener(new ListBox.OnPaginationListener() {
			@Override
			public void onPagination(ListBox listBox) {
				requestYiShengXinXi(condition, false);
			}
		});	
		
	}
	private void tiShiKuang(WoDeYiShengCellVM vm) {
		View view=LayoutInflater.from(getContext()).inflate(R.layout.dialog_tishikuang, null);
		// The dialog reuses a shared confirm layout, and the title, message and both button texts
		// are set here from string resources.
		final AlertDialog dialog = AppUtils.tanKuang(view);	
		((TextView)view.findViewById(R.id.qingxuanze)).setText(R.string.wenxintishi);
		((TextView)view.findViewById(R.id.tishiContentTextView)).setText(R.string.dialog_shanchu);
		
		TextView yesTextView_dialog=((TextView)view.findViewById(R.id.yesTextView_dialog));
		yesTextView_dialog.setText(R.string.queding);
		yesTextView_dialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the delete starts, and the row leaves the list only
				// later, in the callback of shanChuItem2.
				dialog.dismiss();
				
				shanChuItem2(vm);
			}
		});
		
		TextView noTextView_dialog=((TextView)view.findViewById(R.id.noTextView_dialog));
		noTextView_dialog.setText(R.string.quxiao);
		noTextView_dialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * page is read and then incremented when the request is sent. A refresh sends page 1 and
	 * leaves page at 2, and the next pagination sends 2. A failed call puts page back as it was
	 * before the call, so a failed page is asked for again and a failed refresh goes on after the
	 * rows kept.
	 */
	public void requestYiShengXinXi(String condition,final boolean isRefresh) {
		// The patient id is read from the shared app store on every call.
		int patientid = AppStore.autoId;
		int eachPageNumber = 20;
		
		
			// The condition is stored even when it is null, so the next refresh or page sends the
			// same condition.
			this.condition = condition;
		
		final int lastPage = page;
		if (isRefresh) {
			page=1;
		}
		ServiceShell.selectYiShengLieBiao(patientid, page++, eachPageNumber, condition, new DataCallback<ArrayList<YiShengLieBiaoSM>>() {
					@Override
					public void run(ServiceContext context, ArrayList<YiShengLieBiaoSM> data){
						if (context.isSucceeded()) {
							// The rows are cleared only after a successful reply, so a failed
							// refresh keeps the rows already shown.
							if (isRefresh)
								yiShengList.clear();
							// Null and empty replies both show a toast, and setItems still runs
							// below, so a refresh that returns no doctors ends with an empty list.
							if (data == null) {
								L.showToast("没有医生");
							}else if(data.size() == 0){
								L.showToast("没有医生");
								yiShengListBox.stopRefreshing();
							}else {
								for (YiShengLieBiaoSM s : data) {
									// Each service row is wrapped first in a logic model and then
									// in the cell view model that the click handlers cast to.
									YiShengLieBiaoLM yiShengLieBiaoLM=new YiShengLieBiaoLM(s);
									WoDeYiShengCellVM vm = new WoDeYiShengCellVM(yiShengLieBiaoLM);
									yiShengList.add(vm);
								}

							}
							yiShengListBox.setItems(yiShengList);
						} else {
							// the failed request must not advance the page, nor a failed refresh reset it
							page = lastPage;
							yiShengListBox.stopRefreshing();
						}

					}
				});
	
	}
	@Override
	public void setZuoCeDianJi(DaoHangView daoHangView) {
		L.push(SaoMaActivity.class);

	}
	@Override
	public void setYouCeDianJi(DaoHangView daoHangView) {
		L.push(SouSuoActivity.class,"1");
	}
	public void shanChuItem2(final WoDeYiShengCellVM vm) {
		// vm.id is a string parsed to an int, and an id that is not numeric makes parseInt throw
		// before any request is sent.
		ServiceShell.deleteYiSheng(AppStore.autoId, Integer.parseInt(vm.id), new DataCallback<Boolean>() {
			@Override
			public void run(ServiceContext context, Boolean data) {
				if (context.isSucceeded()) {
					// The row is removed only when the call succeeds and the server answers true.
					// Any other outcome shows the failure toast.
					if (data) {
						yiShengList.remove(vm);
						yiShengListBox.setItems(yiShengList);
						L.showToast("删除成功");
					}else{
						L.showToast("删除失败");
					}	
				}else{
					L.showToast("删除失败");
				}
			}
		});
		
		
	}
	
	/**
	 * Drops the row locally without contacting the server, then reloads the list from yiShengList.
	 */
	public void shanChuItem(WoDeYiShengCellVM vm) {
		yiShengList.remove(vm);
		yiShengListBox.setItems(yiShengList);
	}

}
