/*
 * Hosts the home screen built from activity_shouye, whose four panels (WodeBingLiUI,
 * WoDeYiShengUI, WoDeYongYaoUI, GeRenZhongXinUI) are switched from CaiDanView menu callbacks, with
 * the visible one tracked in index. Each menu handler first hides the current panel through
 * quXiaoXuanZhongUI, then shows its own panel and sets index. For some panels it also starts a
 * fetch. onResume uses index to pick which panel to refresh, based on values from L.getReturnData
 * and on the AppStore flags isChanged and isTiXing, which it resets once acted on. Back presses go
 * through a two-press check timed against tuichuShijian.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.prilevex.StringHelper;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.WoDeYiShengCellVM;
import com.valrara.hz.memyy.ui.GeRenZhongXinUI;
import com.valrara.hz.memyy.ui.WoDeYiShengUI;
import com.valrara.hz.memyy.ui.WoDeYongYaoUI;
import com.valrara.hz.memyy.ui.WodeBingLiUI;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.view.CaiDanView;
import com.valrara.hz.memyy.viewlistener.OnCaiDanViewListener;

public class ShouYeActivity extends Activity implements OnCaiDanViewListener {
	//菜单
	private CaiDanView caiDanView;
	//我的病例
	private WodeBingLiUI wodeBingLiUI;
	//我的医生
	private WoDeYiShengUI woDeYiShengUI;
	//我的用药
	private WoDeYongYaoUI woDeYongYaoUI;
	//个人中心
	private GeRenZhongXinUI geRenZhongXinUI;
	//界面显示
	private int index = 0; //0   我的病例  ，1 我的医生   ，2 我的用药   ，3 个人中心  
	//是否跳转
	private String leixing;
	//退出程序时 第一次系统时间
	private long tuichuShijian = 0 ;
	//用于接收医生传过来的数据
	private WoDeYiShengCellVM vm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The panels' first requests start while the layout inflates; without a box of their own
		// they leave the one below on top of the layout, where L.removeWaitBox can reach it.
		L.suppressWaitBox();
		AppStore.index = 2; // the two first loads below, again at each opening (e.g. after a new login)
		setContentView(R.layout.activity_shouye);
		L.resumeWaitBox();
		//当前启动页面关闭后才可进行此页面的操作
		 L.showTransparentWaitBox("正在加载数据...");
		 // The runnable passed under key "jiazai" acts only once AppStore.index has dropped from
		 // the 2 set above to 0 or below. It then removes that key and the wait box shown on the
		 // line before.
		 L.timer.ui("jiazai", 0.5, new Runnable() {
			
			@Override
			public void run() {
				if(AppStore.index <= 0){
					L.timer.remove("jiazai");
					L.removeWaitBox();
				}
			}
		});
		getBanben();
		// init selects the case panel, matching the starting index of 0. If the default panel
		// changes, index must change with it, or the first menu click would hide the wrong panel.
		init();
	 
	}
	 
	private void init(){
		//找布局控件
		caiDanView = (CaiDanView) this.findViewById(R.id.caidanView);
		//菜单回调
		caiDanView.setOnCaiDanViewListener(this);
		//我的病历
		wodeBingLiUI = (WodeBingLiUI) findViewById(R.id.shouye_wodebingli_WodeBingLiUI);
		//我的医生
		woDeYiShengUI = (WoDeYiShengUI) findViewById(R.id.shouye_wodeyisheng_WoDeYiShengUI);
		//我的用药
		woDeYongYaoUI = (WoDeYongYaoUI) findViewById(R.id.shouye_wodeyongyao_WoDeYongYaoUI);
		//个人中心
		geRenZhongXinUI = (GeRenZhongXinUI) findViewById(R.id.shouye_gerenzhongxin_GeRenZhongXinUI);
		//默认选中我的病例
		caiDanView.xuanZhongWoDeBingLi();
		wodeBingLiUI.yindaoBingli();
		
	 
	}
	/**
	 * Hides the panel that index currently names, plus its list box for the first three. It must
	 * run before a handler overwrites index, because it reads the old value. Index 3 hides only
	 * the panel, and any other value hides nothing.
	 */
	private void quXiaoXuanZhongUI(){
		switch (index) {
		case 0:
			wodeBingLiUI.setVisibility(View.GONE);
			wodeBingLiUI.bingliListBox.setVisibility(View.GONE);
			break;
		case 1:
			woDeYiShengUI.setVisibility(View.GONE);
			woDeYiShengUI.yiShengListBox.setVisibility(View.GONE);
			break;
		case 2:
			woDeYongYaoUI.setVisibility(View.GONE);
			woDeYongYaoUI.wodeYongyaoListBox.setVisibility(View.GONE);
			break;
		case 3:
			geRenZhongXinUI.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	@Override
	public void setWodeBingLiDianJi(CaiDanView caiDanView) {
		// A click on the entry that is already selected does nothing because of this check; the
		// other three handlers follow the same pattern.
		if(index != 0){
			caiDanView.xuanZhongWoDeBingLi();
			//取消当前选中的UI
			quXiaoXuanZhongUI();
			wodeBingLiUI.setVisibility(View.VISIBLE);
			wodeBingLiUI.bingliListBox.setVisibility(View.VISIBLE);
			index = 0;
		}
	}

	@Override
	public void setWodeYiShengDianJi(CaiDanView caiDanView) {
		if(index != 1){
			caiDanView.xuanZhongWoDeYiSheng();
			quXiaoXuanZhongUI();
			woDeYiShengUI.setVisibility(View.VISIBLE);
			// Unlike the case panel, the doctor panel calls requestYiShengXinXi("", true) on every
			// switch to it.
			woDeYiShengUI.requestYiShengXinXi("", true);
			woDeYiShengUI.yiShengListBox.setVisibility(View.VISIBLE);
			index = 1;
		}
	}

	@Override
	public void setWodeYongYaoDianJi(CaiDanView caiDanView) {
		if(index != 2){
			caiDanView.xuanZhongWoDeYongYao();
			quXiaoXuanZhongUI();
			woDeYongYaoUI.setVisibility(View.VISIBLE);
			woDeYongYaoUI.wodeYongyaoListBox.setVisibility(View.VISIBLE);
			woDeYongYaoUI.yindaoYongyao();
			index = 2;
		}
	}

	@Override
	public void setGeRenZhongXinDianJi(CaiDanView caiDanView) {
		if(index != 3){
			caiDanView.xuanZhongGeRenZhongXin();
			quXiaoXuanZhongUI();
			geRenZhongXinUI.setVisibility(View.VISIBLE);
			index = 3;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// updateInfo runs on every resume, whichever panel is showing. The switch below handles
		// only the panel that index points at, so a flag meant for another panel stays set until
		// that panel is current on a resume.
		geRenZhongXinUI.updateInfo();
		switch (index) {
		//我的病历被点击
		case 0:
			// leixing decides whether the case list is fetched again. For "binglixiangqing" the
			// second value must also be non-empty. The isChanged check below is separate and can
			// trigger a second fetch on the same resume.
			leixing = (String)L.getReturnData(0);
			if("addbingli".equals(leixing)){
				wodeBingLiUI.getListBoxDatas("", true);
			}else if("binglixiangqing".equals(leixing)){
				String state = (String) L.getReturnData(1);
				if(!StringHelper.isNullOrEmpty(state)){
					//重新请求我的病例数据  更新病例
					wodeBingLiUI.getListBoxDatas("", true);
				}
				
			}
			if(AppStore.isChanged == 1){
				// isChanged goes back to -1 before the reload, so a 1 (set by
				// SouSuoJieGuoActivity.onRestart after a case change) causes one reload only.
				AppStore.isChanged = -1 ;
				wodeBingLiUI.getListBoxDatas("", true);
			}
			break;
		case 1:
			//接收扫码搜索的医生数据
			leixing = (String)L.getReturnData(0);
			if("saomaactivity".equals(leixing)){
				woDeYiShengUI.requestYiShengXinXi(null, true);
			}else if("yishengxiangqingactivity".equals(leixing)){
				// When present, the returned doctor entry is passed to shanChuItem instead of
				// fetching the list again. vm is then nulled so a later resume cannot reuse it.
				vm = (WoDeYiShengCellVM) L.getReturnData(1);
				if(vm != null){
					woDeYiShengUI.shanChuItem(vm);
					vm = null;
				}
			}
			
			if(AppStore.isChanged == 2){
				AppStore.isChanged = -1 ;
				woDeYiShengUI.requestYiShengXinXi("", true);
			}
			break;
		case 2:
			// The else-if chain handles at most one trigger per resume. For example, when leixing
			// is "tianjiayongyao", a pending isTiXing value or an isChanged of 2 is neither
			// cleared nor acted on here. It waits for the next resume with index 2.
			leixing = (String)L.getReturnData();
			//新增药品
			if("tianjiayongyao".equals(leixing)){
				woDeYongYaoUI.wodeYongyao("", true);
			//如果是外面页面传过来的改变药品信息的状态，那么在此刷新页面
			}else if("yaopinXiangqingActivity".equals(AppStore.isTiXing)){
				AppStore.isTiXing = "";
				woDeYongYaoUI.wodeYongyao("", true);
			}else if("yaopintixingactivity".equals(AppStore.isTiXing)){
				AppStore.isTiXing = "";
				woDeYongYaoUI.wodeYongyao("", true);
			}else if(AppStore.isChanged == 2){
				AppStore.isChanged = -1 ;
				woDeYongYaoUI.wodeYongyao("", true);
			}else if("yaopintixing".equals(AppStore.isTiXing)){
				AppStore.isTiXing = "";
				woDeYongYaoUI.wodeYongyao("", true);
			}
			
			Log.e("TAG", AppStore.isChanged+"ShouYeActivity onResume "+L.getReturnData());
			break;
		case 3:
			
			geRenZhongXinUI.updateInfo();
			break;

		default:
			break;
		}
	} 
	
	private void getBanben(){
		try {
			PackageInfo info = getPackageManager().getPackageInfo("com.valrara.hz.memyy", 0);
			// A null or empty versionName becomes "1.0". Any exception in this block, such as the
			// package not being found, also leaves AppStore.version at "1.0" and skips
			// getNewVersion.
			if(StringHelper.isNullOrEmpty(info.versionName)){
				info.versionName = "1.0";
			}
			AppStore.version = info.versionName;
			int versionCode = info.versionCode;
			getNewVersion(versionCode);
		} catch (Exception e) {
			AppStore.version = "1.0";
		}
	}
	
	private void getNewVersion(int version){
		
	}
	@Override
	public void onBackPressed() {
		tuichuChengxu();
	}
	/**
	 * 退出程序
	 */
	public void tuichuChengxu(){
		//系统当前时间 - 退出程序的第一次时间 >  2秒  就弹框提示 再点击一次。反之则结束程序
		if(System.currentTimeMillis() - tuichuShijian > 2000) {
			// Worked example: tuichuShijian starts at 0, so the first press always lands here and
			// stores its time t. A press at t+1500 ms reaches L.pop. A press at t+2500 ms shows
			// this toast again and restarts the window.
			L.showToast("再按一次退出程序");
			tuichuShijian = System.currentTimeMillis();
		}else{
			L.pop();
		}
	}
 
}
