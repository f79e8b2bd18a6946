/*
 * Shows a medicine alarm over the lock screen, one reminded medicine at a time, and lets the user
 * mark each one taken or put it off. onCreate and onNewIntent both run config. config reads the
 * alarm's extras, checks the user against the stored patient id and, after a delay, loads the
 * records for the listed medicine ids into parallel lists. setXianShiXinXi then shows entry index
 * and starts its ringtone, stored sound or vibration. The two buttons move index forward, and the
 * ids put off collect in id; when the screen stops, fiveMin sends them to another app's alarm
 * screen, and cancelAlarm sends that same screen cancel requests.
 */
package com.valrara.hz.memyy.activity;

import static com.prilevex.StringHelper.isNullOrEmpty;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilevex.controls.DotControl;
import com.prilevex.controls.ImageBox;
import com.prilevex.controls.ListBox;
import com.prilevex.controls.ListBox.OnItemClickListener;
import com.prilevex.controls.OnPageBoxSelectionChangedListener;
import com.prilevex.controls.PageBox;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.LunbotuVM;
import com.valrara.hz.memyy.cellviewmodel.PointVM;
import com.valrara.hz.memyy.cellviewmodel.YongYaoTiXingTiShiCellVM;
import com.valrara.hz.memyy.logicmodle.NaoZhongTiXingLM;
import com.valrara.hz.memyy.logicmodle.TieShiLM;
import com.valrara.hz.memyy.servicemodel.NaoZhongTiXingSM;
import com.valrara.hz.memyy.servicemodel.TieShiSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.tools.ScreenObserver;
import com.valrara.hz.memyy.tools.ScreenObserver.OnScreenStateListener;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.AppUtils;
import com.valrara.hz.memyy.utils.DBManager;
import com.valrara.hz.memyy.utils.DatabaseVM;
import com.valrara.hz.memyy.utils.SharedSetting;

import java.util.ArrayList;
import java.util.Date;

