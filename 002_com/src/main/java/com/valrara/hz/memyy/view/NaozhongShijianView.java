/*
 * One alarm-time row loaded from view_naozhongshijian. Both constructors call init, which loads
 * the layout, so the row is built the same way whichever constructor is used. The row shows a
 * count text, a time text and a delete image, and the text views are public so callers can reach
 * them directly. Clicks are sent to an OnNaoZhongViewListener, and only when one is set.
 * getShiJian reads the time back from the same text view that setData and setZhongJianTextView
 * write.
 */
package com.valrara.hz.memyy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilevex.view.ViewExtensions;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.viewlistener.OnNaoZhongViewListener;

public class NaozhongShijianView extends FrameLayout implements View.OnClickListener {

	// 闹钟次数
	public TextView cishuTextView;
	// 闹钟时间
	public TextView shijianTextView;

	public ImageView shanchuImageView;

	private LinearLayout shanchuLinearLayout;

	NaozhongShijianView naozhongShijianView;

	private OnNaoZhongViewListener listener;

	public int xuanzhong = 1;

	public NaozhongShijianView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NaozhongShijianView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// The layout is loaded here rather than in the constructors, so the view lookups below
		// always have children to find.
		ViewExtensions.loadLayout(this, R.layout.view_naozhongshijian);

		// 闹钟次数
		cishuTextView = (TextView) findViewById(R.id.cishu_naozhong_TextView);
		// 闹钟时间
		shijianTextView = (TextView) findViewById(R.id.shijian_naozhong_TextView);
		// 闹钟删除
		shanchuImageView = (ImageView) findViewById(R.id.naozhong_shanchu_ImageView);
		// 删除布局
		this.shanchuLinearLayout = (LinearLayout) findViewById(R.id.naozhong_nzsz_if_LinearLayout);

		// A tap on the time text reports setZhongjianDianJi; a tap on the delete icon or the layout
		// around it reports setYouCeDianJi.
		shanchuLinearLayout.setOnClickListener(this);
		shijianTextView.setOnClickListener(this);
		shanchuImageView.setOnClickListener(this);

	}

	/**
	 * 左侧次数
	 */
	public void setZuoCeTextView(String text) {
		cishuTextView.setText(text);

	}

	/**
	 * 中间时间
	 */
	public void setZhongJianTextView(String text) {
		shijianTextView.setText(text);
	}

	/**
	 * 右侧图片
	 */
	public void setYouCeTuPianRes(int resid) {
		shanchuImageView.setBackgroundResource(resid);
	}

	@Override
	public void onClick(View v) {
		// With no listener, taps on the time or on the delete area are dropped.
		if (listener != null) {
			switch (v.getId()) {
			case R.id.shijian_naozhong_TextView:// 设置的时间

				listener.setZhongjianDianJi(this);
				break;

			case R.id.naozhong_shanchu_ImageView:
			case R.id.naozhong_nzsz_if_LinearLayout:// 布局

				listener.setYouCeDianJi(this);
				break;

			}
		}
	}

	/**
	 * 获取时间
	 */
	public String getShiJian() {
		// Trimmed, so surrounding spaces in the set text are not returned; empty text gives "".
		return shijianTextView.getText().toString().trim();
	}

	/**
	 * 时间
	 */
	public void setData(String shijian) {
		// Writes the same text view as setZhongJianTextView.
		shijianTextView.setText(shijian);
	}

	public void setOnNaoZhongViewListener(OnNaoZhongViewListener listener) {
		this.listener = listener;
	}

}
