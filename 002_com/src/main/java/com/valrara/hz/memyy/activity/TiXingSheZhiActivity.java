/*
 * Edits one of three reminder settings on one screen, picked by the type code L.getData(0)
 * returns: "1" the fuYongShiDuan rows, "2" the tiXingShengYin rows, "3" the zhouQi start and end
 * dates. init looks up every view, sets only the chosen section VISIBLE and preselects it from
 * L.getData(1), plus L.getData(2) for type "2". onClick changes the selection, which is held only
 * in each TextView's selected state or text, and setTime opens a date picker for the period rows.
 * The right navigation button reads those states back and passes type and result to L.pop; the
 * left one calls L.pop with no arguments.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilevex.StringHelper;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.riqi.picker.DateTimePicker;
import com.valrara.hz.memyy.riqi.picker.WheelPicker;
import com.valrara.hz.memyy.servicemodel.YaoPinXiangQingSM;
import com.valrara.hz.memyy.utils.DBManager;
import com.valrara.hz.memyy.utils.DatabaseVM;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TiXingSheZhiActivity extends Activity implements
		OnDaoHangViewListener, View.OnClickListener {
	/**
	 * 服用时段部分
	 */
	private LinearLayout fuYongShiDuanLinearLayout;
	/** 饭前部分 */
	private RelativeLayout fanQianRelativeLayout;
	private TextView fanQianTextView;
	private ImageView fanQianImageView;
	/** 饭后部分 */
	private RelativeLayout fanHouRelativeLayout;
	private TextView fanHouTextView;
	private ImageView fanHouImageView;
	/** 导航栏部分 */
	private DaoHangView daoHangView;

	/**
	 * 提醒声音部分
	 */
	private LinearLayout tiXingShengYinLinearLayout;
	/** 语音部分 */
	private RelativeLayout yuYinRelativeLayout;
	private TextView yuYinTextView;
	private ImageView yuYinImageView;
	/** 铃声部分 */
	private RelativeLayout lingShengRelativeLayout;
	private TextView lingShengTextView;
	private ImageView lingShengImageView;
	/** 震动部分 */
	private RelativeLayout zhenDongRelativeLayout;
	private TextView zhenDongTextView;
	private ImageView zhenDongImageView;

	/**
	 * Starts as an empty DatabaseVM and is replaced in init by db.getDataById only for type "2"
	 * with a non-null YaoPinXiangQingSM; only its path field is read.
	 */
	private DatabaseVM databaseData;
	private DBManager db = null;

	/**
	 * init and setYouCeDianJi branch on "1", "2" or "3"; any other value sets no title, shows no
	 * section and makes the right button do nothing.
	 */
	private String type;

	/**
	 * 周期部分
	 */
	private LinearLayout zhouQiLinearLayout;
	/** 起始部分 */
	private RelativeLayout qiShiRelativeLayout;
	private TextView qiShiTextView;
	/** 终止部分 */
	private RelativeLayout zhongZhiRelativeLayout;
	private TextView zhongZhiTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixingshezhi);
		// type must be read before init, which branches on it for the title and the visible
		// section.
		type = (String) L.getData(0);
		init();
	}

	private void init() {
		daoHangView = (DaoHangView) findViewById(R.id.daohangView);
		daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
		daoHangView.setYouCeTuPianRes(R.drawable.baocun);
		db = new DBManager(this);
		databaseData = new DatabaseVM();
		if ("1".equals(type)) {
			daoHangView.setBiaoTi("服用时段");
		} else if ("2".equals(type)) {
			daoHangView.setBiaoTi("提醒声音");
		} else if ("3".equals(type)) {
			daoHangView.setBiaoTi("周期");
		}
		daoHangView.setOnOnDaoHangViewListener(this);

		// 服用时段部分
		fuYongShiDuanLinearLayout = (LinearLayout) findViewById(R.id.tixingshezhi_fuyongshiduan_LinearLayout);
		fanQianRelativeLayout = (RelativeLayout) findViewById(R.id.fuyongshiduan_fanqian_RelativeLayout);
		fanQianTextView = (TextView) findViewById(R.id.fuyongshiduan_fanqian_TextView);
		fanQianImageView = (ImageView) findViewById(R.id.fuyongshiduan_fanqian_ImageView);
		fanHouRelativeLayout = (RelativeLayout) findViewById(R.id.fuyongshiduan_fanhou_RelativeLayout);
		fanHouTextView = (TextView) findViewById(R.id.fuyongshiduan_fanhou_TextView);
		fanHouImageView = (ImageView) findViewById(R.id.fuyongshiduan_fanhou_ImageView);
		fanQianRelativeLayout.setOnClickListener(this);
		fanHouRelativeLayout.setOnClickListener(this);
		// 提醒声音部分
		tiXingShengYinLinearLayout = (LinearLayout) findViewById(R.id.tixingshezhi_tixingshengyin_LinearLayout);
		yuYinRelativeLayout = (RelativeLayout) findViewById(R.id.tixingshengyin_yuyin_RelativeLayout);
		yuYinTextView = (TextView) findViewById(R.id.tixingshengyin_yuyin_TextView);
		yuYinImageView = (ImageView) findViewById(R.id.tixingshengyin_yuyin_ImageView);
		lingShengRelativeLayout = (RelativeLayout) findViewById(R.id.tixingshengyin_lingsheng_RelativeLayout);
		lingShengTextView = (TextView) findViewById(R.id.tixingshengyin_lingsheng_TextView);
		lingShengImageView = (ImageView) findViewById(R.id.tixingshengyin_lingsheng_ImageView);
		zhenDongRelativeLayout = (RelativeLayout) findViewById(R.id.tixingshengyin_zhendong_RelativeLayout);
		zhenDongTextView = (TextView) findViewById(R.id.tixingshengyin_zhendong_TextView);
		zhenDongImageView = (ImageView) findViewById(R.id.tixingshengyin_zhendong_ImageView);
		yuYinRelativeLayout.setOnClickListener(this);
		lingShengRelativeLayout.setOnClickListener(this);
		zhenDongRelativeLayout.setOnClickListener(this);

		// 周期部分
		zhouQiLinearLayout = (LinearLayout) findViewById(R.id.tixingshezhi_zhouqi_LinearLayout);
		qiShiRelativeLayout = (RelativeLayout) findViewById(R.id.zhouqi_qishi_RelativeLayout);
		qiShiTextView = (TextView) findViewById(R.id.zhouqi_qishi_TextView);
		zhongZhiRelativeLayout = (RelativeLayout) findViewById(R.id.zhouqi_zhongzhi_RelativeLayout);
		zhongZhiTextView = (TextView) findViewById(R.id.zhouqi_zhongzhi_TextView);
		qiShiRelativeLayout.setOnClickListener(this);
		zhongZhiRelativeLayout.setOnClickListener(this);

		if ("1".equals(type)) {
			fuYongShiDuanLinearLayout.setVisibility(View.VISIBLE);
			String flag = (String) L.getData(1);
			// flag "1" preselects fanQian and "2" fanHou; any other value leaves both unselected,
			// and saving then returns "2" because fanQian is not selected.
			if ("2".equals(flag)) {
				fanHouTextView.setSelected(true);
				fanHouImageView.setVisibility(View.VISIBLE);
			} else if ("1".equals(flag)) {
				fanQianTextView.setSelected(true);
				fanQianImageView.setVisibility(View.VISIBLE);
			}
		} else if ("2".equals(type)) {
			tiXingShengYinLinearLayout.setVisibility(View.VISIBLE);
			String shengyin = (String) L.getData(1);
			YaoPinXiangQingSM sm = (YaoPinXiangQingSM) L.getData(2);
			// When a YaoPinXiangQingSM is passed, its huanZheDeYaoID loads the stored record; a
			// null or empty path hides the yuYin row and forces code "2", so lingSheng is
			// preselected whatever L.getData(1) held.
			if (sm != null) {
				databaseData = db.getDataById(sm.huanZheDeYaoID);
				if (StringHelper.isNullOrEmpty(databaseData.path)) {
					yuYinRelativeLayout.setVisibility(View.GONE);
					shengyin = "2"; // 没有语音文件时改用铃声
				}
			}
			// Codes map as "1" yuYin, "2" lingSheng, "4" zhenDong; any other value, including
			// null, selects no row.
			if ("1".equals(shengyin)) {
				yuYinTextView.setSelected(true);
				yuYinImageView.setVisibility(View.VISIBLE);
			}
			if ("2".equals(shengyin)) {
				lingShengTextView.setSelected(true);
				lingShengImageView.setVisibility(View.VISIBLE);
			} else if ("4".equals(shengyin)) {
				zhenDongTextView.setSelected(true);
				zhenDongImageView.setVisibility(View.VISIBLE);
			}
		} else if ("3".equals(type)) {
			zhouQiLinearLayout.setVisibility(View.VISIBLE);
			String zhouqi = (String) L.getData(1);
			// The period arrives as one string with start and end joined by 至, so "a至b" gives
			// ["a","b"]; any other part count leaves both fields empty and shows an error toast,
			// and a null or empty string leaves them empty with no toast.
			if (!StringHelper.isNullOrEmpty(zhouqi)) {
				String[] shijian = zhouqi.split("至");
				if (shijian.length != 2) {
					L.showToast("时间解析出错");
				} else {
					qiShiTextView.setText(shijian[0]);
					zhongZhiTextView.setText(shijian[1]);
				}
			}
		}
	}

	@Override
	public void setZuoCeDianJi(DaoHangView daoHangView) {
		L.pop();
	}

	@Override
	public void setYouCeDianJi(DaoHangView daoHangView) {
		// fanQian gives "1" and every other state, including nothing selected, gives "2".
		if ("1".equals(type)) { // 服用时段
			if (fanQianTextView.isSelected()) {
				L.pop(type, "1");
			} else {
				L.pop(type, "2");
			}
		} else if ("2".equals(type)) { // 提醒声音
			// Defaults to "4", so zhenDong or no selected row both map to "4"; a screen opened
			// with code "3" and never clicked saves "4".
			String s = "4";
			if (yuYinTextView.isSelected()) {
				s = "1";
			} else if (lingShengTextView.isSelected()) {
				s = "2";
			}
			L.pop(type, s);
		} else if ("3".equals(type)) { // 周期
			// Start is checked before end; both must be non-blank after trim, otherwise a toast is
			// shown and L.pop is not called, so the screen stays open.
			String qishi = qiShiTextView.getText().toString().trim();
			if (StringHelper.isNullOrEmpty(qishi)) {
				L.showToast("起始时间不能为空");
			} else {
				String zhongzhi = zhongZhiTextView.getText().toString().trim();
				if (StringHelper.isNullOrEmpty(zhongzhi)) {
					L.showToast("终止时间不能为空");
				} else {
					L.pop(type, qishi, zhongzhi);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each case acts only when its row is not already selected, so a repeat click changes
		// nothing; the two fuYongShiDuan rows swap states directly, leaving exactly one selected
		// after any click.
		case R.id.fuyongshiduan_fanqian_RelativeLayout: // 饭前
			if (!fanQianTextView.isSelected()) {
				fanQianTextView.setSelected(true);
				fanQianImageView.setVisibility(View.VISIBLE);
				fanHouTextView.setSelected(false);
				fanHouImageView.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.fuyongshiduan_fanhou_RelativeLayout:// 饭后
			if (!fanHouTextView.isSelected()) {
				fanQianTextView.setSelected(false);
				fanQianImageView.setVisibility(View.INVISIBLE);
				fanHouTextView.setSelected(true);
				fanHouImageView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tixingshengyin_yuyin_RelativeLayout:// 语音
			// cancelAllState runs before selecting, so at most one sound row is ever selected and
			// the save step reads a single choice.
			if (!yuYinTextView.isSelected()) {
				cancelAllState();
				yuYinTextView.setSelected(true);
				yuYinImageView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tixingshengyin_lingsheng_RelativeLayout:// 铃声
			if (!lingShengTextView.isSelected()) {
				cancelAllState();
				lingShengTextView.setSelected(true);
				lingShengImageView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tixingshengyin_zhendong_RelativeLayout: // 震动
			if (!zhenDongTextView.isSelected()) {
				cancelAllState();
				zhenDongTextView.setSelected(true);
				zhenDongImageView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.zhouqi_qishi_RelativeLayout: // 起始
			setTime(qiShiTextView, true);
			break;
		case R.id.zhouqi_zhongzhi_RelativeLayout: // 终止
			// The end picker opens only once a start date is set, since onSubmit compares the end
			// against it.
			String qishi = qiShiTextView.getText().toString().trim();
			if (StringHelper.isNullOrEmpty(qishi)) {
				L.showToast("请先选择起始时间");
			} else {
				setTime(zhongZhiTextView, false);
			}
			break;
		}
	}

	/**
	 * Clears the selected state and hides the mark on all three sound rows; callers then select
	 * one.
	 */
	private void cancelAllState() {
		yuYinTextView.setSelected(false);
		yuYinImageView.setVisibility(View.INVISIBLE);
		lingShengTextView.setSelected(false);
		lingShengImageView.setVisibility(View.INVISIBLE);
		zhenDongTextView.setSelected(false);
		zhenDongImageView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Opens a DateTimePicker dialog in year-month-day mode and, on submit, writes the chosen date
	 * as yyyy-MM-dd into textView; isQiShiShiJian says whether the start or the end field is being
	 * set, which decides the check applied.
	 */
	private void setTime(final TextView textView,
			final boolean isQiShiShiJian) {
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 gives a 1-based month: 0 for January becomes
		// 1.
		int month = ca.get(Calendar.MONTH) + 1;
		int day = ca.get(Calendar.DAY_OF_MONTH);

		DateTimePicker picker = null;
		picker = new DateTimePicker(this);
		picker.setMode(DateTimePicker.Mode.YEAR_MONTH_DAY);
		// Years run from 1990 to ten years past the current one; with current year Y the last
		// choice is Y+10.
		picker.setRange(1990, year + 10);
		picker.setSelectedDate(year, month, day);
		picker.setVisibleItems(3);
		picker.setDate(System.currentTimeMillis());

		picker.setOnWheelListener(new WheelPicker.OnWheelListener<Date>() {
			@Override
			public void onSubmit(Date result) {
				// Dates are stored as yyyy-MM-dd text, so comparisons parse the field text back
				// with this same pattern before comparing milliseconds.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String qishi = qiShiTextView.getText().toString().trim();
				// For the end date, a result earlier than the start is rejected with a toast and
				// not written; equal dates give timeDiff 0 and are accepted.
				if (!isQiShiShiJian) {
					if (StringHelper.isNullOrEmpty(qishi)) {
						L.showToast("请先选择起始时间");
						return;
					} else {
						try {
							Date date = sdf.parse(qishi);
							long timeDiff = result.getTime() - date.getTime();
							if (timeDiff < 0) {
								L.showToast("终止时间必须大于起始时间");
								return;
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}

					}
				} else {
					// For the start date, an existing end earlier than the new start is cleared
					// rather than rejected, so the pair is not left reversed; an empty end is
					// skipped.
					String jiezhi = zhongZhiTextView.getText().toString().trim();
					if (!StringHelper.isNullOrEmpty(jiezhi)) {
						try {
							Date date = sdf.parse(jiezhi);
							long timeDiff = date.getTime() - result.getTime();
							if (timeDiff < 0) {
								zhongZhiTextView.setText("");
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
				// Reached only when no earlier return fired, so a rejected end date leaves the
				// field unchanged.
				textView.setText(sdf.format(result));
			}
		});
		picker.showAtDialog();
	}

}