public class NaozhongTixingActivity extends Activity implements
		OnClickListener, OnScreenStateListener {

	private ImageBox yaotupianImageBox;
	private TextView yaomingTextView, liTextView, zhouqiTextView;
	private ImageView yongyaowanchengImageView, tixingImageView;
	private ListBox tishiListBox;
	private ArrayList<YongYaoTiXingTiShiCellVM> tishiList = new ArrayList<YongYaoTiXingTiShiCellVM>();
	/**
	 * Tip item last clicked in the list; tishikuang reads its jump path when the user confirms.
	 */
	private YongYaoTiXingTiShiCellVM vm;
	/**
	 * Extras of the alarm intent, read again on each config. yaopinIds is a comma-separated id
	 * list whose entries line up with the loaded records. action "five" changes what onBackPressed
	 * and cancelAlarm do.
	 */
	private String yaopinIds = "", time = "", yonghuID = "", action = "";
	public String autoID = "";
	private PageBox mPageBox;
	private DotControl mDotControl;// 点
	/**
	 * Reminder kind: "1" plays a file stored in the local database, "2" a raw resource and "4"
	 * vibrates. A record's own kind replaces the intent's value.
	 */
	private String tixingFangshi = "";
	private Vibrator vibrator;
	private MediaPlayer player;
	/**
	 * rawId is parsed as a raw resource id for kind "2" when it is set and is not the text "null".
	 */
	private String requestCode = null, rawId = "";
	private DBManager db = null;
	private DatabaseVM databaseData;

	private String ypid = "";
	/**
	 * Parallel lists with one entry per loaded record, all read at index: name, dose, unit, period
	 * text, comma-joined picture URLs, alarm-table id sent on completion, reminder kind and the
	 * patient medicine id used to look up the stored sound.
	 */
	private ArrayList<String> yaomingList = new ArrayList<String>();
	private ArrayList<String> cishuList = new ArrayList<String>();
	private ArrayList<String> danweiList = new ArrayList<String>();
	private ArrayList<String> zhouqiList = new ArrayList<String>();
	private ArrayList<String> tupianList = new ArrayList<String>();
	private ArrayList<Integer> tixingList = new ArrayList<Integer>();
	private ArrayList<Integer> shengyinList = new ArrayList<Integer>();
	private ArrayList<Integer> yaopinIDList = new ArrayList<Integer>();

	/**
	 * Number of loaded records; index runs from 0 up to this value.
	 */
	private int promptNum = 0;
	/**
	 * Medicine ids put off with "later", each followed by a comma; fiveMin sends them with the
	 * last comma cut.
	 */
	private String id = "";
	private ArrayList<LunbotuVM> lunbotusList = new ArrayList<LunbotuVM>();
	private ArrayList<PointVM> pointsList = new ArrayList<PointVM>();
	/**
	 * Makes the first tick of the slideshow timer leave the page as it is. It is never set back to
	 * true, so only the first tick of this instance is skipped.
	 */
	private boolean isFirst = true;
	private android.os.PowerManager.WakeLock wakeLock;
	private KeyguardLock keyguardLock;
	private String shengyinLeixing = "";
	/**
	 * Position of the shown record in the parallel lists.
	 */
	private int index = 0;
	/**
	 * Set when the screen is closed on purpose: all items put off, the closing dialog dismissed or
	 * back pressed. onStop then does not call finish itself.
	 */
	private boolean isSec = false;
	private boolean isLunBoing = true;
	private ScreenObserver screenObserver;
	/**
	 * While true, the next onStop sends the snooze request and closes the screen. Screen-off and
	 * opening a tip screen clear it, and screen-on sets it again.
	 */
	private boolean isFir = true;
	/**
	 * Set when a tip screen is opened, so the next onStop leaves sound and vibration running.
	 */
	private boolean isTiaozhuan = false;

	/**
	 * A new alarm for the running instance goes through the same setup again, with the new alarm's
	 * extras. That setup releases the first alarm's player, so its sound stops, and creates a new
	 * screen observer, player and database helper.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("TAG HZ", "onNewIntent" + getTaskId());
		setIntent(intent);
		config();
	}

	/**
	 * Reads getIntent(), so onNewIntent must call setIntent before this. It also finds views, so
	 * onCreate must call setContentView first.
	 */
	private void config() {
		// Registers this activity for the screen on and off callbacks that set isFir.
		screenObserver = new ScreenObserver(this);
		screenObserver.startObserver(this);
		if (player != null) {
			player.release();
		}
		player = new MediaPlayer();
		databaseData = new DatabaseVM();
		db = new DBManager(this);
		requestCode = getIntent().getStringExtra("requestCode");
		time = getIntent().getStringExtra("time");
		yonghuID = getIntent().getStringExtra("yonghuID");
		yaopinIds = getIntent().getStringExtra("yaopinIds");
		tixingFangshi = getIntent().getStringExtra("tixingFangshi");
		rawId = getIntent().getStringExtra("rawId");
		action = getIntent().getStringExtra("action");
		autoID = getIntent().getStringExtra("autoID");

		String huanzheid = SharedSetting.getInstance().getValueForString(
				"huanzheid", "");

		Log.e("TAG",
				String.format(
						"|"
								+ "当前用户ID：%s;NaozhongTixingActivity:请求码：%s;时间:%s;用户ID:%s;药品Id:%s;铃声:%s;路径:%s,當前時間：%s;",
						AppStore.autoId, requestCode, time, yonghuID,
						yaopinIds, tixingFangshi, rawId, new Date()));

		// An alarm with no user id, or for a user other than the stored patient, closes the screen
		// at once. The lists and views are then left untouched.
		if (yonghuID == null || !yonghuID.equals(huanzheid)) {
			finish();
			Log.e("TAG", "bbbbbbbbbbbbbbbbbb");
			return;
		}

		// A second alarm's medicines replace the first one's, shown from the first.
		index = 0;
		yaomingList.clear(); cishuList.clear(); danweiList.clear(); zhouqiList.clear();
		tupianList.clear(); tixingList.clear(); shengyinList.clear(); yaopinIDList.clear();
		init();
		initListBox();

		// The records load one second later on the main thread, after the views above have been
		// found.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				requestShuJu(yaopinIds, time, 0);
			}
		}, 1000);

		Log.e("TAG", "denglusuccess" + yaopinIds + "; " + time);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 锁屏时显示、点亮屏幕、解除锁屏、全屏并保持屏幕常亮
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_naozhongtixing);
		Log.e("TAG HZ", "onCreate" + getTaskId());
		config();
	}

	private void init() {
		yaotupianImageBox = (ImageBox) findViewById(R.id.naozhongtixing_yaotupian_ImageBox);
		yaomingTextView = (TextView) findViewById(R.id.naozhongtixing_yaoming_TextView);
		liTextView = (TextView) findViewById(R.id.naozhongtixing_li_TextView);
		zhouqiTextView = (TextView) findViewById(R.id.naozhongtixing_zhouqi_TextView);
		yongyaowanchengImageView = (ImageView) findViewById(R.id.naozhongtixing_wancheng_ImageView);
		tixingImageView = (ImageView) findViewById(R.id.naozhongtixing_tixing_ImageView);
		yongyaowanchengImageView.setOnClickListener(this);
		tixingImageView.setOnClickListener(this);

		mPageBox = (PageBox) findViewById(R.id.yaopinxiangqing_nztx_PageBox);
		mDotControl = (DotControl) findViewById(R.id.yaopinxiangqing_nztx_DotControl);
		mPageBox.setOnSelectionChangedListener(new OnPageBoxSelectionChangedListener() {

			@Override
			public void onSelectionChanged(PageBox pageBox, int fromIndex,
					int toIndex) {
				mDotControl.setSelectedIndex(toIndex);
			}
		});
	}

	private void initListBox() {
		tishiListBox = (ListBox) findViewById(R.id.naozhongtixing_ListBox);
		// 下划线
		tishiListBox.setLineStyle(new ColorDrawable(getResources().getColor(
				R.color.huise2)), 1);
		tishiListBox.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(ListBox sender, Object item) {
				vm = (YongYaoTiXingTiShiCellVM) item;
				tishikuang();
				Log.e("TAG", "7878787774634654");
			}
		});
	}

	/**
	 * Loads the reminder records for the comma-separated ids at the given time. A failed call is
	 * retried once: the first call passes 0, the retry passes 1, and 1 < 1 fails, so there is no
	 * third call. A null answer only shows a toast. An empty answer shows a "deleted" toast and
	 * pops the screen. Otherwise the lists are filled, record 0 is shown and the tips are fetched.
	 */
	private void requestShuJu(final String id, final String time,
			final int retryTimes) {
		ServiceShell.selectNaoZhongTiXing(id, time,
				new DataCallback<ArrayList<NaoZhongTiXingSM>>() {

					@Override
					public void run(ServiceContext context,
							ArrayList<NaoZhongTiXingSM> data) {
						if (context.isSucceeded()) {

							if (data == null) {
								L.showToast("数据为空");
							} else if (data.size() == 0) {
								L.showToast("该提醒已被删除");
								L.pop();
							} else {
								promptNum = data.size();

								// Every list gets exactly one entry per record, in response
								// order. Index i in them refers to record i and to entry i of
								// yaopinIds.
								for (int i = 0; i < promptNum; i++) {
									NaoZhongTiXingLM lm = new NaoZhongTiXingLM(
											data.get(i));
									cishuList.add(lm.meiCiYongLiang);
									danweiList.add(lm.yongLiangDanWei);
									// The period text is kept only when both start and end are
									// present. Otherwise "" is added, so zhouqiList keeps one
									// entry per record.
									if (!isNullOrEmpty(lm.kaiShiShiJian)
											&& !isNullOrEmpty(lm.jieShuShiJian)) {
										zhouqiList.add(
												lm.kaiShiShiJian
														+ "---------"
														+ lm.jieShuShiJian);
									} else {
										zhouqiList.add("");
									}
									// Image URLs are joined with commas and the trailing comma is
									// cut. For example "a.jpg" and "b.jpg" give "a.jpg,b.jpg,",
									// then "a.jpg,b.jpg". A record with no images adds "" to
									// tupianList, so both lists keep one entry per record.
									String str = "";
									if (lm.yaoPinTuPian != null) {
										for (int j = 0; j < lm.yaoPinTuPian
												.size(); j++) {
											str += lm.yaoPinTuPian.get(j) + ",";
										}
									}
									if (!isNullOrEmpty(str)) {
										tupianList.add(str.substring(0,
												str.length() - 1));
									} else {
										tupianList.add("");
									}
									tixingList.add(lm.naoZhongBiaoID);
									shengyinList.add(lm.tiXingLeiXing);
									yaomingList.add(lm.yaoPinMingCheng);
									yaopinIDList.add(lm.huanZheDeYaoID);
								}

								// Record 0 is shown first, matching the index reset in config.
								setXianShiXinXi(0);
								getXiaotieShi();
							}
						} else {
							if (retryTimes < 1) {
								Log.e("TAG HZ", "requestShuJu=" + retryTimes);
								requestShuJu(id, time, retryTimes + 1);
							}
						}
					}
				});
	}

	/**
	 * Fetches page 1 with up to 200 tips. The list is cleared before the call so a second fetch
	 * does not double the entries. A null or empty answer gives a toast and leaves the list box
	 * empty.
	 */
	private void getXiaotieShi() {
		tishiList.clear();
		ServiceShell.selectTieShiLieBiao(1, 200,
				new DataCallback<ArrayList<TieShiSM>>() {

					@Override
					public void run(ServiceContext context,
							ArrayList<TieShiSM> data) {
						if (context.isSucceeded()) {
							if (data == null || data.size() == 0) {
								L.showToast("获取小贴士失败");
							}
							if (data != null) {
								for (TieShiSM sm : data) {
									TieShiLM lm = new TieShiLM(sm);
									YongYaoTiXingTiShiCellVM vm = new YongYaoTiXingTiShiCellVM(
											lm);
									tishiList.add(vm);
								}
							}
							tishiListBox.setItems(tishiList);
						}
					}
				});
	}

	/**
	 * Shows record i and starts its alert. i must be below the size of the parallel lists, or get
	 * throws. Pictures start the slideshow. The kind then picks between the stored file, the raw
	 * resource and vibration.
	 */
	private void setXianShiXinXi(int i) {
		yaomingTextView.setText(yaomingList.get(i));
		liTextView.setText(cishuList.get(i) + "  " + danweiList.get(i));
		zhouqiTextView.setText(zhouqiList.get(i));

		if (tupianList != null && tupianList.size() > 0
				&& !isNullOrEmpty(tupianList.get(i))) {
			initLunBo(tupianList.get(i));

		} else {
			// A record without pictures keeps none of the record before: no pages, dots or timer.
			L.timer.remove("lunbotu");
			pointsList.clear();
			lunbotusList.clear();
			mDotControl.setItems(pointsList);
			mPageBox.setItems(lunbotusList);
		}

		// The record's kind, as text, overrides the intent's tixingFangshi for this and later
		// records.
		if (!isNullOrEmpty(String.valueOf(shengyinList.get(i)))) {
			shengyinLeixing = String.valueOf(shengyinList.get(i));
		}

		if (!isNullOrEmpty(shengyinLeixing)) {
			tixingFangshi = shengyinLeixing;
		}

		if ("1".equals(tixingFangshi)) {
			if (yaopinIDList != null) {
				// The patient medicine id of record i selects the database row whose path is
				// played repeatedly. An empty path plays nothing.
				databaseData = db.getDataById(yaopinIDList.get(i));
			}
			if (!isNullOrEmpty(databaseData.path)) {
				L.device.playRepeat(databaseData.path);
			}
		} else if ("2".equals(tixingFangshi)) {
			// rawId from the intent picks the resource, and R.raw.jianxin is used without it. The
			// completion listener starts the player again, so the sound loops until it is stopped.
			if (!isNullOrEmpty(rawId) && !"null".equals(rawId)) {
				player = MediaPlayer.create(this, Integer.parseInt(rawId));
			} else {
				player = MediaPlayer.create(this, R.raw.jianxin);
			}
			player.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.start();
				}
			});
			player.start();
		} else if ("4".equals(tixingFangshi)) {
			long[] pattern = { 100, 400, 100, 400 }; // OFF/ON/OFF/ON...
			// Repeat index 0 restarts the pattern from its start, so vibration goes on until
			// vibrator.cancel in a button handler or in onStop.
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(pattern, 0);
			}
		}

	}

	/**
	 * Builds one page and one dot per URL. For "a.jpg,b.jpg" that gives two pages and two dots,
	 * with the first dot selected.
	 */
	private void initLunBo(String photoUrls) {

		pointsList.clear();
		lunbotusList.clear();

		String[] urls = photoUrls.split(",");
		for (int i = 0; i < urls.length; i++) {
			PointVM pointVM = new PointVM();
			if (i == 0) {
				pointVM.isSelected = true;
			}
			pointsList.add(pointVM);

			LunbotuVM vm = new LunbotuVM();
			vm.url = urls[i];
			lunbotusList.add(vm);
		}
		mPageBox.setCircular(true);
		mDotControl.setItems(pointsList);
		mPageBox.setItems(lunbotusList);

		// The timer keyed "lunbotu" is stopped in onPause and onStop, started in onRestart, and
		// removed in onDestroy or when a record has no pictures.
		L.timer.ui("lunbotu", 5, new Runnable() {

			@Override
			public void run() {
				Log.e("TAG", "lunbotu111");
				if (isFirst) {
					isFirst = false;
				} else {
					mPageBox.slideToNextPage();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.naozhongtixing_wancheng_ImageView:
			setWanChengRenWu();
			break;
		case R.id.naozhongtixing_tixing_ImageView:
			setTiXingRenWu();
			break;
		}
	}

	/**
	 * "Later": an empty name means the records did not load, so the reload dialog opens instead.
	 * Otherwise every alert stops, the shown id is recorded and the next record is shown.
	 */
	private void setTiXingRenWu() {
		if (isNullOrEmpty(yaomingTextView.getText().toString().trim())) {
			tishikuangShow();
		} else {
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
				}
				player.reset();
				player.release();
				player = null;
			}
			if (L.device.isPlaying()) {
				L.device.stopPlaying();
			}
			if (vibrator != null) {
				vibrator.cancel();
				vibrator = null;
			}

			// Example: with yaopinIds "3,7", the first "later" gives id "3,". The second gives
			// "3,7," and index 2 equals promptNum, so the screen finishes and onStop sends "3,7"
			// through fiveMin.
			String yaopinid = yaopinIds.split(",")[index];
			id += yaopinid + ",";
			index++;
			if (index >= promptNum) {
				finish();
				isSec = true;
			} else if (index < promptNum) {
				setXianShiXinXi(index);
			}
		}
	}

	/**
	 * "Done": reports the shown record's alarm-table id. A false or null answer shows a failure
	 * toast, and a failed call does nothing.
	 */
	private void setWanChengRenWu() {
		if (isNullOrEmpty(yaomingTextView.getText().toString().trim())) {
			tishikuangShow();
		} else {

			// The response acts on the item taken here. If "later" has moved on meanwhile, the item
			// shown then keeps its sound and place.
			final int wancheng = index;
			ServiceShell.wanChengYongYao(tixingList.get(wancheng),
					new DataCallback<Boolean>() {

						@Override
						public void run(ServiceContext context, Boolean data) {
							if (context.isSucceeded()) {
								if (data != null && data) {
									if (data) {

										String yaomingashi = "";
										if (yaopinIds != null) {
											yaomingashi = yaopinIds
													.split(",")[wancheng];
										} else {
											yaomingashi = ypid.split(",")[wancheng];
										}

										// The cancel request goes out before the index check, so
										// it is sent even for an item the screen has already left.
										cancelAlarm();
										if (index != wancheng) {
											return;
										}
										if (player != null) {
											if (player.isPlaying()) {
												player.stop();
											}
											player.reset();
											player.release();
											player = null;
										}

										if (L.device.isPlaying()) {
											L.device.stopPlaying();
										}
										if (vibrator != null) {
											vibrator.cancel();
											vibrator = null;
										}

										// Example: with promptNum 2, completing index 1 opens the
										// closing dialog, and completing index 0 moves to record
										// 1.
										if (index == promptNum - 1) {
											tiankuang();
										} else if (index < promptNum) {
											index++;
											setXianShiXinXi(index);
										}
									}
								} else {
									L.showToast("提交失败");
								}
							}
						}
					});
		}
	}

	/**
	 * Closing dialog after the last item is done. Dismissing it, by its cross or otherwise, sets
	 * isSec and closes the screen.
	 */
	private void tiankuang() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_naozhong_wancheng, null);
		final AlertDialog dialog = new Builder(this).setCancelable(true)
				.create();
		dialog.show();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(view, params);
		// 布局占满全屏
		params.leftMargin = 0;
		params.rightMargin = 0;

		ImageView chaziImageView = (ImageView) view.findViewById(R.id.chazi);
		chaziImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isSec = true;
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity. For an action "five" alarm, a cancel request is also sent.
		super.onBackPressed();
		isSec = true;
		Log.e("TAG HZ", "onBackPressed");
		if ("five".equals(action)) {
			cancelAlarm();
		}
	}

	/**
	 * Starts another app's alarm screen with name "cancel" and requestCode. autoID is added only
	 * when action is not "five".
	 */
	public void cancelAlarm() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.valrara.nz.memyy",
				"com.valrara.nz.memyy.alarm.MainActivity"));
		intent.putExtra("name", "cancel");
		if (!"five".equals(action)) {
			intent.putExtra("autoID", autoID);
		}
		intent.putExtra("requestCode", requestCode);
		startActivity(intent);
	}

	/**
	 * Sends a snooze request with name "five" and the ids put off. When none were put off, id is
	 * empty and nothing is sent.
	 */
	public void fiveMin() {
		// 改变闹钟
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.valrara.nz.memyy",
				"com.valrara.nz.memyy.alarm.MainActivity"));
		intent.putExtra("name", "five");
		intent.putExtra("yonghuID", yonghuID);
		intent.putExtra("rawId", rawId);
		intent.putExtra("time", time);
		if (!isNullOrEmpty(id)) {
			intent.putExtra("yaopinIds", id.substring(0, id.length() - 1));
			intent.putExtra("tixingFangshi", tixingFangshi);
			startActivity(intent);
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("TAG HZ", "NaozhongTixingActivity onRestart" + getTaskId());
		// Restarts the slideshow timer stopped in onPause and onStop.
		L.timer.start("lunbotu");
	}

	/**
	 * The wake lock taken in onResume is released and the keyguard it disabled is enabled again
	 * here, so each resume takes them afresh. The slideshow timer stops while the screen is not in
	 * front.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
			keyguardLock = null;
		}
		L.timer.stop("lunbotu");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.timer.remove("lunbotu");
		Log.e("TAG HZ", "onDestroy" + getTaskId());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The wake lock and keyguard lock are taken again on every resume, and onPause gives both
		// back.
		screenObserver.getScreenState();
		Log.e("TAG HZ", "onResume＝" + getTaskId() + ";now=" + new Date());
		wakeUpAndUnlock();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("TAG HZ", "onStop=" + getTaskId());
		// Sound and vibration stop unless a tip screen was just opened. The flag is reset, so only
		// that one stop is skipped.
		L.timer.stop("lunbotu");
		if (isTiaozhuan) {
			// 跳转到小贴士时不停止声音、震动
			isTiaozhuan = false;
		} else {
			// 停止声音、震动、播放器资源
			if (L.device.isPlaying()) {
				L.device.stopPlaying();
			}

			if (vibrator != null) {
				vibrator.cancel();
				vibrator = null;
			}

			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
				}
				player.reset();
				player.release();
				player = null;
			}
		}

		// The first stop with isFir set sends the snooze request and closes the screen, unless
		// isSec shows it is already closing. Clearing isFir keeps later stops from repeating this
		// until screen-on sets it again.
		if (isFir) {
			isFir = false;
			fiveMin();

			if (!isSec) {
				finish();
			}
		}
	}

	/**
	 * Disables the keyguard and takes a full wake lock. ACQUIRE_CAUSES_WAKEUP turns the screen on,
	 * and ON_AFTER_RELEASE keeps it on briefly after onPause releases the lock.
	 */
	public void wakeUpAndUnlock() {
		// 获取锁屏管理器对象
		KeyguardManager keyguardManager = (KeyguardManager) this
				.getSystemService(KEYGUARD_SERVICE);
		keyguardLock = keyguardManager.newKeyguardLock("TAG");
		keyguardLock.disableKeyguard(); // 解锁
		PowerManager pm = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		// 获取PowerManager.WakeLock对象,后面的参数|表示同时传入多个值,最后的是调试用的Tag
		wakeLock = pm.newWakeLock(
				PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE, "MyWakeLock");
		wakeLock.acquire(); // 点亮
	}

	@Override
	public void onScreenOn() {
		// Screen-on sets isFir, so the next stop snoozes and closes the screen. onScreenOff clears
		// it.
		isFir = true;
	}

	@Override
	public void onScreenOff() {
		isFir = false;
	}

	@Override
	public void onUserPresent() {

	}

	/**
	 * Reload dialog, shown when a button is pressed with no name displayed. Confirm runs
	 * requestShuJu again with retry count 0, and cancel closes the screen.
	 */
	private void tishikuangShow() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_tankuang, null);
		final AlertDialog dialog = AppUtils.tanKuang(view);

		TextView tishiContentTextView = (TextView) view
				.findViewById(R.id.tishiContentTextView);
		tishiContentTextView.setText("数据异常，是否重新加载？");

		TextView quedingTextView_dialog = (TextView) view
				.findViewById(R.id.yesTextView_dialog);
		quedingTextView_dialog.setText("确定");
		TextView noTextView_dialog = (TextView) view
				.findViewById(R.id.noTextView_dialog);
		noTextView_dialog.setText("取消");

		quedingTextView_dialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				requestShuJu(yaopinIds, time, 0);
			}
		});

		noTextView_dialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
	}

	/**
	 * Tip-click dialog. Confirm submits completion for the shown record and opens the tip screen
	 * with the item's jump path. It then sets the flags so the next onStop keeps the sound playing
	 * and neither snoozes nor closes the screen.
	 */
	private void tishikuang() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_tankuang, null);
		final AlertDialog dialog = AppUtils.tanKuang(view);

		TextView tishiContentTextView = (TextView) view
				.findViewById(R.id.tishiContentTextView);
		tishiContentTextView.setText("您是否已经用药完成");

		TextView quedingTextView_dialog = (TextView) view
				.findViewById(R.id.yesTextView_dialog);
		quedingTextView_dialog.setText("确定");
		TextView noTextView_dialog = (TextView) view
				.findViewById(R.id.noTextView_dialog);
		noTextView_dialog.setText("取消");

		quedingTextView_dialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				setWanChengRenWu();
				L.push(XiaotieshiActivity.class, vm.tiaoZhuanLuJing);
				isFir = false;
				isTiaozhuan = true;
			}
		});

		noTextView_dialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
