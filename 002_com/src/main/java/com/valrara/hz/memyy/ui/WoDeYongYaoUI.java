/*
 * Shows the patient's own medicines as a list that can be pulled down to refresh and loads more
 * pages as it scrolls, under a title bar whose left icon opens the add-medicine screen and whose
 * right icon opens search. The constructor sets up the list and loads the first page with an empty
 * condition. Refresh and pagination call wodeYongyao again with the stored condition, sharing the
 * page counter and the vms rows with its callback. Tapping a row opens its details by id, a long
 * press asks to confirm deletion, and yindaoYongyao shows a one-time guide image remembered in
 * shared settings.
 */
package com.valrara.hz.memyy.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.AppContext;
import com.prilevex.controls.DefaultPagintionView;
import com.prilevex.controls.DefaultRefreshView;
import com.prilevex.controls.ListBox;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.info.ScreenInfo;
import com.prilevex.lib.L;
import com.prilevex.view.ViewExtensions;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.activity.SouSuoActivity;
import com.valrara.hz.memyy.activity.YaopinTianjiaActivity;
import com.valrara.hz.memyy.activity.YaopinXiangqingChakanActivity;
import com.valrara.hz.memyy.cellviewmodel.YaopinBiaoVM;
import com.valrara.hz.memyy.logicmodle.YaoPinLieBiaoLM;
import com.valrara.hz.memyy.servicemodel.YaoPinLieBiaoSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.AppUtils;
import com.valrara.hz.memyy.utils.SharedSetting;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

import java.util.ArrayList;

/**
 * The view itself is the item click and long-click listener, and init registers it for both.
 */
