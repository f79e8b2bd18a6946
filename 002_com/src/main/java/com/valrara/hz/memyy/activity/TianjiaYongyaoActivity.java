/*
 * Shows a form for entering a medicine: name, production, end and opening dates, a validity period
 * in months and days, photos, a 15-second voice note and one-day or one-week reminder toggles.
 * onCreate binds every view through init, then, when L.getData() returns a YaopinBiaoVM, switches
 * the title to editing and loads the stored voice note length through DBManager. Each date row
 * opens a DateTimePicker that writes year, month and day into three TextViews. feikong later reads
 * those TextViews back, has shijianPanduan parse them, and checks required fields and date order
 * before the right navigation tap calls yongyao. Recording, photo and reminder state live in
 * fields that the checks and the save step read.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilevex.AppPickPhotoEvent;
import com.prilevex.AppTakePhotoEvent;
import com.prilevex.StringHelper;
import com.prilevex.TimeSpan;
import com.prilevex.device.FileCallback;
import com.prilevex.info.ScreenInfo;
import com.prilevex.io.Asset;
import com.prilevex.lib.L;
import com.prilevex.operations.Operation;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.YaopinBiaoVM;
import com.valrara.hz.memyy.riqi.picker.DateTimePicker;
import com.valrara.hz.memyy.riqi.picker.WheelPicker;
import com.valrara.hz.memyy.utils.AppUtils;
import com.valrara.hz.memyy.utils.DBManager;
import com.valrara.hz.memyy.utils.DatabaseVM;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.view.TianjiaTupianView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;
import com.valrara.hz.memyy.viewlistener.OnTianjiaTupianViewListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * One instance is the listener for its own views, the navigation bar and both photo callbacks, so
 * all user actions arrive at methods of this class.
 */
