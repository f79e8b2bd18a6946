/*
 * Collects a complaint made of text and up to four photos, and sends it with
 * ServiceShell.addTouSu. The add-image box opens a bottom dialog that calls L.device.takePhoto or
 * pickPhoto. The resulting file path comes back through appTakePhoto or appPickPhoto and is
 * uploaded with ServiceShell.upload. The returned string is stored in list and shown as a
 * TianjiaTupianView with a delete listener. On submit, getData builds a TouSuSM from the text,
 * AppStore.autoId and the comma-joined list. Activity results and saved state are forwarded to
 * Operation.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilevex.AppPickPhotoEvent;
import com.prilevex.AppTakePhotoEvent;
import com.prilevex.StringHelper;
import com.prilevex.controls.ImageBox;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.io.Asset;
import com.prilevex.lib.L;
import com.prilevex.operations.Operation;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.servicemodel.TouSuSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.view.TianjiaTupianView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;
import com.valrara.hz.memyy.viewlistener.OnTianjiaTupianViewListener;

import java.util.ArrayList;

/**
 * 我要投诉
 *
 */
public class WoyaoTousuActivity extends Activity implements AppPickPhotoEvent,
		AppTakePhotoEvent, OnDaoHangViewListener, View.OnClickListener {

	private EditText tousuEditText;// 投诉内容
	private TextView tijiaoTextView;// 提交
	private ImageBox tianjiaTupian;
	/**
	 * Upload results in the order they arrived. Entries are added by upload, removed by the delete
	 * listener, and read by getData and the submit check.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private LinearLayout tianjiaTupianLayout;
	private DaoHangView daoHangView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_woyaotousu);
		init();
		tijiaoTextView.setOnClickListener(this);
		tianjiaTupian.setOnClickListener(this);
	}

	/**
	 * 初始化事件
	 */
	private void init() {
		daoHangView = (DaoHangView) findViewById(R.id.wyts_daohangView);
		daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
		daoHangView.setBiaoTi("我要投诉");
		daoHangView.setOnOnDaoHangViewListener(this);

		tousuEditText = (EditText) findViewById(R.id.wyts_tousuYijianEditText);
		tijiaoTextView = (TextView) findViewById(R.id.wyts_tijiaoTextView);
		tianjiaTupian = (ImageBox) findViewById(R.id.wyts_tianjiaTupian);
		tianjiaTupianLayout = (LinearLayout) findViewById(R.id.wyts_tousuTupianLayout);
	}

	@Override
	public void setZuoCeDianJi(DaoHangView view) {
		L.pop();
	}

	@Override
	public void setYouCeDianJi(DaoHangView view) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wyts_tianjiaTupian:
			// 添加图片
			paizhao();
			break;
		case R.id.wyts_tijiaoTextView:// 提交投诉信息
			String yijian = tousuEditText.getText().toString().trim();
			// Either non-empty text or at least one uploaded image is enough. Submission is
			// refused only when both are missing.
			if (StringHelper.isNullOrEmpty(yijian) && list.size() == 0)// 若是意见为空且没有图片则不能提交
				L.showToast("请填写您的意见或上传投诉图片！");
			else
				tousu(yijian);
			break;
		}

	}

	private TouSuSM getData(String yijian) {
		TouSuSM sm = new TouSuSM();
		// touSuNeiRong is left unset when the text is empty, so an image-only complaint carries no
		// content value.
		if (!StringHelper.isNullOrEmpty(tousuEditText.getText().toString()
				.trim()))
			sm.touSuNeiRong = yijian;
		sm.huanZheID = AppStore.autoId;// 病人ID
		if (list.size() > 0) {//图片地址用逗号拼接
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				sb.append(list.get(i) + ",");
			}
			// Every entry gets a trailing comma and the last character is then cut. For example,
			// ["a.jpg","b.jpg"] builds "a.jpg,b.jpg," and sends "a.jpg,b.jpg". With no images,
			// tuPianDiZhi is left unset.
			sm.tuPianDiZhi = sb.toString().substring(0, sb.toString().length() - 1);
		}
		return sm;
	}

	/**
	 * 提交投诉信息
	 */
	private void tousu(String yijian) {

		TouSuSM sm = getData(yijian);

		ServiceShell.addTouSu(sm, new DataCallback<Boolean>() {

			@Override
			public void run(ServiceContext context, Boolean data) {
				if (context.isSucceeded()) {
					// A failed request and a false reply show the same failure toast. L.pop is
					// called only after a true reply.
					if (data) {
						L.showToast("提交成功！");

						L.pop();
					} else
						L.showToast("投诉失败");
				} else
					L.showToast("投诉失败");
			}
		});

	}

	/**
	 * 拍照或相册选择
	 */
	private void paizhao() {
		// Measure specs of size 0 with UNSPECIFIED let the inflated menu report its natural
		// height, which sizes the dialog below.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());
		View view = inflater.inflate(R.layout.dialog_alert, null);

		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setCancelable(true).create();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 显示在底部
		window.setWindowAnimations(R.style.my); // 动画
		dialog.setInverseBackgroundForced(false);
		dialog.show();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = 0; // dialog左右距离屏幕0px
		params.rightMargin = 0;
		dialog.addContentView(view, params);

		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);

		view.measure(w, h);
		// Measured after the content view is attached. This height is paired with the screen width
		// from DisplayMetrics in the setLayout call.
		int height = view.getMeasuredHeight();
		// 设置dialog的宽和高 宽度和屏幕等宽
		dialog.getWindow().setLayout(dm.widthPixels, height);

		// 找到黑框里面的布局
		TextView paizhaoTextView = (TextView) view
				.findViewById(R.id.paizhaoTextView);
		TextView xiangcexuanzeTextView = (TextView) view
				.findViewById(R.id.xiangcexuanzeTextView);
		TextView quxiaoTextView = (TextView) view.findViewById(R.id.quxiaoTextView);

		// 拍照方法
		paizhaoTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every option dismisses the dialog before doing anything else.
				dialog.dismiss();
				L.device.takePhoto();
			}
		});
		xiangcexuanzeTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				L.device.pickPhoto();
			}
		});
		quxiaoTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/********************* 拍照，相册选择 ***************************/

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result data and code to Operation.handle. The save and restore overrides below
		// pass the Bundle to Operation in the same way.
		Operation.handle(data, resultCode);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Operation.save(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Operation.restore(savedInstanceState);
	}

	@Override
	public void appPickPhoto(String filePath) {
		// A null or empty path is ignored and nothing is uploaded.
		if (!StringHelper.isNullOrEmpty(filePath)) {
			upload(filePath);
		}

	}

	@Override
	public void appTakePhoto(String filePath) {
		if (!StringHelper.isNullOrEmpty(filePath)) {
			upload(filePath);
		}
	}

	private void upload(String filePath) {
		Asset file = new Asset(filePath);

		ServiceShell.upload(file, new DataCallback<String>() {

			@Override
			public void run(ServiceContext context, String data) {
				// A failed request is ignored silently. Only a successful reply with an empty
				// string shows the upload-failure toast.
				if (context.isSucceeded()) {
					if (!StringHelper.isNullOrEmpty(data)) {
						list.add(data);
						tianjiaTupian(data);
					} else {
						L.showToast("上传图片失败");
					}
				}

			}
		});
	}

	private void tianjiaTupian(String imgUrlName) {
		TianjiaTupianView tianjiaView = new TianjiaTupianView(this);
		tianjiaView.setTu(imgUrlName);
		tianjiaView
				.setOnTianjiaTupianListener(new OnTianjiaTupianViewListener() {

					@Override
					public void shanchuTupian(
							TianjiaTupianView tianjiaTupianView) {
						// Removes the first list entry equal to the view's photo field, then
						// removes the thumbnail itself. The add box reappears once the layout
						// holds fewer than four children.
						list.remove(tianjiaTupianView.photo);
						tianjiaTupianLayout.removeView(tianjiaTupianView);
						if (tianjiaTupianLayout.getChildCount() < 4)// 小于4时显示添加
							tianjiaTupian.setVisibility(View.VISIBLE);
					}
				});
		tianjiaTupianLayout.addView(tianjiaView);
		// With three thumbnails, adding a fourth brings the count to 4 and hides the add box.
		// Deleting one drops the count to 3, and the listener shows the box again.
		if (tianjiaTupianLayout.getChildCount() == 4) {// 等于4时隐藏添加
			tianjiaTupian.setVisibility(View.GONE);
		}
	}

}
