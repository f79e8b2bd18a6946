/*
 * Shows the details of one of a patient's medicines. The record id and a mode string arrive
 * through intent extras or through L.getData. The id drives a ServiceShell.selectYaoPinXiangQing
 * request whose reply fills the labels, a reminder panel shown only when a reminder record exists,
 * and an image carousel advanced by the timer "lunbotu1". A local DBManager row supplies a voice
 * recording path and duration; tapping the voice row plays it and steps a progress bar with the
 * timer "downloading". The nav bar's right button opens a popup menu to add or edit a reminder,
 * edit the medicine, or delete it after confirmation.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilevex.StringHelper;
import com.prilevex.controls.DotControl;
import com.prilevex.controls.OnPageBoxSelectionChangedListener;
import com.prilevex.controls.PageBox;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.info.ScreenInfo;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.LunbotuVM;
import com.valrara.hz.memyy.cellviewmodel.PointVM;
import com.valrara.hz.memyy.cellviewmodel.YaopinBiaoVM;
import com.valrara.hz.memyy.servicemodel.YaoPinXiangQingSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.AppUtils;
import com.valrara.hz.memyy.utils.DBManager;
import com.valrara.hz.memyy.utils.DatabaseVM;
import com.valrara.hz.memyy.utils.SharedSetting;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

import java.util.ArrayList;

/**
 * 药品详情查看界面
 */
public class YaopinXiangqingChakanActivity extends Activity implements OnDaoHangViewListener {

