/*
 * Thumbnail with a delete button, loaded from view_tianjiatupian and built only from code. Only
 * the delete button gets a click listener, and its click calls shanchuTupian with this view when a
 * listener is set. setTu keeps the given name in photo and loads the image from
 * AppUtils.getImgUrl.
 */
package com.valrara.hz.memyy.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.prilevex.controls.ImageBox;
import com.prilevex.view.ViewExtensions;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.utils.AppUtils;
import com.valrara.hz.memyy.viewlistener.OnTianjiaTupianViewListener;

public class TianjiaTupianView extends FrameLayout implements View.OnClickListener {

	public String photo;

	// 图片
	private ImageBox tupianImageBox;

	// 删除
	private ImageBox shanchuImageBox;

	// 回调接口
	private OnTianjiaTupianViewListener listener;

	public TianjiaTupianView(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.view_tianjiatupian);
		init();
	}

	private void init() {
		// 图片
		tupianImageBox = (ImageBox) findViewById(R.id.tianjiatupian_tupian);
		// 删除
		shanchuImageBox = (ImageBox) findViewById(R.id.tianjiatupian_shanchu);

		// 设置点击监听
		shanchuImageBox.setOnClickListener(this);

		// The picture is made non-clickable so taps on it do nothing.
		tupianImageBox.setClickable(false);
		shanchuImageBox.setClickable(true);
	}

	@Override
	public void onClick(View v) {

		if (listener != null) {
			switch (v.getId()) {
			case R.id.tianjiatupian_shanchu: // 删除图片

				listener.shanchuTupian(this);
				break;

			}
		}
	}

	/**
	 * 删除
	 */
	public void setShanchu(boolean isXianshi) {

		if (isXianshi) {
			shanchuImageBox.setVisibility(View.VISIBLE);
		} else {
			shanchuImageBox.setVisibility(View.GONE);
		}
		// Once hidden, the delete button is also made non-clickable; showing it makes it clickable
		// again.
		shanchuImageBox.setClickable(isXianshi);
	}

	/**
	 * 图片
	 */
	public void setTu(String imgUrlName) {
		// photo keeps the name exactly as passed, not the resolved URL.
		photo = imgUrlName;
		// A size limit of 400 * 400 = 160000 is set on the source before the URL is given to it.
		tupianImageBox.getSource().setLimitSize(400 * 400);
		tupianImageBox.getSource().setImageUrl(AppUtils.getImgUrl(imgUrlName), null);
	}

	/**
	 * UI层的回调接口
	 */
	public void setOnTianjiaTupianListener(OnTianjiaTupianViewListener listener) {
		this.listener = listener;
	}
}
