/*
 * Lists the message categories below a navigation bar whose left image calls L.pop. Each of the
 * five rows starts its own activity with L.push when tapped. The doctor-reminder and
 * medication-reminder rows are set to GONE during init, so only the system, doctor-advice and
 * follow-up rows can be reached.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

/**
 * 我的消息
 *
 */
public class WodeXiaoxiActivity extends Activity implements
		OnDaoHangViewListener, View.OnClickListener {

	private DaoHangView daoHangView;
	private RelativeLayout xitongTixingLayout, yishengTixingLayout,
			yishengjianyiLayout, yongyaoTixingLayout, fuchaTixingRelativeLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodexiaoxi);
		init();

	}

	private void init() {
		daoHangView = (DaoHangView) findViewById(R.id.wdxx_daohangView);
		daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
		daoHangView.setBiaoTi("我的消息");
		// Registers this activity for the bar's left and right taps, which are handled by
		// setZuoCeDianJi and setYouCeDianJi below.
		daoHangView.setOnOnDaoHangViewListener(this);

		xitongTixingLayout = (RelativeLayout) findViewById(R.id.wdxx_xitongtixingLayout);
		yishengTixingLayout = (RelativeLayout) findViewById(R.id.wdxx_yishengtixingLayout);
		yishengjianyiLayout = (RelativeLayout) findViewById(R.id.wdxx_yishengjianyiLayout);
		yongyaoTixingLayout = (RelativeLayout) findViewById(R.id.wdxx_yongyaotixingLayout);
		fuchaTixingRelativeLayout = (RelativeLayout) findViewById(R.id.fuchatixing_RelativeLayout);

		xitongTixingLayout.setOnClickListener(this);
		yishengTixingLayout.setOnClickListener(this);
		yishengjianyiLayout.setOnClickListener(this);
		yongyaoTixingLayout.setOnClickListener(this);
		fuchaTixingRelativeLayout.setOnClickListener(this);

		// 隐藏医生提醒和用药提醒
		yishengTixingLayout.setVisibility(View.GONE);
		yongyaoTixingLayout.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wdxx_xitongtixingLayout:
			L.push(XitongTiXingActivity.class);
			break;
		// This case and the medication case below serve the hidden rows. A GONE view receives no
		// touches, so these cases fire only if the rows are made visible again.
		case R.id.wdxx_yishengtixingLayout:
			L.push(YishengTixingActivity.class);
			break;
		case R.id.wdxx_yishengjianyiLayout:
			L.push(YishengJianyiActivity.class);
			break;
		case R.id.wdxx_yongyaotixingLayout:
			L.push(YongyaoTixingWdxxActivity.class);
			break;
		case R.id.fuchatixing_RelativeLayout:
			L.push(FuchaTixingActivity.class);
			break;
		}
	}

	@Override
	public void setZuoCeDianJi(DaoHangView view) {
		L.pop();
	}

	/**
	 * Right-side taps do nothing.
	 */
	@Override
	public void setYouCeDianJi(DaoHangView view) {

	}

}