	private DaoHangView daoHangView;
	/**
	 * Guide images shown once by yindaoYaopinxiangqing, the first time this screen is ever opened.
	 */
	private int yindao[] = { R.drawable.xinshou_yindao5 };
	private PageBox mPageBox;
	private DotControl mDotControl;
	private PopupWindow mPopupWindow;
	private YaopinBiaoVM vm;
	private TextView yaopinMingchengTextView, leibieTextView, yaopinYouxiaoqiTextView, kaigaiYouxiaoqiTextView,
			beizhuTextView, tiqianTextView, yuyinTextView, pinlvTextView, tixingShijianTextView,
			meiciYongliangTextView, fuyongShiduanTextView, tixingShengyinTextView, zhouqiTextView, yaopinShuomingTextView,xianTextView;
	private YaoPinXiangQingSM sm;
	private RelativeLayout yuyinBofangRelativeLayout;
	private ProgressBar yuyinProgressBar;
	private LinearLayout tixingXiangqingLinearLayout;
	/**
	 * Local store of the recording path and duration per medicine id; opened in init and closed
	 * only after a successful delete.
	 */
	private DBManager db = null;
	private DatabaseVM databaseData;
	/**
	 * Entry mode from the caller; setZuoCeDianJi only tests it for "tianjia" and "xiangqing".
	 */
	private String xiangqing = "";
	/**
	 * Set by the details reply: 1 when yaoPinTiXingBiaoID is zero or negative, 2 when positive. It
	 * stays 0 until the reply arrives, which gengduo handles like 1 and offers "add reminder".
	 */
	private int tixing;
	private boolean isFirsts;
	/**
	 * Carousel pages and their matching dots, one entry per image; initLunBo appends to both
	 * lists.
	 */
	private ArrayList<LunbotuVM> lunbotusList = new ArrayList<LunbotuVM>();
	private ArrayList<PointVM> pointsList = new ArrayList<PointVM>();
	/**
	 * Makes the first carousel tick do nothing, so the first slide happens on the second tick.
	 */
	private boolean isFirst = true;
	/**
	 * Progress counter advanced once per "downloading" tick; onPause sets it back to 0 when
	 * playback is stopped.
	 */
	private int processTemp = 0;
	/**
	 * Lets the progress bar show its overrun value for one extra tick before the counter is reset.
	 */
	private boolean isFirst1 = true;
	private boolean isPlaying = false;
	/**
	 * Blocks opening a second popup while one is showing; the popup's dismiss listener sets it
	 * back to true.
	 */
	private boolean isDianji = true;
	/**
	 * True until the first onResume, so only later onResume calls restart the carousel timer that
	 * onPause stopped.
	 */
	private boolean isLunBoing = true;
	private SharedSetting sharedSetting = SharedSetting.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaopinxingqingchakan);
		// Two entry routes: with a "xiangqing" extra the id comes from "yaopinId" (default 0);
		// otherwise positional data 0 and 1 from L.getData give the row model and mode.
		if (getIntent().getStringExtra("xiangqing") != null) {
			vm = new YaopinBiaoVM();
			vm.huanZheDeYaoBiaoID = getIntent().getIntExtra("yaopinId", 0);
			xiangqing = getIntent().getStringExtra("xiangqing");
		} else {
			vm = (YaopinBiaoVM) L.getData(0);
			xiangqing = (String) L.getData(1);
		}
		// init must run first, because requestShuju writes into the views and reads the DBManager
		// that init creates.
		init();
		yindaoYaopinxiangqing();
		// With no model or an id of 0 nothing is requested, so the screen keeps its layout
		// defaults and no voice row.
		if (vm != null && vm.huanZheDeYaoBiaoID != 0)
			requestShuju(vm.huanZheDeYaoBiaoID);
	}

	private void init() {
		db = new DBManager(this);
		databaseData = new DatabaseVM();
		daoHangView = (DaoHangView) findViewById(R.id.yaopinxiangqingchakan_DaoHangView);
		daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
		daoHangView.setBiaoTi("药品详情");
		daoHangView.setYouCeTuPianRes(R.drawable.gengduo);
		daoHangView.setOnOnDaoHangViewListener(this);
		xianTextView = (TextView) findViewById(R.id.xian);
		yaopinMingchengTextView = (TextView) findViewById(R.id.yaopinmingcheng_ckyyxq_TextView);
		leibieTextView = (TextView) findViewById(R.id.yaopinleibie_ckyyxq_TextView);
		yaopinYouxiaoqiTextView = (TextView) findViewById(R.id.youxiaoqi_yaopin_ckypxq_TextView);
		kaigaiYouxiaoqiTextView = (TextView) findViewById(R.id.youxiaoqi_kaigai_ckypxq_TextView);
		tiqianTextView = (TextView) findViewById(R.id.youxiaoqi_tiqian_ckypxq_TextView);
		beizhuTextView = (TextView) findViewById(R.id.beizhu_ckypxq_TextView);
		yuyinTextView = (TextView) findViewById(R.id.yuyin_ckypxq_TextView);
		yuyinBofangRelativeLayout = (RelativeLayout) findViewById(R.id.yuyinbofang_ckypxq_RelativeLayout);
		yuyinProgressBar = (ProgressBar) findViewById(R.id.yuyin_ckypxq_ProgressBar);
		yaopinShuomingTextView = (TextView) findViewById(R.id.yaopinshuoming_ckypxq_TextView);
		tixingXiangqingLinearLayout = (LinearLayout) findViewById(R.id.tixingxiangqing_LinearLayout);
		meiciYongliangTextView = (TextView) findViewById(R.id.meiciyongliang_ckypxq_TextView);
		fuyongShiduanTextView = (TextView) findViewById(R.id.fuyongshiduan_ckypxq_TextView);
		tixingShengyinTextView = (TextView) findViewById(R.id.tixingshengyin_ckypxq_TextView);
		zhouqiTextView = (TextView) findViewById(R.id.zhouqi_ckypxq_TextView);
		pinlvTextView = (TextView) findViewById(R.id.pinlv_ckypxq_TextView);
		tixingShijianTextView = (TextView) findViewById(R.id.tixingshijian_ckypxq_TextView);
		// The reminder panel, its divider, the dosing-time row and the voice row start hidden.
		// requestShuju shows the others only when the data supports it; the dosing-time row stays
		// hidden, as on the reminder form.
		tixingXiangqingLinearLayout.setVisibility(View.GONE);
		xianTextView.setVisibility(View.GONE);
		fuyongShiduanTextView.setVisibility(View.GONE);
		yuyinBofangRelativeLayout.setVisibility(View.GONE);
		mPageBox = (PageBox) findViewById(R.id.yaopinxiangqing_lunbo_PageBox);
		mDotControl = (DotControl) findViewById(R.id.yaopinxiangqing_lunbo_DotControl);
		// Keeps the dot indicator in step with the page that the carousel or a swipe selects.
		mPageBox.setOnSelectionChangedListener(new OnPageBoxSelectionChangedListener() {
			@Override
			public void onSelectionChanged(PageBox pageBox, int fromIndex, int toIndex) {
				mDotControl.setSelectedIndex(toIndex);
			}
		});
		yuyinTextView.setTextColor(getResources().getColor(R.color.huise1));
	}

	/**
	 * 轮播图显示
	 */
	private void initLunBo(String tDrugphoto) {
		// One page and one dot per comma-separated entry, with the first dot selected; for example
		// "a.jpg,b.jpg" gives two pages.
		String tDrugphotos[] = tDrugphoto.split(",");
		for (int i = 0; i < tDrugphotos.length; i++) {
			PointVM pointVM = new PointVM();
			if (i == 0) {
				pointVM.isSelected = true;
			}
			pointsList.add(pointVM);
			LunbotuVM vm = new LunbotuVM();
			vm.url = tDrugphotos[i];
			lunbotusList.add(vm);
		}
		mPageBox.setCircular(true);
		mDotControl.setItems(pointsList);
		mPageBox.setItems(lunbotusList);
		// Repeats every 5 timer units and calls slideToNextPage, which wraps around because the
		// box is circular.
		L.timer.ui("lunbotu1", 5, new Runnable() {
			@Override
			public void run() {
				if (isFirst) {
					isFirst = false;
					return;
				}
				mPageBox.slideToNextPage();
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 更新进度条
	 */
	private void jindutiao(String progress) {
		// progress is the recording duration as text; Integer.valueOf throws NumberFormatException
		// on non-numeric input.
		final int progressInt = Integer.valueOf(progress);
		// The bar runs in hundredths, so a duration of "3" gives a max of 300, and the 0.01 tick
		// interval makes it fill in about that duration.
		yuyinProgressBar.setMax(progressInt * 100);
		yuyinProgressBar.setProgress(processTemp);
		L.timer.ui("downloading", 0.01D, new Runnable() {

			@Override
			public void run() {
				// For max 300: once the counter passes 300, the first tick shows the value and
				// returns, and the next tick zeroes the bar and removes this timer.
				if (processTemp > progressInt * 100) {
					if (isFirst1) {
						isFirst1 = false;
						yuyinProgressBar.setProgress(processTemp);
						return;
					}
					isFirst1 = true;
					isPlaying = false;
					processTemp = 0;
					yuyinProgressBar.setProgress(0);
					L.timer.remove("downloading");
				}
				yuyinProgressBar.setProgress(processTemp);
				processTemp++;
			}
		});
	}

	/**
	 * 请求网络数据
	 * 
	 * @param id
	 */
	private void requestShuju(int id) {
		// The reply fills every label; when the request fails, the labels keep their layout
		// defaults.
		ServiceShell.selectYaoPinXiangQing(id, new DataCallback<YaoPinXiangQingSM>() {
			@Override
			public void run(ServiceContext context, YaoPinXiangQingSM data) {
				if (context.isSucceeded()) {
					if (data == null) {
						L.showToast("请求数据失败");
						return;
					}
					sm = data;
					if (!StringHelper.isNullOrEmpty(data.yaoPinMingCheng))
						yaopinMingchengTextView.setText(data.yaoPinMingCheng);
					// Only null is checked here, so an empty category still shows as "()".
					if (data.yaoPinLeiBie != null)
						leibieTextView.setText("(" + data.yaoPinLeiBie + ")");
					if (!StringHelper.isNullOrEmpty(data.yaoPinShuoMing))
						yaopinShuomingTextView.setText(data.yaoPinShuoMing);
					else {
						yaopinShuomingTextView.setText("暂无药品说明");
					}

					yaopinShuomingTextView.setTextColor(getResources().getColor(R.color.huise1));
					if (!StringHelper.isNullOrEmpty(data.shengChanRiQi)
							&& !StringHelper.isNullOrEmpty(data.jieZhiRiQi))
						yaopinYouxiaoqiTextView.setText("药品：" + data.shengChanRiQi + "—" + data.jieZhiRiQi);
					else
						yaopinYouxiaoqiTextView.setText("药品：未添加时间");
					yaopinYouxiaoqiTextView.setTextColor(getResources().getColor(R.color.huise1));
					if (!StringHelper.isNullOrEmpty(data.kaiGaiRiQi) && !StringHelper.isNullOrEmpty(data.youXiaoQiXian))
						kaigaiYouxiaoqiTextView.setText("开盖：" + data.kaiGaiRiQi + "—" + data.youXiaoQiXian);
					else
						kaigaiYouxiaoqiTextView.setText("开盖：未添加时间");
					kaigaiYouxiaoqiTextView.setTextColor(getResources().getColor(R.color.huise1));
					if (data.beiZhu != null)
						beizhuTextView.setText(data.beiZhu);
					else
						beizhuTextView.setText("您未添加备注");
					beizhuTextView.setTextColor(getResources().getColor(R.color.huise1));
					// Code 1 means a week ahead, 2 a day ahead, and 3 both; any other value leaves
					// the layout's text.
					if ("1".equals(data.ziDongTiXing))
						tiqianTextView.setText("提前一周提醒");
					else if ("2".equals(data.ziDongTiXing))
						tiqianTextView.setText("提前一天提醒");
					else if ("3".equals(data.ziDongTiXing)) {
						tiqianTextView.setText("提前一周提醒" + "   " + "提前一天提醒");
					}
					tiqianTextView.setTextColor(getResources().getColor(R.color.huise1));
					// A positive reminder id means a reminder exists; tixing later picks the
					// popup's add or edit entry.
					if (data.yaoPinTiXingBiaoID == 0 || data.yaoPinTiXingBiaoID < 0) {
						tixing = 1;
					} else {
						tixing = 2;
					}
					if (tixing == 2) {
						tixingXiangqingLinearLayout.setVisibility(View.VISIBLE);
						xianTextView.setVisibility(View.VISIBLE);
						if (!StringHelper.isNullOrEmpty(data.meiCiYongLiang)
								&& !StringHelper.isNullOrEmpty(data.yongLiangDanWei))
							meiciYongliangTextView.setText("每次用量：" + data.meiCiYongLiang + "  " + data.yongLiangDanWei);
						else
							meiciYongliangTextView.setText("每次用量：");
						meiciYongliangTextView.setTextColor(getResources().getColor(R.color.huise1));
						fuyongShiduanTextView.setTextColor(getResources().getColor(R.color.huise1));
						tixingShengyinTextView.setTextColor(getResources().getColor(R.color.huise1));
						tixingShijianTextView.setTextColor(getResources().getColor(R.color.huise1));
						zhouqiTextView.setTextColor(getResources().getColor(R.color.huise1));
						pinlvTextView.setTextColor(getResources().getColor(R.color.huise1));
						// 1 is before meals and 2 is after meals; any other value shows the bare
						// label.
						if (data.fuYongShiDuan == 1) {
							fuyongShiduanTextView.setText("服用时段：饭前");
						} else if (data.fuYongShiDuan == 2) {
							fuyongShiduanTextView.setText("服用时段：饭后");
						} else {
							fuyongShiduanTextView.setText("服用时段：");
						}
						// Only codes 1, 2 and 4 have labels (recording, ringtone, vibration); any
						// other code shows the bare label.
						if (data.tiXingLeiXing == 1) {
							tixingShengyinTextView.setText("提醒声音：录音");
						} else if (data.tiXingLeiXing == 2) {
							tixingShengyinTextView.setText("提醒声音：铃声");
						} else if (data.tiXingLeiXing == 4) {
							tixingShengyinTextView.setText("提醒声音：震动");
						} else {
							tixingShengyinTextView.setText("提醒声音：");
						}
						// 用药品率
						if (!StringHelper.isNullOrEmpty(data.yongYaoPinLv)) {
							// Accepts short or full weekday names, keeps their input order and
							// drops unknown tokens; for example "一,三,日" becomes "星期一,星期三,星期日".
							String pvweek[] = data.yongYaoPinLv.split(",");
							StringBuffer week = new StringBuffer();
							for (int i = 0; i < pvweek.length; i++) {
								if ("一".equals(pvweek[i]) || "星期一".equals(pvweek[i])) {
									week.append("星期一,");
								} else if ("二".equals(pvweek[i]) || "星期二".equals(pvweek[i])) {
									week.append("星期二,");
								} else if ("三".equals(pvweek[i]) || "星期三".equals(pvweek[i])) {
									week.append("星期三,");
								} else if ("四".equals(pvweek[i]) || "星期四".equals(pvweek[i])) {
									week.append("星期四,");
								} else if ("五".equals(pvweek[i]) || "星期五".equals(pvweek[i])) {
									week.append("星期五,");
								} else if ("六".equals(pvweek[i]) || "星期六".equals(pvweek[i])) {
									week.append("星期六,");
								} else if ("日".equals(pvweek[i]) || "星期日".equals(pvweek[i])) {
									week.append("星期日,");
								}
							}
							// Strips the trailing comma; when no token matched, the buffer stays
							// empty and the label shows "频率：".
							if (week.length() > 0) {
								week.setLength(week.length() - 1);
							}
							// 七天全选时显示每天
							if ("星期一,星期二,星期三,星期四,星期五,星期六,星期日".equals(week.toString())) {
								pinlvTextView.setText("频率：每天");
							} else {
								pinlvTextView.setText("频率：" + week.toString());
							}

						} else {
							pinlvTextView.setText("频率：");
						}
						if (!StringHelper.isNullOrEmpty(data.kaiShiShiJian)
								&& !StringHelper.isNullOrEmpty(data.jieShuShiJian))
							zhouqiTextView.setText("周期：" + data.kaiShiShiJian + "至" + data.jieShuShiJian);
						else
							zhouqiTextView.setText("周期：");
						String str = "";
						// Alarm times are joined with "、"; a null or empty list leaves str empty
						// and shows the bare label.
						if (data.naoZhongJiHe != null) {
							for (int i = 0; i < data.naoZhongJiHe.size(); i++) {
								str += data.naoZhongJiHe.get(i) + "、";
							}
						}
						if (!StringHelper.isNullOrEmpty(str)) {
							// Drop the trailing "、" separator.
							String shijian = str.substring(0, str.length() - 1);
							tixingShijianTextView.setText("提醒时间：" + shijian);
						} else {
							tixingShijianTextView.setText("提醒时间：");
						}
					}
					String str = "";
					// A null image list falls back to the default picture's resource id as the
					// single entry. An empty list leaves str empty, so no carousel is built.
					if (data.yaoPinTuPian != null) {
						for (int i = 0; i < data.yaoPinTuPian.size(); i++) {
							str += data.yaoPinTuPian.get(i) + ",";
						}
					} else {
						str = R.drawable.morentouxiang + ",";
					}
					if (!StringHelper.isNullOrEmpty(str)) {
						initLunBo(str.substring(0, str.length() - 1));
					}
				}
			}
		});

		// This local lookup runs as soon as the request is issued and does not wait for its reply.
		if (vm != null && vm.huanZheDeYaoBiaoID != 0) {
			databaseData = db.getDataById(vm.huanZheDeYaoBiaoID);
			// The voice row becomes visible only when a recording path is stored; the click
			// listener is attached either way.
			if (!StringHelper.isNullOrEmpty(databaseData.path))
				yuyinBofangRelativeLayout.setVisibility(View.VISIBLE);
			yuyinBofangRelativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!StringHelper.isNullOrEmpty(databaseData.path)) {
						L.device.play(databaseData.path);
					}
					// The progress bar runs from the stored duration even when there is no path to
					// play.
					jindutiao(databaseData.shijian + "");
				}
			});
			// The duration is shown followed by a ” mark.
			yuyinTextView.setText(databaseData.shijian + "”");

		}
	}

	@Override
	public void setZuoCeDianJi(DaoHangView daoHangView) {
		// Every branch closes the screen; only the "tianjia" mode also marks AppStore.isTiXing so
		// the previous screen can react.
		if (!StringHelper.isNullOrEmpty(xiangqing)) {
			if ("tianjia".equals(xiangqing)) {
				AppStore.isTiXing = "yaopinXiangqingActivity";
				L.pop();
			}
			else if ("xiangqing".equals(xiangqing)) {
				L.pop();
			}else {
				L.pop();
			}
		}
		else L.pop();
	}

	@Override
	public void setYouCeDianJi(DaoHangView daoHangView) {
		// Ignores taps while the popup is open; the dismiss listener re-arms the button.
		if (isDianji) {
			daoHangView.setYouCeTuPianRes(R.drawable.gengduo);
			gengduo();
			isDianji = false;
		}
	}

	private void gengduo() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_gengduo, null);
		mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Fixes the popup at 100 dp, converted to pixels through the screen density.
		int width = (int) (ScreenInfo.get().density * 100);
		mPopupWindow.setWidth(width);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// PopupWindow needs a background drawable before outside touches and the back key will
		// dismiss it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		// The x offset places the popup's right edge 20 px inside the nav bar's right edge.
		mPopupWindow.showAsDropDown(daoHangView, daoHangView.getWidth() - width - 20, 0);
		// The shared menu layout's views take new labels here: the first becomes the reminder
		// entry, the second "edit medicine" and the third "delete medicine".
		TextView tianjiatixing = (TextView) view.findViewById(R.id.tixingleibiao);
		TextView bianjiyaopin = (TextView) view.findViewById(R.id.tianjiayaopin);
		bianjiyaopin.setText("编辑药品");
		TextView shanchuyaopin = (TextView) view.findViewById(R.id.sousuoyaopin);
		shanchuyaopin.setText("删除药品");
		
		// With a reminder, edit mode "xiugaitixing" is opened and this screen closes; without one,
		// the add form opens and this screen stays. sm is null until the details reply arrives.
		if (tixing == 2) {
			tianjiatixing.setText("编辑提醒");
			tianjiatixing.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					L.push(YaopinTixingTianjiaActivity.class, sm, "", "xiugaitixing");
					L.pop();
				}
			});
		} else {
			tianjiatixing.setText("添加提醒");
			tianjiatixing.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					mPopupWindow.dismiss();
					L.push(YaopinTixingTianjiaActivity.class, sm, "");
				}
			});
		}
		bianjiyaopin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mPopupWindow.dismiss();
				// The edit screen receives the row model, not the fetched details, and this screen
				// closes behind it.
				L.push(YaopinTianjiaActivity.class,vm);
				L.pop();
			}
		});
		shanchuyaopin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mPopupWindow.dismiss();
				tishikuangShow();
			}
		});
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				daoHangView.setYouCeTuPianRes(R.drawable.gengduo);
				isDianji = true;
			}
		});
	}

	/**
	 * 用药删除提示框
	 */
	private void tishikuangShow() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_tishikuang, null);
		// AppUtils.tanKuang builds the dialog from the inflated view; only the confirm button goes
		// on to delete.
		final AlertDialog dialog = AppUtils.tanKuang(view);
		((TextView) view.findViewById(R.id.qingxuanze)).setText(R.string.wenxintishi);
		((TextView) view.findViewById(R.id.tishiContentTextView)).setText("确定要删除吗");
		TextView quedingTextView_dialog = (TextView) view.findViewById(R.id.yesTextView_dialog);
		quedingTextView_dialog.setText("确定");
		TextView noTextView_dialog = (TextView) view.findViewById(R.id.noTextView_dialog);
		noTextView_dialog.setText("取消");
		quedingTextView_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				delectYaopin();
			}
		});
		noTextView_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 删除药品
	 */
	private void delectYaopin() {
		// Deletion happens on the server first; the local recording row is removed only after the
		// server returns true.
		ServiceShell.deleteYaoPin(vm.huanZheDeYaoBiaoID, new DataCallback<Boolean>() {

			@Override
			public void run(ServiceContext context, Boolean data) {
				if (context.isSucceeded()) {
					if (data) {
						L.showToast("删除成功");
						// The flag is set before pop so that the screen underneath can see that
						// the list changed.
						AppStore.isChanged = 2;
						L.pop();
						db.deleteByYaopinId(vm.huanZheDeYaoBiaoID);
						db.closeDB();
					} else
						L.showToast("没有删除成功");
				} else
					L.showToast("删除失败");

			}
		});
	}

	@Override
	protected void onDestroy() {
		// Dismisses an open popup so that its window does not outlive the activity.
		if (mPopupWindow != null)
			mPopupWindow.dismiss();
		super.onDestroy();
		// Removes the carousel timer, which would otherwise keep ticking against this destroyed
		// screen.
		L.timer.remove("lunbotu1");
	} 

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped on the first resume after onCreate; on later resumes it restarts the carousel
		// that onPause stopped.
		if (!isLunBoing)
			L.timer.start("lunbotu1");
		isLunBoing = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the carousel. If audio is playing, it stops the audio and clears the progress
		// counter and its timer so a later tap starts from zero.
		L.timer.stop("lunbotu1");
		if (L.device.isPlaying()) {
			L.device.stopPlaying();
			processTemp = 0;
			L.timer.remove("downloading");
		}
	}
	/**
	 * Shows the guide only while the stored flag is still true, and saves false first so the guide
	 * appears just once.
	 */
	public void yindaoYaopinxiangqing() {
		isFirsts = sharedSetting.getValueForBoolean("yindaoYaopinxiangqing_yindao", true);
		if (isFirsts) {
			sharedSetting.setValueForBoolean("yindaoYaopinxiangqing_yindao", false);
			sharedSetting.commitData();
			AppUtils.xinshouYindao(yindao);
		}
		
	}
}