public class WoDeYongYaoUI extends FrameLayout implements OnDaoHangViewListener, ListBox.OnItemClickListener, ListBox.OnItemLongClickListener {
	public ListBox wodeYongyaoListBox;
	private DaoHangView daoHangView;
	/**
	 * Holds the last value read of the guide flag. Only yindaoYongyao sets it.
	 */
	private boolean isFirst;
	private String condition = "";
	private int page=1;
	/**
	 * Rows shown in the list. A successful refresh clears them and each page adds to them.
	 */
	ArrayList<YaopinBiaoVM> vms=new ArrayList<YaopinBiaoVM>();
    private SharedSetting sharedSetting = SharedSetting.getInstance();
    /**
     * Guide images handed to xinshouYindao on the first call of yindaoYongyao.
     */
    private int[] yindao = {R.drawable.xinshou_yindao2};
	public WoDeYongYaoUI(Context context, AttributeSet attrs) {
		super(context,  attrs);
		ViewExtensions.loadLayout(this, R.layout.ui_wodeyongyao);
		init();
		// The first load sends an empty condition and counts as a refresh, so page starts at 1.
		wodeYongyao("",true);
	}
	public void wodeYongyao(String condition,final boolean isRefresh) {
		// The condition is saved before the request so that a pull-down refresh or the next page
		// repeats the same search.
		this.condition = condition;
		final int lastPage = page;
		if (isRefresh){
			page=1;
		}
		// page++ sends the current page and points to the next one. A failure restores the counter,
		// so the same page is requested again. A refresh always restarts from page 1.
		ServiceShell.selectYaoPinLieBiaoByHuanZheBiaoIDAndYaoPinMingCheng(
				AppStore.autoId, page++, 20, condition,
				new DataCallback<ArrayList<YaoPinLieBiaoSM>>() {
					@Override
					public void run(ServiceContext context, ArrayList<YaoPinLieBiaoSM> data) {
						AppStore.index--; // ShouYeActivity waits for the first load of each of its two lists
						if (context.isSucceeded()) {
							// Clearing waits for a successful reply, so a failed refresh leaves
							// the old rows in place.
							if (isRefresh)
								vms.clear();
							if(data==null){
								L.showToast("没有药品");
							
							}else if (data.size()==0) {
								L.showToast("没有添加药品");
								wodeYongyaoListBox.stopRefreshing();
							} else {
								
								for(YaoPinLieBiaoSM sm:data){
									YaoPinLieBiaoLM yaoPinLieBiaoLM = new YaoPinLieBiaoLM(sm);
									// Each service row becomes a logic model and then the cell
									// view model that the click handlers cast to.
									YaopinBiaoVM yaopinBiaoVM= new YaopinBiaoVM(yaoPinLieBiaoLM);
									vms.add(yaopinBiaoVM);
								}
							}
							// This runs for null, empty and full replies alike, so after an empty
							// refresh the list shows no rows.
							wodeYongyaoListBox.setItems(vms);
						} else {
							// the failed request must not advance the page, nor a failed refresh reset it
							page = lastPage;
							wodeYongyaoListBox.stopRefreshing();
						}
					}
				});

	}
	@Override
	public void onItemClick(ListBox listBox, Object dataItem) {
		YaopinBiaoVM wodeYongYaoVM = (YaopinBiaoVM) dataItem;
		// The activity is started from the application context, which requires
		// FLAG_ACTIVITY_NEW_TASK. The detail screen receives the patient-medicine id and a marker
		// extra.
		Intent intent = new Intent(AppContext.getContext(), YaopinXiangqingChakanActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("yaopinId", wodeYongYaoVM.huanZheDeYaoBiaoID);
		intent.putExtra("xiangqing","xiangqing");
		AppContext.getContext().startActivity(intent);
		Log.e("TAG", "WoDeYongYaoUI");
	}
	@Override
	public void onItemLongClick(ListBox listBox, Object dataItem) {
		YaopinBiaoVM woVM = (YaopinBiaoVM) dataItem;
		tishikuangShow(woVM);
	}
	private void init() {
		wodeYongyaoListBox = (ListBox) findViewById(R.id.wodeyongyao_ListBox);
		wodeYongyaoListBox.setLineStyle(new ColorDrawable(Color.TRANSPARENT),(int) (10.0 * ScreenInfo.get().density));
		daoHangView = (DaoHangView) findViewById(R.id.wodeyongyao_DaoHangView);
		daoHangView.setBiaoTi("我的用药");
		daoHangView.setYouCeTuPianRes(R.drawable.sousuo);
		daoHangView.setZuoCeTuPianRes(R.drawable.tianjia);
		daoHangView.setOnOnDaoHangViewListener(this);
		wodeYongyaoListBox.setOnItemClickListener(this);
		wodeYongyaoListBox.setOnItemLongClickListener(this);
		wodeYongyaoListBox.setRefreshable(true);
		wodeYongyaoListBox.setPullDownView(new DefaultRefreshView(getContext()));
		wodeYongyaoListBox.setOnRefreshListener(new ListBox.OnRefreshListener() {
			@Override
			public void onRefresh(ListBox listBox) {
				wodeYongyao(condition, true);
			}
		});
		wodeYongyaoListBox.setPaginatable(true);
		wodeYongyaoListBox.setMinPaginationItemCount(12);
		wodeYongyaoListBox.setPaginationView(new DefaultPagintionView(getContext()));
		wodeYongyaoListBox.setRequireNextPageMode(ListBox.RequireNextPageMode.Automatic);
		wodeYongyaoListBox.setOnPaginationListener(new ListBox.OnPaginationListener() {
			@Override
			public void onPagination(ListBox listBox) {
				wodeYongyao(condition,false);
			}
		});

	}
	private void tishikuangShow(final YaopinBiaoVM woVM) {
		View view=LayoutInflater.from(getContext()).inflate(R.layout.dialog_tishikuang, null);
		final AlertDialog dialog = AppUtils.tanKuang(view);
		((TextView) view.findViewById(R.id.qingxuanze)).setText(R.string.wenxintishi);
		((TextView) view.findViewById(R.id.tishiContentTextView)).setText("确定要删除吗");

		final TextView quedingTextView_dialog=((TextView) view.findViewById(R.id.yesTextView_dialog));
		quedingTextView_dialog.setText("确定");

		final TextView noTextView_dialog=((TextView) view.findViewById(R.id.noTextView_dialog));
		noTextView_dialog.setText("取消");
		quedingTextView_dialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete request is sent and the row is removed from vms and the list at once,
				// without waiting for the reply. The callback only shows a toast.
				delectYaopin(woVM.huanZheDeYaoBiaoID);
				vms.remove(woVM);
				wodeYongyaoListBox.setItems(vms);
				dialog.dismiss();
			}
		});
		noTextView_dialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	private void delectYaopin(int id) {
		ServiceShell.deleteYaoPin(id, new DataCallback<Boolean>() {
			@Override
			public void run(ServiceContext context, Boolean data) {
				if (context.isSucceeded()) {
					// A successful call that answers false shows no toast at all.
					if (data) {
						L.showToast("删除成功");
					
					}
				}else{
					L.showToast("删除失败");
				}
				
			}
		});
	}
	
	@Override
	public void setZuoCeDianJi(DaoHangView daoHangView) {
		L.push(YaopinTianjiaActivity.class);
	}

	@Override
	public void setYouCeDianJi(DaoHangView daoHangView) {
		// Search opens with "2" here, where the doctor list passes "1".
		L.push(SouSuoActivity.class,"2");
	}
    public void yindaoYongyao(){
        // The flag defaults to true, so the guide shows when the key was never saved. It is
        // written as false and committed before the guide appears, so later calls skip it.
        isFirst = sharedSetting.getValueForBoolean("yongyao_yindao",true);
        if (isFirst) {
            sharedSetting.setValueForBoolean("yongyao_yindao",false);
            sharedSetting.commitData();
            AppUtils.xinshouYindao(yindao);
        }
    }
	
}
