/*
 * Shows the signed-in user's case list in a pull-to-refresh, self-paging ListBox under a
 * navigation bar, and sends taps to other screens. getListBoxDatas is the only loader. The refresh
 * and pagination listeners both call it with the last stored condition. Its callback adds rows to
 * vms and hands the whole list back to the ListBox. A long press opens a confirm dialog that calls
 * shanchu, which deletes the case on the server and then removes that row from vms. The left bar
 * button opens either the add screen or a prompt about personal details, depending on
 * AppStore.isOK.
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
import android.widget.LinearLayout;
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
import com.valrara.hz.memyy.activity.BingLiCaoZuoActivity;
import com.valrara.hz.memyy.activity.BingliBlxqActivity;
import com.valrara.hz.memyy.activity.GerenZiliaoActivity;
import com.valrara.hz.memyy.activity.SouSuoActivity;
import com.valrara.hz.memyy.cellviewmodel.WoDeBingLiVM;
import com.valrara.hz.memyy.logicmodle.BingLiLieBiaoLM;
import com.valrara.hz.memyy.servicemodel.BingLiLieBiaoSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.AppUtils;
import com.valrara.hz.memyy.utils.SharedSetting;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

import java.util.ArrayList;

public class WodeBingLiUI extends FrameLayout implements OnDaoHangViewListener, ListBox.OnItemClickListener, ListBox.OnItemLongClickListener{

	public ListBox bingliListBox;// 我的病历的ListBox框
	private DaoHangView daoHangView;// 病历的导航条
	
	/**
	 * Holds the rows on screen. A non-empty refresh clears it, pagination appends to it and a
	 * delete removes one entry; each change passes the whole list back to setItems.
	 */
	ArrayList<WoDeBingLiVM> vms = new ArrayList<WoDeBingLiVM>();
	/**
	 * Holds the number of the next page to ask for; getListBoxDatas sends the current value and
	 * then advances it.
	 */
	private int page = 1;
	/**
	 * Holds the last search condition, which is reused when the list is pulled down or pages on.
	 */
	private String condition = "";
	private boolean isFirst;
	private SharedSetting sharedSetting = SharedSetting.getInstance();
	private int[] yindao = { R.drawable.xinshou_yindao1};

	private WoDeBingLiVM vm;
	/**
	 * The first load starts here, once both views are wired, with an empty condition and as a
	 * refresh, so it asks for page 1.
	 */
	public WodeBingLiUI(Context context,AttributeSet attrs) {
		super(context, attrs);
		ViewExtensions.loadLayout(this, R.layout.ui_wodebingli);
		init();
		initListBox();
		if (L.getData()!=null) {
			vm = (WoDeBingLiVM) L.getData();
		}
		getListBoxDatas("",true);
	}
	/**
	 * Loads 20 rows per page for the current user. For example, a refresh sets page to 1, sends 1
	 * and leaves page at 2; the next pagination sends 2 and leaves 3. lastPage is read before the
	 * reset so that a failure can restore the counter.
	 */
	public void getListBoxDatas(String condition, final boolean isRefresh) {
		this.condition = condition;
		int pageSize = 20;
		final int lastPage = page;
		if (isRefresh) {
			page = 1;
		}
		ServiceShell.selectBingLiLieBiao(AppStore.autoId,page++,pageSize,condition, new DataCallback<ArrayList<BingLiLieBiaoSM>>() {

			@Override
			public void run(ServiceContext context, ArrayList<BingLiLieBiaoSM> data) {
				AppStore.index--; // ShouYeActivity waits for the first load of each of its two lists
				if (context.isSucceeded()) {
					if (data == null) {
						L.showToast("没有病例");
					} else {
						// An empty page shows a toast and keeps the rows already loaded;
						// stopRefreshing ends the pull-down indicator.
						if (data.size() == 0) {
							L.showToast("没有添加病例");
							bingliListBox.stopRefreshing();
						} else {
							// The list is cleared only when a non-empty refresh arrives, so the
							// old rows stay on screen until new ones exist.
							if (isRefresh) {
								vms.clear();
							}
							for (BingLiLieBiaoSM sm:data) {
							BingLiLieBiaoLM lm = new BingLiLieBiaoLM(sm);
							WoDeBingLiVM vm=new WoDeBingLiVM(lm);
							vms.add(vm);
						}
						bingliListBox.setItems(vms);
					}
					}
				} else {
					// A failed request puts the counter back as it was, so that the same page is asked
					// for again next time and a failed refresh goes on after the rows kept.
					page = lastPage;
					bingliListBox.stopRefreshing();
				}
			}
		});
	}

	private void init() {
		daoHangView = (DaoHangView) findViewById(R.id.daohangView);
		daoHangView.setZuoCeTuPianRes(R.drawable.tianjia);
		daoHangView.setBiaoTi("病历列表");
		daoHangView.setYouCeTuPianRes(R.drawable.sousuo);
		daoHangView.setOnOnDaoHangViewListener(this);
	}

	private void initListBox() {
		bingliListBox = (ListBox) findViewById(R.id.bingliListBox);
		bingliListBox.setOnItemClickListener(this);
    	bingliListBox.setOnItemLongClickListener(this);
    	// Rows are separated by a transparent 10 dp gap converted to pixels, e.g. 30 px at density
    	// 3.0.
    	bingliListBox.setLineStyle(new ColorDrawable(Color.TRANSPARENT), (int)(10.0*ScreenInfo.get().density));
    	bingliListBox.setRefreshable(true);
		bingliListBox.setPullDownView(new DefaultRefreshView(getContext()));
		// A pull-down starts again from page 1 with the stored condition.
		bingliListBox.setOnRefreshListener(new ListBox.OnRefreshListener() {
			@Override
			public void onRefresh(ListBox listbox) {
				getListBoxDatas(condition,true);
			}
		});
		bingliListBox.setPaginatable(true);
		bingliListBox.setMinPaginationItemCount(12);
		bingliListBox.setPaginationView(new DefaultPagintionView(getContext()));
		// In automatic mode the ListBox itself fires onPagination, which asks for the next page
		// with the same condition.
		bingliListBox.setRequireNextPageMode(ListBox.RequireNextPageMode.Automatic);
		bingliListBox.setOnPaginationListener(new ListBox.OnPaginationListener() {
			@Override
			public void onPagination(ListBox listbox) {
				getListBoxDatas(condition,false);
			}
		});
	}
	
	/**
	 * Asks the user to confirm deleting one case. Yes starts shanchu and closes the dialog at
	 * once, without waiting for the server reply.
	 */
	private void tishikuangShow(final WoDeBingLiVM woVM){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tishikuang, null);
		final AlertDialog dialog = AppUtils.tanKuang(view);
		TextView qingxuanze = (TextView) view.findViewById(R.id.qingxuanze);
		qingxuanze.setText(R.string.wenxintishi);
		TextView tishiContentTextView = (TextView) view.findViewById(R.id.tishiContentTextView);
		tishiContentTextView.setText(R.string.dialog_shanchu);
		TextView yesTextView_dialog = (TextView) view.findViewById(R.id.yesTextView_dialog);
		yesTextView_dialog.setText(R.string.queding);
		TextView noTextView_dialog = (TextView) view.findViewById(R.id.noTextView_dialog);
		noTextView_dialog.setText(R.string.quxiao);
		yesTextView_dialog.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				shanchu(woVM);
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
	/**
	 * Builds a dialog of the same size as AppUtils.tanKuang, but from this view's context. Its Yes
	 * button opens the personal details screen.
	 */
	private void tishikuanggerenziliaoShow(){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tishikuang, null);
		final AlertDialog dialog = new AlertDialog.Builder(getContext()).setCancelable(true).create();
		dialog.show();
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		param.leftMargin = 0;
		param.rightMargin = 0;
		param.bottomMargin = 0;
		param.topMargin = 0;
		// The dialog is 5/7 of the screen width, e.g. 771 px on a 1080 px screen.
		param.width = ScreenInfo.get().widthPixel*5/7;
		dialog.addContentView(view, param);
		TextView tishiContentTextView = (TextView) view.findViewById(R.id.tishiContentTextView);
		tishiContentTextView.setText(R.string.dialog_ziliao);
		TextView yesTextView_dialog = (TextView) view.findViewById(R.id.yesTextView_dialog);
		yesTextView_dialog.setText(R.string.queding);
		yesTextView_dialog.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				L.push(GerenZiliaoActivity.class);
				dialog.dismiss();
			}
		});
		TextView noTextView_dialog = (TextView) view.findViewById(R.id.noTextView_dialog);
		noTextView_dialog.setText(R.string.quxiao);
		noTextView_dialog.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}
	
	/**
	 * 删除病历
	 * @param vm
	 */
	public void shanchu(final WoDeBingLiVM vm){
		// A true reply removes the first row equal to the given model and resets the list. A false
		// reply and a failed request both show the failure toast.
		ServiceShell.deleteBingLi(vm.id, new DataCallback<Boolean>(){
			@Override
			public void run(ServiceContext context, Boolean data) {
				if (context.isSucceeded()) {
					if (data) {
						L.showToast("删除成功");
						vms.remove(vm);
						bingliListBox.setItems(vms);
					} else {
						L.showToast("删除失败");
					}
				}else{
					L.showToast("删除失败");
				}
			}
		});
	}

	@Override
	public void onItemClick(ListBox listbox, Object item) {
		WoDeBingLiVM vm = (WoDeBingLiVM) item;
		// Opens the detail screen with a source tag and the case id.
		L.push(BingliBlxqActivity.class,"wodebingliui",vm.id);
	}

	@Override
	public void onItemLongClick(ListBox listbox, Object item) {
		WoDeBingLiVM woVM = (WoDeBingLiVM) item;
		tishikuangShow(woVM);
	}

	@Override
	public void setZuoCeDianJi(DaoHangView daoHangView) {
		// When AppStore.isOK is set, the add screen opens with argument "1"; otherwise the user is
		// offered the personal details screen first.
		if (AppStore.isOK) {
			L.push(BingLiCaoZuoActivity.class, "1");
		}else{
			tishikuanggerenziliaoShow();
		}
	}
	@Override
	public void setYouCeDianJi(DaoHangView daoHangView) {
		L.push(SouSuoActivity.class,"0");
	}

	public void yindaoBingli() {
		// The flag is stored as false and committed before the guide appears, so the guide shows
		// only on the first call under these settings.
		isFirst = sharedSetting.getValueForBoolean("bingli_yindao", true);
		if (isFirst) {
			sharedSetting.setValueForBoolean("bingli_yindao", false);
			sharedSetting.commitData();
			AppUtils.xinshouYindao(yindao);
		}
	}
}