public class TianjiaYongyaoActivity extends Activity
		implements OnClickListener, OnDaoHangViewListener, AppPickPhotoEvent, AppTakePhotoEvent {

	// 定义控件
	private DaoHangView daoHangView;
	private LinearLayout shengchanRiqiLinearLayout;// 生产日期
	private LinearLayout jiezhiRiqiLinearLayout;// 截止日期
	private LinearLayout youxiaoQiLinearLayout;// 保质期限

	private EditText yaomingEditText;// 药名
	private TextView yuyinBeizhuTextView;// 语音备注
	private LinearLayout yaopinLeixingLinearLayout;// 药品类型
	private TextView yaopinshuomingTextView; // 药品说明
	private TextView nianShengchanTextView, yueShengchanTextView, riShengchanTextView;// 年日月
	private TextView nianJiezhiTextView, yueJiezhiTextView, riJiezhiTextView;// 年日月
	private TextView yueYouxiaoTextView, riYouxiaoTextView;// 有效期限
	private TextView shiYouxiaoTextView;// 小时

	private EditText beizhuEditText;// 备注
	private ImageView yuyinBeizhuImageView;// 添加语音备注
	private ImageView tianjiaTupianImageView;// 添加图片
	private LinearLayout tianjiaZhaopianLinearLayout;// 静态添加照片的的布局
	private boolean isNumber = true;
	/**
	 * Photo paths for the medicine; feikong refuses the form while it is empty, and removing a
	 * thumbnail takes its path out again.
	 */
	private ArrayList<String> tuPianList = new ArrayList<>();

	private LinearLayout tiqianYitianLinearLayout, tiqianYizhouLinearLayout;// 提前一天,一周
	private ImageView tiqianYitianImageView, tiqianYizhouImageView;// 显示提前一天,一周的选框
	private ImageView luyinImageView;// 录音
	private ImageView sousuoImageView;// 搜索药品
	private LinearLayout kaigaiShijianLinearLayout;// 开盖时间,剩余有效时间
	private TextView nianTextView, yueTextView, riTextView;// 年,月,日
	private int zidongYitian = 2;// 1为提前一天，2位未选，3为一周，4为未选
	/**
	 * Starts at 3, the selected state: init shows the checked image for the one-week box, and
	 * zidongYizhou flips it between 3 and 4.
	 */
	private int zidongYizhou = 3;
	// 语音备注
	private RelativeLayout yuyinBeizhuRelativeLayout;

	// 本地数据库
	private DBManager db = null;
	private int indexYaoPin = -1;
	// 药品类型ID
	private int leibieYaopinId = 0;
	// 药品类型
	private String leixing = "";
	int id = 0;
	private int yaopinid = -1;
	// 防快速点击
	private long lastClickTime = 0;
	/**
	 * Length of the last recording in seconds, set by the record callback and shown in
	 * yuyinBeizhuTextView.
	 */
	long diff;
	/**
	 * Path of the last finished recording; it stays empty until a recording callback runs, and
	 * filter returns false while it is empty.
	 */
	String yuyin = "";

	private DatabaseVM databaseData;// 数据库

	private int dbId = -1;

	// 是否在录音
	private boolean sfzzly = false;

	// 保存
	private boolean isWancheng = true;

	private int yaopinId = 0;

	private ArrayList<String> leibieList = new ArrayList<String>();

	private String shengchan = "";
	private String jiezhi = "";
	private String youxiao = "";

	/**
	 * Millisecond differences filled by shijianPanduan: guoqi is end date minus now, shijian end
	 * minus production, kaigai production minus opening, kaigai1 opening minus end.
	 */
	long guoqi;
	long shijian;
	long kaigai;
	long kaigai1;

	/**
	 * Copies of the toggle states taken after each tap on a reminder row; they stay 0 until that
	 * row is first tapped.
	 */
	private int yitian = 0;
	private int yizhou = 0;

	private String[] mImgIds;// 图片地址

	private YaopinBiaoVM vm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tianjiayongyao);

		// init must run before any view field is used, since it is what fills them by
		// findViewById.
		init();

		databaseData = new DatabaseVM();
		db = new DBManager(TianjiaYongyaoActivity.this);

		getLeixing();

		// A non-null YaopinBiaoVM means an existing record is being edited; otherwise the screen
		// stays in add mode with the title set in init.
		vm = (YaopinBiaoVM) L.getData();

		String data = (String) L.getData(1);

		if (!(vm == null)) {
			daoHangView.setBiaoTi("药品编辑");
			daoHangView.setBiaoTi("药品编辑");
			// The same record id keys the getXinxi load and the DBManager lookup and delete below.
			id = vm.huanZheDeYaoBiaoID;
			getXinxi(id);
			// The stored record supplies the voice note length shown in yuyinBeizhuTextView.
			databaseData = db.getDataById(id);

			yuyinBeizhuTextView.setText(databaseData.shijian + "");
			yuyinBeizhuImageView.setVisibility(View.VISIBLE);
			yuyinBeizhuTextView.setTextColor(getResources().getColor(R.color.heise));

			if (StringHelper.isNullOrEmpty(databaseData.path)) {
				db.deleteByYaopinId(id);
			}
		}

		if (!filter()) {
			return;
		}
	}

	/**
	 * Binds every view field by id and registers this activity as click listener for the date
	 * rows, validity month and day fields, photo, record, search and reminder controls, and as
	 * navigation listener.
	 */
	private void init() {

		shengchanRiqiLinearLayout = (LinearLayout) findViewById(R.id.shengchanriqi_tjyp_LinearLayout);
		jiezhiRiqiLinearLayout = (LinearLayout) findViewById(R.id.jiezhireqi_tjyp_jzrq_LinearLayout);
		youxiaoQiLinearLayout = (LinearLayout) findViewById(R.id.youxiaoqixian_tjyp_LinearLayout);

		nianShengchanTextView = (TextView) findViewById(R.id.nian_tjyp_scrq_TextView);
		yueShengchanTextView = (TextView) findViewById(R.id.yue_tjyp_scrq_TextView);
		riShengchanTextView = (TextView) findViewById(R.id.ri_tjyp_scrq_TextView);

		nianJiezhiTextView = (TextView) findViewById(R.id.nian_tjyp_jzrq_TextView);
		yueJiezhiTextView = (TextView) findViewById(R.id.yue_tjyp_jzrq_TextView);
		riJiezhiTextView = (TextView) findViewById(R.id.ri_tjyp_jzrq_TextView);

		yueYouxiaoTextView = (TextView) findViewById(R.id.yue_tjyp_yxqx_TextView);
		riYouxiaoTextView = (TextView) findViewById(R.id.ri_tjyp_yxqx_TextView);

		shiYouxiaoTextView = (TextView) findViewById(R.id.shi_tjyp_yxqx_TextView);

		yuyinBeizhuImageView = (ImageView) findViewById(R.id.yuyinbeizhu_tjyp_ImageView);
		// The play icon stays hidden until a recording finishes or an edited record supplies a
		// length.
		yuyinBeizhuImageView.setVisibility(View.GONE);
		tianjiaTupianImageView = (ImageView) findViewById(R.id.yaopin_paizhao_ImageView);
		yaomingEditText = (EditText) findViewById(R.id.yaopinmingcheng_EditText);
		yuyinBeizhuTextView = (TextView) findViewById(R.id.yuyinbeizhu_TextView);
		yaopinshuomingTextView = (TextView) findViewById(R.id.yaopinshuoming_TextView);
		beizhuEditText = (EditText) findViewById(R.id.beizu_EditText);
		luyinImageView = (ImageView) findViewById(R.id.luyin_luyin_ImageView);
		yuyinBeizhuRelativeLayout = (RelativeLayout) findViewById(R.id.yuyinbeizhu_RelativeLayout);

		tianjiaZhaopianLinearLayout = (LinearLayout) findViewById(R.id.tianjiayaopin_paizhaoLinearLayout);

		yaopinLeixingLinearLayout = (LinearLayout) findViewById(R.id.yaopinleixing_LinearLayout);
		sousuoImageView = (ImageView) findViewById(R.id.sousuo_tjyp_ImageView);
		kaigaiShijianLinearLayout = (LinearLayout) findViewById(R.id.kaigaishijian_tjyp_LinearLayout);

		nianTextView = (TextView) findViewById(R.id.nian_tjyp_TextView);
		yueTextView = (TextView) findViewById(R.id.yue_tjyp_TextView);
		riTextView = (TextView) findViewById(R.id.ri_tjyp_TextView);

		tiqianYitianImageView = (ImageView) findViewById(R.id.tiqianyitian_yptj_ImageView);
		tiqianYizhouImageView = (ImageView) findViewById(R.id.tiqianyizhou_yptj_ImageView);
		tiqianYitianLinearLayout = (LinearLayout) findViewById(R.id.tiqianyitian_tjyp_LinearLayout);
		tiqianYizhouLinearLayout = (LinearLayout) findViewById(R.id.tiqianyizhou_tjyp_LinearLayout);

		// Only months and days are offered for the validity period: the hour field is hidden and
		// both visible fields start at "0", so feikong's empty check on months passes unless that
		// text is changed to empty.
		shiYouxiaoTextView.setVisibility(View.GONE);
		yueYouxiaoTextView.setText("0");
		riYouxiaoTextView.setText("0");

		// 导航栏
		daoHangView = (DaoHangView) findViewById(R.id.tianjiayongyao_DaoHangView);
		daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
		daoHangView.setBiaoTi("添加药品");
		daoHangView.setYouCeTuPianRes(R.drawable.yes);
		daoHangView.setOnOnDaoHangViewListener(this);
		yueYouxiaoTextView.setOnClickListener(this);
		riYouxiaoTextView.setOnClickListener(this);

		yuyinBeizhuRelativeLayout.setOnClickListener(this);
		tianjiaTupianImageView.setOnClickListener(this);
		kaigaiShijianLinearLayout.setOnClickListener(this);
		tiqianYitianLinearLayout.setOnClickListener(this);
		tiqianYizhouLinearLayout.setOnClickListener(this);
		sousuoImageView.setOnClickListener(this);

		// The starting images match the starting toggle values: one day unchecked (2), one week
		// checked (3).
		tiqianYitianImageView.setImageResource(R.drawable.weixuanzhong);
		tiqianYizhouImageView.setImageResource(R.drawable.xuanzhong);

		shengchanRiqiLinearLayout.setOnClickListener(this);
		jiezhiRiqiLinearLayout.setOnClickListener(this);

		luyinImageView.setOnClickListener(this);
		youxiaoQiLinearLayout.setOnClickListener(this);

	}

	private void getLeixing() {
	}

	// 设置时间
	private void setTime(TextView textView, TextView dayTextView, TextView hourTextView) {
		// Opens a month-day-hour-minute picker preset to today and writes the month, day and hour
		// of the chosen moment into the three views passed in; the year and minutes are dropped.
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);// 获取年份
		int month = ca.get(Calendar.MONTH) + 1;// 获取月份
		int day = ca.get(Calendar.DAY_OF_MONTH);// 获取日

		DateTimePicker picker = new DateTimePicker(this);
		picker.setMode(DateTimePicker.Mode.MONTH_DAY_HOUR_MINUTE);
		// Years outside 1990 to 2060 cannot be selected on the wheels.
		picker.setRange(1990, 2060);
		picker.setSelectedDate(year, month, day);
		picker.setDate(System.currentTimeMillis());
		picker.setOnWheelListener(new WheelPicker.OnWheelListener<Date>() {
			@Override
			public void onSubmit(Date result) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
				// The pattern yields six parts, year, month, day, hour, minute, second, so indexes
				// 1 to 3 are the zero-padded month, day and hour such as "07", "09" and "14".
				String[] strs = sdf.format(result).split("-");

				textView.setText(strs[1]);
				dayTextView.setText(strs[2]);
				hourTextView.setText(strs[3]);
			}
		});
		picker.showAtDialog();
	}

	// 设置时间
	private void setTimeKaigai(TextView yearTextView, TextView monthTextView, TextView dayTextView) {
		// Opens a year-month-day picker preset to today; the production, end and opening rows all
		// use it, each with its own three TextViews.
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);// 获取年份
		int month = ca.get(Calendar.MONTH) + 1;// 获取月份
		int day = ca.get(Calendar.DAY_OF_MONTH);// 获取日

		DateTimePicker picker = new DateTimePicker(this);
		picker.setMode(DateTimePicker.Mode.YEAR_MONTH_DAY);
		picker.setSelectedDate(year, month, day);
		picker.setRange(1990, 2060);

		picker.setDate(System.currentTimeMillis());
		picker.setOnWheelListener(new WheelPicker.OnWheelListener<Date>() {
			@Override
			public void onSubmit(Date result) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// Index 0 is the four-digit year, 1 and 2 the zero-padded month and day;
				// shijianPanduan joins the three texts with '-' again and parses them with this
				// same pattern.
				String[] strs = sdf.format(result).split("-");
				yearTextView.setText(strs[0]);
				monthTextView.setText(strs[1]);
				dayTextView.setText(strs[2]);
			}
		});
		picker.showAtDialog();
	}

	// 提示框
	private void tixing() {
		// Builds a confirmation dialog from dialog_tishikuang that cannot be cancelled, so only
		// its two buttons close it.
		View view = LayoutInflater.from(TianjiaYongyaoActivity.this).inflate(R.layout.dialog_tishikuang, null);

		final AlertDialog dialog = new AlertDialog.Builder(TianjiaYongyaoActivity.this).setCancelable(false).create();

		dialog.show();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		params.leftMargin = 0;
		params.rightMargin = 0;
		params.bottomMargin = 0;
		params.topMargin = 0;
		// The content is five sevenths of the screen width; on a 1080-pixel screen 1080 * 5 / 7
		// gives 771 after integer division.
		params.width = ScreenInfo.get().widthPixel * 5 / 7;

		dialog.addContentView(view, params);

		TextView contentTextView = (TextView) view.findViewById(R.id.tishiContentTextView);
		contentTextView.setText("确定要继续添加吗");
		TextView quedingTextView_dialog = (TextView) view.findViewById(R.id.yesTextView_dialog);
		quedingTextView_dialog.setText("是的");
		TextView noTextView_dialog = (TextView) view.findViewById(R.id.noTextView_dialog);
		noTextView_dialog.setText("不用");
		quedingTextView_dialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				L.popThenPush(TianjiaYongyaoActivity.class);

			}
		});

		noTextView_dialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	// 底部弹出
	private void setPhoto() {
		// 不限制尺寸的测量规格
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// Both specs are UNSPECIFIED with size 0, so measure() below reports the layout's natural
		// height with no limit.
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_alert, null);
		final AlertDialog dialog = new AlertDialog.Builder(TianjiaYongyaoActivity.this).setCancelable(true).create();

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);// 设置dialog从底部展示
		window.setWindowAnimations(R.style.my);
		dialog.setInverseBackgroundForced(false);
		dialog.show();

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = 0;
		params.rightMargin = 0;

		dialog.addContentView(view, params);

		// The full display width and the measured content height are applied to the window after
		// show() and addContentView, so the sheet sits at the bottom at its natural height.
		DisplayMetrics dm = new DisplayMetrics();
		TianjiaYongyaoActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		view.measure(w, h);
		int height = view.getMeasuredHeight();

		dialog.getWindow().setLayout(dm.widthPixels, height);

		TextView paizhaoTextView = (TextView) view.findViewById(R.id.paizhaoTextView);
		TextView xiangcexuanzeTextView = (TextView) view.findViewById(R.id.xiangcexuanzeTextView);
		TextView quxiaoTextView = (TextView) view.findViewById(R.id.quxiaoTextView);

		paizhaoTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				L.device.takePhoto();

			}
		});

		xiangcexuanzeTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				L.device.pickPhoto();
			}
		});

		quxiaoTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Every result is forwarded to Operation.handle with its data and result code; the request
	 * code is not checked here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Operation.handle(data, resultCode);
	}

	/**
	 * Operation state goes into the saved bundle here and is read back in onRestoreInstanceState
	 * when the activity is recreated.
	 */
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

	/**
	 * Null or empty paths from the picker are ignored.
	 */
	@Override
	public void appPickPhoto(String filePath) {
		if (!StringHelper.isNullOrEmpty(filePath)) {
			upload(filePath);
		}

	}

	/**
	 * Same rule as appPickPhoto for a camera result.
	 */
	@Override
	public void appTakePhoto(String filePath) {
		if (!StringHelper.isNullOrEmpty(filePath)) {
			upload(filePath);
		}

	}

	private void upload(String filePath) {
		new Asset(filePath);
	}

	// 添加照片
	private void tianjiaTupian(String imgUrlName) {
		// Adds a removable thumbnail for one photo; its delete callback takes the path out of
		// tuPianList and the view out of the layout.
		TianjiaTupianView tianjiaView = new TianjiaTupianView(this);
		tianjiaView.setTu(imgUrlName);
		tianjiaView.setOnTianjiaTupianListener(new OnTianjiaTupianViewListener() {

			@Override
			public void shanchuTupian(TianjiaTupianView tianjiaTupianView) {

				tuPianList.remove(tianjiaTupianView.photo);
				tianjiaZhaopianLinearLayout.removeView(tianjiaTupianView);

				if (tianjiaZhaopianLinearLayout.getChildCount() < 21) {
					tianjiaTupianImageView.setVisibility(View.VISIBLE);

				}

			}
		});
		tianjiaZhaopianLinearLayout.addView(tianjiaView);
		// The add button hides when the layout reaches 20 children and shows again when a removal
		// leaves fewer than 21; onClick separately refuses a new photo at exactly 21.
		if (tianjiaZhaopianLinearLayout.getChildCount() == 20) {
			tianjiaTupianImageView.setVisibility(View.GONE);
		}
	}

	// 返回
	@Override
	public void setZuoCeDianJi(DaoHangView daoHangView) {
		L.pop("tianjiayongyao");

	}

	// 添加药品
	private void setTianjiaYongyao() {
		// Cancelable variant of the tixing dialog that asks to confirm adding the medicine and
		// calls yongyao on confirmation, with the same five-sevenths width.
		View view = LayoutInflater.from(TianjiaYongyaoActivity.this).inflate(R.layout.dialog_tishikuang, null);

		final AlertDialog dialog = new AlertDialog.Builder(TianjiaYongyaoActivity.this).setCancelable(true).create();

		dialog.show();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		params.leftMargin = 0;
		params.rightMargin = 0;
		params.bottomMargin = 0;
		params.topMargin = 0;
		params.width = ScreenInfo.get().widthPixel * 5 / 7;

		dialog.addContentView(view, params);

		TextView contentTextView = (TextView) view.findViewById(R.id.tishiContentTextView);
		contentTextView.setText("您确定添加该药品？");
		TextView quedingTextView_dialog = (TextView) view.findViewById(R.id.yesTextView_dialog);
		quedingTextView_dialog.setText("确定");
		TextView fouTextView_dialog = (TextView) view.findViewById(R.id.noTextView_dialog);
		fouTextView_dialog.setText("取消");
		quedingTextView_dialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				yongyao();
			}
		});

		fouTextView_dialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	// 确认保存
	@Override
	public void setYouCeDianJi(DaoHangView daoHangView) {

		// feikong toasts the first problem it finds; isWancheng then lets yongyao run only once,
		// so taps after the first successful check do nothing.
		if (feikong()) {

			if (isWancheng) {

				yongyao();
				isWancheng = false;
			}

		}

	}

	private void yongyao() {

	}

	public boolean filter() {
		// Returns false while yuyin is empty; with a recording it stamps lastClickTime and either
		// shows the playing toast and returns false, or returns true.
		if (!StringHelper.isNullOrEmpty(yuyin)) {

			lastClickTime = System.currentTimeMillis();
			if (lastClickTime - lastClickTime > (this.diff * 1000l)) {
				L.showToast("正在播放中");
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 添加图片
		case R.id.yaopin_paizhao_ImageView:
			// A count of 21 children is treated as the limit: the toast quotes 20 photos and the
			// source dialog is not opened.
			if (tianjiaZhaopianLinearLayout.getChildCount() == 21) {
				L.showToast("图片最多只能上传20张哦！");
				isNumber = false;
				break;
			}
			isNumber = true;
			setPhoto();
			break;
		// 有效期限
		case R.id.yue_tjyp_yxqx_TextView:
			ArrayList<String> yueList = new ArrayList<String>();
			// Months 0 to 36 are offered, 37 entries; the day list below offers 0 to 30.
			for (int i = 0; i < 37; i++) {
				yueList.add(i + "");
			}
			AppUtils.showPopupWindow(yueYouxiaoTextView, yueList);
			break;
		case R.id.ri_tjyp_yxqx_TextView:
			ArrayList<String> riList = new ArrayList<String>();
			for (int i = 0; i < 31; i++) {
				riList.add(i + "");
			}
			AppUtils.showPopupWindow(riYouxiaoTextView, riList);
			break;
		// 搜索药品名
		case R.id.sousuo_tjyp_ImageView:
			yaomingEditText.getText().toString().trim();
			break;

		case R.id.luyin_luyin_ImageView:
			// sfzzly blocks a second recording from starting until the callback of the current one
			// clears it.
			if (!sfzzly) {

				sfzzly = true;
				// Dividing the millisecond clock by 1000 stores seconds in the Date, so the
				// getTime difference in the callback is elapsed seconds: a start at second 100 and
				// a callback at second 115 gives diff 15.
				final Date curDate = new Date(System.currentTimeMillis() / 1000L);
				// Recording is limited to 15 seconds; the callback plays the file back at once and
				// keeps its path in yuyin.
				L.device.record(TimeSpan.fromSeconds(15f), new FileCallback() {

					@Override
					public void run(String filePath) {
						L.device.play(filePath);

						Date endDate = new Date(System.currentTimeMillis() / 1000L);

						yuyin = filePath;

						diff = endDate.getTime() - curDate.getTime();
						// This seconds count is the text feikong's length check reads later.
						yuyinBeizhuTextView.setText(diff + "");
						yuyinBeizhuTextView.setTextColor(getResources().getColor(R.color.heise));
						yuyinBeizhuImageView.setVisibility(View.VISIBLE);
						sfzzly = false;
					}
				});
			}
			break;
		// 生产日期
		case R.id.shengchanriqi_tjyp_LinearLayout:
			// Production, end and opening rows share setTimeKaigai, each passing its own year,
			// month and day views.
			setTimeKaigai(nianShengchanTextView, yueShengchanTextView, riShengchanTextView);
			break;
		// 截至日期
		case R.id.jiezhireqi_tjyp_jzrq_LinearLayout:
			setTimeKaigai(nianJiezhiTextView, yueJiezhiTextView, riJiezhiTextView);
			break;
		// 开盖时间
		case R.id.kaigaishijian_tjyp_LinearLayout:
			setTimeKaigai(nianTextView, yueTextView, riTextView);
			break;

		case R.id.tiqianyizhou_tjyp_LinearLayout:
			// The toggle runs first so yizhou and yitian receive the new state: a first tap on the
			// week row turns 3 into 4 and stores 4.
			zidongYizhou();
			yizhou = zidongYizhou;
			break;
		case R.id.tiqianyitian_tjyp_LinearLayout:
			zidongYitian();
			yitian = zidongYitian;
			break;

		default:
			break;
		}
	}

	// 提前一天
	private void zidongYitian() {
		// Flips between 2 (unchecked image) and 1 (checked image); any other value leaves both the
		// image and the state unchanged.
		if (zidongYitian == 1) {
			tiqianYitianImageView.setImageResource(R.drawable.weixuanzhong);
			zidongYitian = 2;
		} else if (zidongYitian == 2) {
			tiqianYitianImageView.setImageResource(R.drawable.xuanzhong);
			zidongYitian = 1;
		}
	}

	// 提前一周
	private void zidongYizhou() {
		// Flips between 3 (checked image) and 4 (unchecked image); any other value leaves both
		// unchanged.
		if (zidongYizhou == 3) {
			tiqianYizhouImageView.setImageResource(R.drawable.weixuanzhong);
			zidongYizhou = 4;
		} else if (zidongYizhou == 4) {
			tiqianYizhouImageView.setImageResource(R.drawable.xuanzhong);
			zidongYizhou = 3;
		}
	}

	public void getXinxi(int id) {
	}

	/**
	 * 时间判断
	 */
	private void shijianPanduan() {
		// Rebuilds each date as year-month-day from its three TextViews; for example production on
		// day 10 and end on day 20 of one month give shijian of 10 * 86400000 = 864000000 when no
		// clock change falls between.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String shengchan = nianShengchanTextView.getText().toString().trim() + "-"
				+ yueShengchanTextView.getText().toString().trim() + "-"
				+ riShengchanTextView.getText().toString().trim();
		String jiezhi = nianJiezhiTextView.getText().toString().trim() + "-"
				+ yueJiezhiTextView.getText().toString().trim() + "-" + riJiezhiTextView.getText().toString().trim();
		String kaigaiRiqi = nianTextView.getText().toString().trim() + "-" + yueTextView.getText().toString().trim() + "-"
				+ riTextView.getText().toString().trim();
		// If a date is empty or unparsable, parse throws and the differences computed after it keep
		// their previous values, which start at 0. The opening date is parsed last, so an empty one
		// still lets the production and end dates be checked.
		try {
			Date shengchanDate = sdf.parse(shengchan);
			Date jiezhiDate = sdf.parse(jiezhi);
			Date now = new Date();
			guoqi = jiezhiDate.getTime() - now.getTime();
			shijian = jiezhiDate.getTime() - shengchanDate.getTime();
			Date kaigaiDate = sdf.parse(kaigaiRiqi);
			// kaigai is positive when opening comes before production and kaigai1 positive when
			// opening comes after the end date; feikong rejects both cases.
			kaigai = shengchanDate.getTime() - kaigaiDate.getTime();
			kaigai1 = kaigaiDate.getTime() - jiezhiDate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 非空判断
	 */
	private boolean feikong() {
		// Refreshes the date differences first, then tests each rule in order and toasts only the
		// first failure; true comes back only when every check passes.
		shijianPanduan();
		if (StringHelper.isNullOrEmpty(yaomingEditText.getText().toString())) {
			L.showToast("药品名称不能为空");

		} else if (!StringHelper.isNullOrEmpty(nianShengchanTextView.getText().toString())
				&& nianShengchanTextView.getText().toString().equals(nianJiezhiTextView.getText().toString())
				&& yueShengchanTextView.getText().toString().equals(yueJiezhiTextView.getText().toString())
				&& riShengchanTextView.getText().toString().equals(riJiezhiTextView.getText().toString())) {

			// This check runs before the empty-date checks; because it needs a non-empty
			// production year, two empty dates fall through to the production-empty toast instead.
			L.showToast("生产日期和截止日期不能相同");
		} else if (StringHelper.isNullOrEmpty(nianShengchanTextView.getText().toString())) {
			L.showToast("生产日期不能为空");

		} else if (StringHelper.isNullOrEmpty(nianJiezhiTextView.getText().toString())) {
			L.showToast("截止日期不能为空");

		}

		else if (StringHelper.isNullOrEmpty(yueYouxiaoTextView.getText().toString())) {
			L.showToast("有效期限不能为空");

		}

		else if (tuPianList.size() <= 0) {
			L.showToast("药品图片不能为空");

		}

		else if (StringHelper.isNullOrEmpty(leixing) && leibieYaopinId == 0) {
			// A type counts as chosen when either the leixing name is set or leibieYaopinId is
			// non-zero.
			L.showToast("请选择药品类型");

		}

		else if (yuyinBeizhuTextView.getText().toString().length() > 4) {

			// The voice text passes only at four characters or fewer, for example a seconds count
			// such as 15.
			L.showToast("请录入语音");

		}

		else if (shijian < 0) {

			// The three date-order checks use values from shijianPanduan; when a date failed to
			// parse, its differences keep earlier values, starting at 0, which pass these checks.
			L.showToast("生产日期应小于截止日期");

		} else if (kaigai > 0L) {

			L.showToast("生产日期应大于开盖时间");

		} else if (kaigai1 > 0L) {

			L.showToast("开盖时间应小于截止日期");

		} else {
			return true;
		}
		return false;
	}

}
