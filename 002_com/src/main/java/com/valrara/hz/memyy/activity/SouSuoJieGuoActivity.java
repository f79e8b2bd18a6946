/*
 * Shows search results for the type and text read from L.getData(0) and L.getData(1). "0" queries
 * cases, "1" doctors and "2" drugs, each through its own ServiceShell call. Each call turns the
 * returned service models into logic models and then into view models, which go into souSuoList
 * and on to souSuoListBox. Pull-down refresh goes through requestShuJu with isRefresh true, and
 * automatic load-more calls the same request with false; both share the page field. A clicked row
 * is kept in item, so onRestart can remove it, fetch again or set AppStore.isChanged, depending on
 * its view-model type and on AppStore.isChanged.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.prilevex.StringHelper;
import com.prilevex.controls.DefaultPagintionView;
import com.prilevex.controls.DefaultRefreshView;
import com.prilevex.controls.ListBox;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.info.ScreenInfo;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellview.WoDeBingLiCellView;
import com.valrara.hz.memyy.cellview.WoDeYiShengCellView;
import com.valrara.hz.memyy.cellview.WodeYongyaoCellView;
import com.valrara.hz.memyy.cellviewmodel.WoDeBingLiVM;
import com.valrara.hz.memyy.cellviewmodel.WoDeYiShengCellVM;
import com.valrara.hz.memyy.cellviewmodel.YaopinBiaoVM;
import com.valrara.hz.memyy.logicmodle.BingLiLieBiaoLM;
import com.valrara.hz.memyy.logicmodle.YaoPinLieBiaoLM;
import com.valrara.hz.memyy.logicmodle.YiShengLieBiaoLM;
import com.valrara.hz.memyy.servicemodel.BingLiLieBiaoSM;
import com.valrara.hz.memyy.servicemodel.YaoPinLieBiaoSM;
import com.valrara.hz.memyy.servicemodel.YiShengLieBiaoSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

import java.util.ArrayList;

public class SouSuoJieGuoActivity extends Activity implements OnDaoHangViewListener {
	//导航控件
	private DaoHangView daoHangView;
	//搜索到的list
	public ListBox souSuoListBox;
	//搜索类型
	private String type;
	//搜索内容
	private String neiRong;
	//list 
	private ArrayList souSuoList = new ArrayList();
	//请求数据的页码
	private int page = 1;
	//点击的item数据
	private Object item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeyisheng_sousuojieguo);
		
		// 0-----（我的病例）（搜索病例） 1---（（我的医生）（搜索医生））2---（（用药列表）（搜索药品））
		type = (String) L.getData(0);
		neiRong = (String) L.getData(1);
		// init and initListBox must run before requestShuJu, because the request callbacks write
		// to souSuoListBox.
		init();		
		initListBox();
		requestShuJu();
		
	}

	private void init(){
		daoHangView = (DaoHangView) findViewById(R.id.daohangView);
		daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
		daoHangView.setBiaoTi("搜索结果");
		daoHangView.setOnOnDaoHangViewListener(this);
	}

	private void initListBox() {
		souSuoListBox = (ListBox) findViewById(R.id.wodeyishengsousuojieguo_ListBox);
		
		// The separator height is 10 scaled by screen density and truncated by the int cast, for
		// example 15 px at density 1.5 and 30 px at 3.0.
		double adjustedHeight = ScreenInfo.get().density * 10;
		souSuoListBox.setLineStyle(new ColorDrawable(Color.TRANSPARENT), (int)adjustedHeight);
		souSuoListBox.setCellViewTypes(WoDeYiShengCellView.class,
				 WoDeBingLiCellView.class,WodeYongyaoCellView.class);
		souSuoListBox.setOnItemClickListener(new ListBox.OnItemClickListener() {

			@Override
			public void onItemClick(ListBox listBox, Object data) {
				// The row is kept in item for onRestart, which checks its type to decide whether
				// to drop it, fetch again, or flag the home screen.
				item = data;
				//0-----（我的病例）（搜索病例）
				if("0".equals(type)){
					L.push(BingliBlxqActivity.class, "binglisousuojieguo", ((WoDeBingLiVM)data).id);
				//1---（（我的医生）（搜索医生）））
				}else if("1".equals(type)){
					L.push(YiShengXiangQingActivity2.class, "wodeyishengui2", data);
				//2---（（用药列表）（搜索药品）））
				}else if("2".equals(type)){
					// The drug branch passes the row first and an empty string second, the reverse
					// order of the other two branches. It calls L.pop right after L.push.
					L.push(YaopinXiangqingChakanActivity.class, data, "");
					L.pop();
				}
			}
		});
		// 下拉刷新
		souSuoListBox.setRefreshable(true);
		souSuoListBox.setPullDownView(new DefaultRefreshView(SouSuoJieGuoActivity.this));
		souSuoListBox.setOnRefreshListener(new ListBox.OnRefreshListener() {
			@Override
			public void onRefresh(ListBox listBox) {
				// Refresh always goes through requestShuJu, so isRefresh is true and page restarts
				// at 1.
				requestShuJu();
			}
		});
		
		// 上拉加载更多
		souSuoListBox.setPaginatable(true);
		souSuoListBox.setMinPaginationItemCount(12);
		souSuoListBox.setPaginationView(new DefaultPagintionView(this));
		// 设置上拉加载方式为自动
		souSuoListBox.setRequireNextPageMode(ListBox.RequireNextPageMode.Automatic);
		// Load-more dispatches on the same type with isRefresh false. For a type outside "0" to
		// "2", neither refresh nor load-more sends a request.
		souSuoListBox.setOnPaginationListener(new ListBox.OnPaginationListener() {
					@Override
					public void onPagination(ListBox listBox) {
						//0-----（我的病例）（搜索病例）
						if("0".equals(type)){
							requestBingLiXinXi(false);
						//1---（（我的医生）（搜索医生））
						}else if("1".equals(type)){
							requestYiShengXinXi(false);
						//2---（（用药列表）（搜索药品））
						}else if("2".equals(type)){
							requestWodeYongyao(false);
						}
					}
		});
	}
	
	/**
	 * 当前搜索的界面：0-----（我的病例）（搜索病例）  1---（（我的医生）（搜索医生））2---（（用药列表）（搜索药品））
	 */
	private void requestShuJu(){
		//0-----（我的病例）（搜索病例）
		if("0".equals(type)){
			requestBingLiXinXi(true);
		//1---（（我的医生）（搜索医生））
		}else if("1".equals(type)){
			requestYiShengXinXi(true);
		//2---（（用药列表）（搜索药品））
		}else if("2".equals(type)){
			requestWodeYongyao(true);
		}
	}
	//药品 搜索
	public void requestWodeYongyao(final boolean isRefresh){
		// page is 1-based. A refresh resets it to 1 and loading more advances it before the
		// request. On failure it goes back to its value before the call, so a retry asks for the
		// same page.
		int pageSize = 20;
		// The page field is shared by all three request methods but means different things. Here
		// and in requestBingLiXinXi it holds the last page asked for, while requestYiShengXinXi
		// leaves it one past the page it sent.
		final int lastPage = page;
		if (isRefresh) {
			page = 1;
		} else {
			page++;
		}
		
		int huanZheBiaoID = AppStore.autoId;
		ServiceShell.selectYaoPinLieBiaoByHuanZheBiaoIDAndYaoPinMingCheng(huanZheBiaoID, page, pageSize, neiRong,
				new DataCallback<ArrayList<YaoPinLieBiaoSM>>() {
					@Override
					public void run(ServiceContext context,ArrayList<YaoPinLieBiaoSM> data) {
					if (context.isSucceeded()) {
						if (isRefresh) {
							// On a refresh the list is cleared before the data is checked, so a
							// refresh that returns null or an empty list hands an empty list to
							// setItems.
							souSuoList.clear();
						}
						if (data == null) {
							L.showToast("没有药品");
						} else if (data.size() == 0 ) {
							L.showToast("没有该药品");
							souSuoListBox.stopRefreshing();
						} else {
							for (YaoPinLieBiaoSM sm : data) {
								YaoPinLieBiaoLM lm = new YaoPinLieBiaoLM(sm);
								YaopinBiaoVM vm = new YaopinBiaoVM(lm);
								souSuoList.add(vm);
							}
						}
						souSuoListBox.setItems(souSuoList);
					}else{
						page = lastPage;
						souSuoListBox.stopRefreshing();
						};
				}
					
				});
	}
	//医生 搜索
	public void requestYiShengXinXi(final boolean isRefresh){
		int pageSize = 20;
		// lastPage is captured before the refresh reset, so a failed refresh puts back the page
		// from before the call rather than 1.
		final int lastPage = page;
		if (isRefresh) {
			page = 1;
		}
		int patientid = AppStore.autoId;
		// page++ sends the current page and then advances. After a refresh, page 1 is requested
		// and page becomes 2, and the next load-more requests 2. On failure, page goes back to its
		// value before the call.
		ServiceShell.selectYiShengLieBiao(patientid, page++, pageSize, neiRong, new DataCallback<ArrayList<YiShengLieBiaoSM>>() {

			@Override
			public void run(ServiceContext context,ArrayList<YiShengLieBiaoSM> data) {
				if(context.isSucceeded()){
					if (isRefresh) {
						souSuoList.clear();
					}
					if (data == null) {
						L.showToast("没有医生");
					} else if (data.size() == 0) {
						L.showToast("没有医生");
						souSuoListBox.stopRefreshing();
					} else {

						for (YiShengLieBiaoSM sm : data) {
							YiShengLieBiaoLM lm = new YiShengLieBiaoLM(sm);
							WoDeYiShengCellVM vm = new WoDeYiShengCellVM(lm);
							souSuoList.add(vm);
						}
					}
					souSuoListBox.setItems(souSuoList);
				}else{
					page = lastPage;
					souSuoListBox.stopRefreshing();
					};
			}
		});
	}
	//病例 搜索
	public void requestBingLiXinXi(final boolean isRefresh){
		int pageSize = 20;
		final int lastPage = page;
		if (isRefresh) {
			page = 1;
		} else {
			page++;
		}
		int patientsId = AppStore.autoId;
		ServiceShell.selectBingLiLieBiao(patientsId, page, pageSize, neiRong, new DataCallback<ArrayList<BingLiLieBiaoSM>>() {

			@Override
			public void run(ServiceContext context,ArrayList<BingLiLieBiaoSM> data) {
				if (context.isSucceeded()) {
					// Unlike the other two searches, the list is cleared only once rows arrive,
					// and setItems is not called on null or empty data. A refresh with no matches
					// therefore keeps the rows already shown.
					if (data == null) {
						L.showToast("没有病例");
					} else if (data.size() == 0) {
						L.showToast("没有添加病例");
						souSuoListBox.stopRefreshing();
					} else {
						if (isRefresh) {
							souSuoList.clear();
						}
						for (BingLiLieBiaoSM sm : data) {
							BingLiLieBiaoLM lm = new BingLiLieBiaoLM(sm);
							WoDeBingLiVM vm = new WoDeBingLiVM(lm);
							souSuoList.add(vm);
						}
						souSuoListBox.setItems(souSuoList);
					}
				} else {
					page = lastPage;
					souSuoListBox.stopRefreshing();// 结束刷新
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
	protected void onRestart() {
		super.onRestart();
		//病例 （点击过并且从详情返回。有可能改变了病例数据）
		if(item != null){
			if(item instanceof WoDeBingLiVM){
				String state = (String) L.getReturnData(1);
				if(!StringHelper.isNullOrEmpty(state)){
					// Setting isChanged to 1 lets ShouYeActivity reload its case list on its next
					// onResume with index 0, where the flag is reset to -1.
					AppStore.isChanged = 1;
					//重新请求我的病例数据  更新病例
					requestBingLiXinXi(true);
				}
				item = null;
			//医生 点击过并且从详情返回
			}else if(item instanceof WoDeYiShengCellVM){
				// isChanged is read but not reset here. A value of 2 therefore also triggers the
				// doctor fetch in ShouYeActivity's onResume with index 1, which does reset it.
				if(AppStore.isChanged == 2){
					souSuoList.remove(item);
					souSuoListBox.setItems(souSuoList);
				}
				item = null;
			//药品 点击过并且从详情返回
			}else if(item instanceof YaopinBiaoVM){
				// item is cleared only when isChanged is 2 or 1. For any other value it stays set,
				// so the next onRestart checks the same row again. Neither branch resets
				// isChanged.
				if(AppStore.isChanged == 2){
					souSuoList.remove(item);
					souSuoListBox.setItems(souSuoList);
					item = null;
				}
				if(AppStore.isChanged == 1){
					//刷新 进行中的数据
					requestWodeYongyao(true);
					item = null;
				}
			}
		}
	}
	
}
