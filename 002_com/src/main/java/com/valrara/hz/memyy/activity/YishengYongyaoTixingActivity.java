/*
 * Shows one medicine reminder from a doctor, using the doctor name, drug id and time passed in the
 * Intent. The drug id and time are sent to a service call, and its callback fills in the drug
 * name, dose and picture, with placeholders for missing fields.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilevex.StringHelper;
import com.prilevex.controls.ImageBox;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.servicemodel.NaoZhongTiXingSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppUtils;

public class YishengYongyaoTixingActivity extends Activity {

	private TextView yishengTextView;
	private ImageBox yaopinTupianImageBox;
	private TextView yaomingTextView;
	private TextView yongliangTextView;
	private TextView quxiaoTextView;

	String name = "";
	String yaopinid = "";
	String shijian = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yishengnaozhongtixing);
		init();

		Intent intent = getIntent();
		// getStringExtra returns null when an extra is missing. The null checks in getXinxi cover
		// the drug id and time.
		name = intent.getStringExtra("doctorName");
		yaopinid = intent.getStringExtra("drugId");
		shijian = intent.getStringExtra("time");
		
		// Must run after init, because it writes into the views found there, and after the extras
		// are read.
		getXinxi();
	}

	private void init() {
		yishengTextView = (TextView) findViewById(R.id.yishengtixing_ystx_TextView);
		yaopinTupianImageBox = (ImageBox) findViewById(R.id.yaopintupian_ystx_ImageBox);
		// Sets a size limit on the picture box before any image is loaded into it.
		yaopinTupianImageBox.getSource().setLimitSize(320000);
		yaomingTextView = (TextView) findViewById(R.id.yaoming_ystx_TextView);
		yongliangTextView = (TextView) findViewById(R.id.yongliang_ystx_TextView);
		quxiaoTextView = (TextView) findViewById(R.id.quxiao_ystx_TextView);

		quxiaoTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				L.pop();
			}
		});

	}

	private void getXinxi() {
		

		yishengTextView.setText(name + "医生提醒您吃药:");



		// The service is only called when both time and drug id are non-empty. The id must be
		// decimal integer text, or Integer.parseInt throws NumberFormatException.
		if (!StringHelper.isNullOrEmpty(shijian)
				&& !StringHelper.isNullOrEmpty(yaopinid)) 
		{
			ServiceShell
					.yiShengTiXingHuanZheChiYao(
							Integer.parseInt(yaopinid), shijian,
							new DataCallback<NaoZhongTiXingSM>() {
								@Override
								public void run(
										ServiceContext dataContext,
										NaoZhongTiXingSM data) {
									// If the call did not succeed, nothing is changed and the
									// views keep their layout content.
									if (dataContext.isSucceeded()) {
										if (data == null) {
											L.showToast("药品为空");
										} else {
											// A null name falls back to the placeholder "药名". An
											// empty string is still shown as it is.
											if (data.yaoPinMingCheng != null) {
												yaomingTextView
														.setText(data.yaoPinMingCheng);
											} else {
												yaomingTextView.setText("药名");
											}
											// The dose shows the amount, two spaces, then the
											// unit. For example, "2" and "片" give "2  片".
											if (!StringHelper
													.isNullOrEmpty(data.meiCiYongLiang)) {
												yongliangTextView
														.setText(data.meiCiYongLiang
																+ "  "
																+ data.yongLiangDanWei);
											} else {
												yongliangTextView
														.setText("用量");
											}
											// Only the first picture in the list is used, turned
											// into a full address by AppUtils.getImgUrl. With no
											// pictures, the default drawable is shown.
											if (data.yaoPinTuPian != null
													&& data.yaoPinTuPian
															.size() > 0) {
												yaopinTupianImageBox
														.getSource()
														.setImageUrl(
																AppUtils.getImgUrl(data.yaoPinTuPian
																		.get(0)),
																null);
											} else {
												yaopinTupianImageBox
														.getSource()
														.setImageResourceID(
																R.drawable.morentouxiang);
											}
										}
									}
								}
							});
		}
	}

}
