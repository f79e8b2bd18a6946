/*
 * Four-item menu whose layout comes from view_caidan. A click on an item calls the matching method
 * of the registered OnCaiDanViewListener and passes this view. Clicks are dropped while no
 * listener is set. Clicks do not change the highlight: the caller picks it through one of the
 * xuanZhong methods. Each of those methods clears all four selected states and then marks one
 * item, so at most one item shows as selected.
 */
package com.valrara.hz.memyy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prilevex.view.ViewExtensions;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.viewlistener.OnCaiDanViewListener;

public class CaiDanView extends FrameLayout implements View.OnClickListener {

	private LinearLayout woDeBingLiLinearLayout;

	private LinearLayout woDeYiShengLinearLayout;

	private LinearLayout woDeYongYaoLinearLayout;

	private LinearLayout geRenZhongXinLinearLayout;

	private OnCaiDanViewListener listener;

	private int index = -1; // 选中的项

	public CaiDanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout must be loaded before init, because init finds the four items by id inside
		// it.
		ViewExtensions.loadLayout(this, R.layout.view_caidan);
		// 初始化
		init();

	}

	// 初始化
	private void init() {

		// 我的病例
		woDeBingLiLinearLayout = (LinearLayout) findViewById(R.id.caidanview_wodebingli_LinearLayout);
		// 我的医生
		woDeYiShengLinearLayout = (LinearLayout) findViewById(R.id.caidanview_wodeyisheng_LinearLayout);
		// 我的用药
		woDeYongYaoLinearLayout = (LinearLayout) findViewById(R.id.caidanview_wodeyongyao_LinearLayout);
		// 个人中心
		geRenZhongXinLinearLayout = (LinearLayout) findViewById(R.id.caidanview_gerenzhongxin_LinearLayout);

		// 添加点击事件监听器
		woDeBingLiLinearLayout.setOnClickListener(this);
		woDeYiShengLinearLayout.setOnClickListener(this);
		woDeYongYaoLinearLayout.setOnClickListener(this);
		geRenZhongXinLinearLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Without a listener the click is ignored and nothing else happens.
		if (listener != null) {
			switch (v.getId()) {
			case R.id.caidanview_wodebingli_LinearLayout:// 我的病例

				listener.setWodeBingLiDianJi(this);
				break;

			case R.id.caidanview_wodeyisheng_LinearLayout:// 我的医生

				listener.setWodeYiShengDianJi(this);
				break;

			case R.id.caidanview_wodeyongyao_LinearLayout:// 我的用药

				listener.setWodeYongYaoDianJi(this);
				break;

			case R.id.caidanview_gerenzhongxin_LinearLayout:// 个人中心

				listener.setGeRenZhongXinDianJi(this);
				break;
			}
		}
	}

	/**
	 * All four are cleared first, so the item marked next is the only one left selected.
	 */
	private void cancelAllState() {
		woDeBingLiLinearLayout.setSelected(false);
		woDeYiShengLinearLayout.setSelected(false);
		woDeYongYaoLinearLayout.setSelected(false);
		geRenZhongXinLinearLayout.setSelected(false);
	}

	/** 选中我的病例 */
	public void xuanZhongWoDeBingLi() {

		cancelAllState();
		woDeBingLiLinearLayout.setSelected(true);
	}

	/** 选中我的医生 */
	public void xuanZhongWoDeYiSheng() {

		cancelAllState();
		woDeYiShengLinearLayout.setSelected(true);
	}

	/** 选中我的用药 */
	public void xuanZhongWoDeYongYao() {
		cancelAllState();
		woDeYongYaoLinearLayout.setSelected(true);
	}

	/** 选中个人中心 */
	public void xuanZhongGeRenZhongXin() {
		cancelAllState();
		geRenZhongXinLinearLayout.setSelected(true);
	}

	/**
	 * UI层的回调接口
	 */
	public void setOnCaiDanViewListener(OnCaiDanViewListener listener) {
		// Replaces any earlier listener; passing null stops click forwarding.
		this.listener = listener;
	}

}
