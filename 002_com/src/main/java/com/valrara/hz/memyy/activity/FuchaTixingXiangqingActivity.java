/*
 * Shows one follow-up reminder: time, place, name and content. The reminder id comes from the
 * "fuChaTiXingID" intent extra or, when that is empty, from the FuchaTixingVM pushed by the list
 * screen. Either way the details are fetched from the service and filled in when they arrive. Each
 * text view is set only when its field is non-empty, so missing fields keep the layout's own text.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.prilevex.StringHelper;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.FuchaTixingVM;
import com.valrara.hz.memyy.servicemodel.FuChaXiaoXiXiangQingSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

public class FuchaTixingXiangqingActivity extends Activity implements
		OnDaoHangViewListener {

	private DaoHangView daoHangView;
	private TextView shijianTextView; // 就诊时间
	private TextView yiyuanTextView; // 医院
	private TextView yishenTextView; // 医生
	private TextView neirongTextView; // 复查内容

	private FuchaTixingVM vm;
	private String fuChaTiXingID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuchatixingxiangqing);
		init();
		// The extra is a string; it is later read with Integer.parseInt, so a non-numeric value
		// throws NumberFormatException.
		fuChaTiXingID = getIntent().getStringExtra("fuChaTiXingID");
		// A push starts this screen with the id as an extra; L.getData() then still holds the last
		// push's data, so the VM is read only when no id came.
		if (StringHelper.isNullOrEmpty(fuChaTiXingID)) {
			vm = (FuchaTixingVM) L.getData();
		}
		// vm is non-null only when no extra came, so at most one request runs; with neither an
		// extra nor push data, nothing is requested and the fields stay as laid out.
		if (vm != null) {
			// 传入的数据
			requestData(vm.fuChaTiXingID);

		}
		if (!StringHelper.isNullOrEmpty(fuChaTiXingID)) {
			requestData(Integer.parseInt(fuChaTiXingID));
		}
	}

	private void init() {
		daoHangView = (DaoHangView) findViewById(R.id.fuchatixingXiangqing_DaoHangView);
		daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
		daoHangView.setBiaoTi("复查提醒");
		daoHangView.setOnOnDaoHangViewListener(this);

		shijianTextView = (TextView) findViewById(R.id.fucha_shijian_TextView);
		yiyuanTextView = (TextView) findViewById(R.id.fucha_yiyuan_TextView);
		yishenTextView = (TextView) findViewById(R.id.fucha_fasongzhe_TextView);
		neirongTextView = (TextView) findViewById(R.id.fucha_fuchaneirong_TextView);
	}

	/**
	 * A failed call shows nothing, a null result only shows a toast, and each field is updated on
	 * its own, so one empty value does not block the others.
	 */
	private void requestData(int fuChaTiXingID) {
		ServiceShell.selectFuChaXiaoXiXiangQing(fuChaTiXingID,
				new DataCallback<FuChaXiaoXiXiangQingSM>() {

					@Override
					public void run(ServiceContext context,
							FuChaXiaoXiXiangQingSM data) {
						if (context.isSucceeded()) {
							if (data == null) {
								L.showToast("数据为空");
							} else {
								if (!StringHelper
										.isNullOrEmpty(data.zhenDuanShiJian)) {
									shijianTextView
											.setText(data.zhenDuanShiJian);
								}
								if (!StringHelper.isNullOrEmpty(data.diDian)) {
									yiyuanTextView.setText(data.diDian);
								}
								if (!StringHelper.isNullOrEmpty(data.mingCheng)) {
									yishenTextView.setText(data.mingCheng);
								}
								if (!StringHelper.isNullOrEmpty(data.neiRong)) {
									neirongTextView.setText(data.neiRong);
								}
							}
						}
					}
				});
	}

	private void initData() {
		if (!StringHelper.isNullOrEmpty(vm.shijian)) { // 时间
			shijianTextView.setText(vm.shijian);
		}
		if (!StringHelper.isNullOrEmpty(vm.yiyuan)) { // 医院
			yiyuanTextView.setText(vm.yiyuan);
		}
		if (!StringHelper.isNullOrEmpty(vm.xingming)) { // 医生
			yishenTextView.setText(vm.xingming);
		}
		if (!StringHelper.isNullOrEmpty(vm.neirong)) { // 内容
			neirongTextView.setText(vm.neirong);
		}
	}

	@Override
	public void setZuoCeDianJi(DaoHangView daoHangView) {
		// The left navigation button closes this screen and returns to the previous one.
		L.pop();
	}

	@Override
	public void setYouCeDianJi(DaoHangView daoHangView) {

	}
}
