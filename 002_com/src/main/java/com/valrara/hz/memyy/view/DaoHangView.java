/*
 * Title bar with a left image, a centre title and a right image, loaded from view_daohang. Both
 * side areas start out not clickable. Setting a side's image makes that side clickable, so a side
 * with no image ignores taps. Clicks on a clickable side go to OnDaoHangViewListener's
 * setZuoCeDianJi or setYouCeDianJi with this view, and only when a listener is set.
 */
package com.valrara.hz.memyy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilevex.view.ViewExtensions;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

public class DaoHangView extends FrameLayout implements View.OnClickListener {

	/** 左侧图片 */
	private ImageView zuoceImageView;
	/** 中间标题 */
	private TextView zhongJianTextView;
	/** 右侧图片 */
	private ImageView youceImageView;

	/** 整个导航视图 */
	private RelativeLayout daoHangRelativeLayout;
	/** 左侧布局 */
	private RelativeLayout zuoceRelativeLayout;
	/** 右侧布局 */
	private RelativeLayout youceRelativeLayout;

	private OnDaoHangViewListener listener; // 页面点击事件的回调接口

	public DaoHangView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewExtensions.loadLayout(this, R.layout.view_daohang);

		// 初始化控件
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {

		// 左侧布局
		zuoceRelativeLayout = (RelativeLayout) findViewById(R.id.daohangview_zuoce_RelativeLayout);
		// 左侧图片
		zuoceImageView = (ImageView) findViewById(R.id.daohangview_zuoce_ImageView);
		// 中间标题
		zhongJianTextView = (TextView) findViewById(R.id.daohangview_zhongjian_TextView);
		// 右侧布局
		youceRelativeLayout = (RelativeLayout) findViewById(R.id.daohangview_youce_RelativeLayout);
		// 右侧图片
		youceImageView = (ImageView) findViewById(R.id.daohangview_youce_ImageView);

		// 左侧设置点击事件监听
		zuoceRelativeLayout.setOnClickListener(this);
		// 右侧设置点击事件监听
		youceRelativeLayout.setOnClickListener(this);
		// setOnClickListener turns clickability on, so it is turned off after the listener is
		// attached; in the reverse order both sides would start clickable.
		zuoceRelativeLayout.setClickable(false);
		youceRelativeLayout.setClickable(false);

		daoHangRelativeLayout = (RelativeLayout) findViewById(R.id.daohangview_RelativeLayout);
	}

	/**
	 * 设置背景颜色
	 */
	public void setBeiJingYanSe(int resid) {
		// Sets the background of the whole bar, not of one side.
		daoHangRelativeLayout.setBackgroundResource(resid);
	}

	/**
	 * 左侧图片
	 */
	public void setZuoCeTuPianRes(int resid) {

		// The picture is applied as the image view's background rather than its source.
		zuoceImageView.setBackgroundResource(resid);
		// The left side accepts taps only from this call on; setting a resource is what enables
		// it.
		zuoceRelativeLayout.setClickable(true);
	}

	/**
	 * 中间标题
	 */
	public void setBiaoTi(String title) {
		zhongJianTextView.setText(title);
	}

	/**
	 * 右侧图片
	 */
	public void setYouCeTuPianRes(int resid) {

		youceImageView.setBackgroundResource(resid);
		// Same rule as the left side: the right side becomes tappable once an image is set.
		youceRelativeLayout.setClickable(true);
	}

	@Override
	public void onClick(View v) { // 处理点击事件

		// Taps on an enabled side do nothing while no listener is registered.
		if (listener != null) {
			switch (v.getId()) {
			case R.id.daohangview_zuoce_RelativeLayout:// 点击左侧布局

				listener.setZuoCeDianJi(this);
				break;

			case R.id.daohangview_youce_RelativeLayout:// 点击右侧布局

				listener.setYouCeDianJi(this);
				break;
			}
		}
	}

	/**
	 * UI层的回调接口
	 */
	public void setOnOnDaoHangViewListener(OnDaoHangViewListener listener) {
		this.listener = listener;
	}

}
