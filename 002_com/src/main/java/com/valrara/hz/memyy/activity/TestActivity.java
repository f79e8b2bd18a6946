/*
 * Links a DaoHangView and a CaiDanView from the activity_test layout to this activity as their
 * listener, and answers every callback by passing a fixed label to L.showToast.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.os.Bundle;

import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.view.CaiDanView;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnCaiDanViewListener;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

public class TestActivity extends Activity implements OnDaoHangViewListener,
		OnCaiDanViewListener{

	private DaoHangView daoHangView;
	private CaiDanView caiDanView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_test);
		init();
	}

	/**
	 * Both views must be found before their setters run; the same drawable is set for the left and
	 * right images, and this activity is registered as the listener for both views.
	 */
	private void init() {
		daoHangView = (DaoHangView) findViewById(R.id.daohangView);
		daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
		daoHangView.setBiaoTi("TEST");
		daoHangView.setYouCeTuPianRes(R.drawable.fanhui);
		daoHangView.setOnOnDaoHangViewListener(this);
		
		caiDanView = (CaiDanView) findViewById(R.id.caidanView);
		caiDanView.setOnCaiDanViewListener(this);
	}
	
	@Override
	public void setZuoCeDianJi(DaoHangView daoHangView) {
		L.showToast("左侧");
	}

	@Override
	public void setYouCeDianJi(DaoHangView daoHangView) {
		L.showToast("右侧");
	}

	/**
	 * Each CaiDanView callback first calls the matching xuanZhong method on the view that raised
	 * it, and only then shows its label; the two DaoHangView callbacks show a label and change
	 * nothing.
	 */
	@Override
	public void setWodeBingLiDianJi(CaiDanView caiDanView) {
		caiDanView.xuanZhongWoDeBingLi();
		L.showToast("我的病例");
	}

	@Override
	public void setWodeYiShengDianJi(CaiDanView caiDanView) {
		caiDanView.xuanZhongWoDeYiSheng();
		L.showToast("我的医生");
	}

	@Override
	public void setWodeYongYaoDianJi(CaiDanView caiDanView) {
		caiDanView.xuanZhongWoDeYongYao();
		L.showToast("我的用药");
	}

	@Override
	public void setGeRenZhongXinDianJi(CaiDanView caiDanView) {
		caiDanView.xuanZhongGeRenZhongXin();
		L.showToast("个人中心");
	}

}
