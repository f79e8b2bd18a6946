/*
 * Drives a form for adding or editing one medical record: time, area and hospital, department,
 * doctor, record pictures with a note, and prescription pictures with a note. In edit mode ("2")
 * it fetches the record by id and fills the form. Save validates with feikong, copies the form
 * into the shared BingLiSM with setData, then sends it with addOrUpdateBingLi. Hospital,
 * department and doctor are chosen on BingliXuanzeActivity, and onResume reads the result back.
 * Pictures come from the camera or gallery, are uploaded, and the returned string is added as a
 * removable TianjiaTupianView in one of two strips.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.valrara.hz.memyy.riqi.picker.DateTimePicker;
import com.valrara.hz.memyy.riqi.picker.WheelPicker;
import com.valrara.hz.memyy.servicemodel.BingLiSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.AppUtils;
import com.valrara.hz.memyy.utils.SharedSetting;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.view.TianjiaTupianView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;
import com.valrara.hz.memyy.viewlistener.OnTianjiaTupianViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 添加、修改病历
 */
public class BingLiCaoZuoActivity extends Activity implements
		OnDaoHangViewListener, OnClickListener, AppPickPhotoEvent,
		AppTakePhotoEvent {

	private DaoHangView daoHangView;
	/**
	 * Mode from the first launch argument: "2" is edit and "1" is add in addBingli, while init
	 * shows the add title for any value other than "2".
	 */
	private String type = "";
	private ImageView bingLiImageView;
	private ImageView chuFangImageView;
	private RelativeLayout keShiRelativeLayout;
	private RelativeLayout yiShengRelativeLayout;
	private RelativeLayout shiJianRelativeLayout;
	private RelativeLayout yiYuanRelativeLayout;
	private TextView keShiTextView;
	private TextView yiShengTextView;
	private LinearLayout bingLiLinearLayout;
	private LinearLayout chuFangLinearLayout;
	private TextView shiJianTextView;
	private TextView yiYuanWeiZhiTextView;
	private TextView yiYuanSuoShuTextView;
	private EditText bingLiEditText;
	private EditText chuFangEditText;
	/**
	 * Id of the record being edited, set only in edit mode; requestShuJu parses it with
	 * Integer.parseInt, which throws NumberFormatException on non-numeric text.
	 */
	private String bingliId;
	/**
	 * Model that is submitted; in edit mode it is replaced by the fetched object, so fields
	 * setData does not write keep their loaded values.
	 */
	private BingLiSM sm;
	/**
	 * Selected ids stay -1 until a choice is made or a record is loaded, and onResume resets a
	 * child id to -1 when its parent choice changes.
	 */
	private int yiYuanId = -1;
	private int keShiId = -1;
	private int yiShengId = -1;
	/**
	 * Tells upload which strip gets the next picture (true for record, false for prescription); it
	 * is set just before the photo dialog opens.
	 */
	private boolean isTianJiaBingLi = true;
	/**
	 * Set to false while a selection screen is open, so onResume reads its return data exactly
	 * once; ordinary resumes, such as returning from the camera, skip it.
	 */
	private boolean isChuLi = true;

	private boolean isFirst;
	private SharedSetting sharedSetting = SharedSetting.getInstance();
	/**
	 * Guide images passed to AppUtils.xinshouYindao on the first visit.
	 */
	private int[] yindao = { R.drawable.xinshou_yindao4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binglicaozuo);
		// The mode must be read before init, because init picks the title from it.
		type = (String) L.getData(0);
		init();
		yindaoBingliTianjia();
		if (!StringHelper.isNullOrEmpty(type) && "2".equals(type)) {
			bingliId = (String) L.getData(1);
			requestShuJu();
		}
	}

	private void init() {
		daoHangView = (DaoHangView) findViewById(R.id.daohangView);
		daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
		daoHangView.setYouCeTuPianRes(R.drawable.baocun);
		if ("2".equals(type)) {
			daoHangView.setBiaoTi("病历编辑");
		} else {
			daoHangView.setBiaoTi("添加病历");
		}

		daoHangView.setOnOnDaoHangViewListener(this);
		shiJianRelativeLayout = (RelativeLayout) findViewById(R.id.binglicaozuo_shijian_RelativeLayout);
		shiJianTextView = (TextView) findViewById(R.id.binglicaozuo_shijian_TextView);
		yiYuanRelativeLayout = (RelativeLayout) findViewById(R.id.binglicaozuo_yiyuan_RelativeLayout);
		yiYuanWeiZhiTextView = (TextView) findViewById(R.id.binglicaozuo_yiyuan_dizhi_TextView);
		yiYuanSuoShuTextView = (TextView) findViewById(R.id.binglicaozuo_yiyuan_suoshu_TextView);
		keShiRelativeLayout = (RelativeLayout) findViewById(R.id.binglicaozuo_keshi_RelativeLayout);
		keShiTextView = (TextView) findViewById(R.id.binglicaozuo_keshi_TextView);
		yiShengRelativeLayout = (RelativeLayout) findViewById(R.id.binglicaozuo_yisheng_RelativeLayout);
		yiShengTextView = (TextView) findViewById(R.id.binglicaozuo_yisheng_TextView);
		bingLiImageView = (ImageView) findViewById(R.id.binglicaozuo_bingli_tupian_tianjia_ImageView);
		bingLiLinearLayout = (LinearLayout) findViewById(R.id.binglicaozuo_bingli_tupian_LinearLayout);
		bingLiEditText = (EditText) findViewById(R.id.binglicaozuo_bingli_xinxi_EditText);
		// Both notes start non-focusable, so a tap reaches onClick and shows a prompt;
		// tianjiaTupian makes a note editable once its strip has a picture.
		bingLiEditText.setFocusable(false);
		bingLiEditText.setFocusableInTouchMode(false);
		chuFangImageView = (ImageView) findViewById(R.id.binglicaozuo_chufang_tupian_tianjia_ImageView);
		chuFangLinearLayout = (LinearLayout) findViewById(R.id.binglicaozuo_chufang_tupian_LinearLayout);
		chuFangEditText = (EditText) findViewById(R.id.binglicaozuo_chufang_xinxi_EditText);
		chuFangEditText.setFocusable(false);
		chuFangEditText.setFocusableInTouchMode(false);
		shiJianRelativeLayout.setOnClickListener(this);
		yiYuanRelativeLayout.setOnClickListener(this);
		keShiRelativeLayout.setOnClickListener(this);
		yiShengRelativeLayout.setOnClickListener(this);
		bingLiImageView.setOnClickListener(this);
		chuFangImageView.setOnClickListener(this);
		bingLiEditText.setOnClickListener(this);
		chuFangEditText.setOnClickListener(this);
		// An empty model for add mode; requestShuJu replaces it when editing.
		sm = new BingLiSM();
	}

	/**
	 * 获取病例详情
	 */
	private void requestShuJu() {
		// The callback fills the form through getData; a failed call shows nothing, and a null
		// body only shows a toast.
		ServiceShell.selectBingLiXiangQing(Integer.parseInt(bingliId),
				new DataCallback<BingLiSM>() {

					@Override
					public void run(ServiceContext context, BingLiSM data) {
						if (context.isSucceeded()) {
							if (data == null) {
								L.showToast("没有数据");
							} else {
								getData(data);
							}

						}
					}
				});
	}

	/**
	 * 设置数据
	 * 
	 * @param data
	 */
	private void getData(BingLiSM data) {
		// Empty server fields leave the on-screen text as it is. The pictures are added through
		// setTuPian, which also makes the notes editable.
		sm = data;
		if (!StringHelper.isNullOrEmpty(data.createTime)) {
			shiJianTextView.setText(data.createTime);
		}
		if (!StringHelper.isNullOrEmpty(data.quYuMingChen)) {
			yiYuanWeiZhiTextView.setText(data.quYuMingChen);
		}
		if (!StringHelper.isNullOrEmpty(data.yiYuanMingChen)) {
			yiYuanSuoShuTextView.setText(data.yiYuanMingChen);
		}
		if (!StringHelper.isNullOrEmpty(data.keShiMingChen)) {
			keShiTextView.setText(data.keShiMingChen);
		}
		if (!StringHelper.isNullOrEmpty(data.yiShengMingChen)) {
			yiShengTextView.setText(data.yiShengMingChen);
		}
		if (!StringHelper.isNullOrEmpty(data.bingLiShuoMing)) {
			bingLiEditText.setText(data.bingLiShuoMing);
		}
		if (!StringHelper.isNullOrEmpty(data.chuFangShuoMing)) {
			chuFangEditText.setText(data.chuFangShuoMing);
		}
		if (data.bingLingTuPianJiHe != null
				&& data.bingLingTuPianJiHe.size() > 0) {
			setTuPian(data.bingLingTuPianJiHe, bingLiLinearLayout, true);
		}
		if (data.chuFangTuPianJiHe != null && data.chuFangTuPianJiHe.size() > 0) {
			setTuPian(data.chuFangTuPianJiHe, chuFangLinearLayout, false);
		}

		// The ids are copied so that later selections in onResume can compare with them and clear
		// dependent choices.
		yiYuanId = data.yiYuanID;
		keShiId = data.keShiID;
		yiShengId = data.yiShengID;
	}

	/**
	 * 设置图片
	 * 
	 * @param tuPians
	 * @param layout
	 * @param isBingLi
	 */
	private void setTuPian(ArrayList<String> tuPians, LinearLayout layout,
			boolean isBingLi) {
		// Adds the pictures in list order; each goes through tianjiaTupian, so the 20-picture
		// button rule also applies to loaded pictures.
		for (String tupian : tuPians) {

			tianjiaTupian(tupian, layout, isBingLi);
		}
	}

	/**
	 * 添加图片
	 * 
	 * @param imgUrlName
	 */
	private void tianjiaTupian(final String imgUrlName,
			final LinearLayout layout, final boolean isBingLi) {
		// Every picture gets a delete control, and the listener captures this strip and its flag
		// so a deletion updates the right note and add button.
		final TianjiaTupianView tianjiaView = new TianjiaTupianView(
				BingLiCaoZuoActivity.this);
		tianjiaView.setTu(imgUrlName);
		tianjiaView.setShanchu(true);
		layout.addView(tianjiaView);
		tianjiaView
				.setOnTianjiaTupianListener(new OnTianjiaTupianViewListener() {

					@Override
					public void shanchuTupian(TianjiaTupianView tianjiaTupianView) {
						layout.removeView(tianjiaView);
						// A note is only allowed alongside pictures, so deleting the last picture
						// clears the note and makes it non-editable again.
						if (layout.getChildCount() == 0) {
							setEditTextFocusable(isBingLi, false);
							if (isBingLi) {
								bingLiEditText.setText("");
							} else {
								chuFangEditText.setText("");
							}

						}
						// Below the 20-picture limit the add button is shown again; for example,
						// deleting from 20 leaves 19 and brings it back.
						if (layout.getChildCount() < 20) {
							if (isBingLi) {
								bingLiImageView.setVisibility(View.VISIBLE);
							} else {
								chuFangImageView.setVisibility(View.VISIBLE);
							}

						}
					}
				});

		// A count of 1 after addView means this was the strip's first picture, which unlocks its
		// note.
		if (layout.getChildCount() <= 1) {
			setEditTextFocusable(isBingLi, true);
		}
		// When a strip reaches 20 pictures its add button is hidden, so no more can be picked for
		// it.
		if (layout.getChildCount() >= 20) {
			if (isBingLi) {
				bingLiImageView.setVisibility(View.GONE);
			} else {
				chuFangImageView.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 设置EditText是否可以点击
	 * 
	 * @param isBingli
	 * @param focusable
	 */
	private void setEditTextFocusable(boolean isBingli, boolean focusable) {
		// Sets both focus flags, because touch focus alone would leave the field out of keyboard
		// focus.
		if (isBingli) {
			bingLiEditText.setFocusable(focusable);
			bingLiEditText.setFocusableInTouchMode(focusable);
		} else {
			chuFangEditText.setFocusable(focusable);
			chuFangEditText.setFocusableInTouchMode(focusable);
		}
	}

	@Override
	public void setZuoCeDianJi(DaoHangView daoHangView) {
		// The back button leaves without saving anything.
		L.pop();
	}

	/**
	 * 右侧点击按钮事件
	 */
	@Override
	public void setYouCeDianJi(DaoHangView daoHangView) {
		// Saving validates first, then copies the form into the model, then submits it.
		if (feikong()) {
			BingLiSM sm = setData();
			if (sm != null) {
				addBingli(sm);
			}
		}
	}

	/**
	 * 提交病历
	 * 
	 * @param sm
	 */
	private void addBingli(BingLiSM sm) {
		// Success needs both a successful call and a true result; the toast and the pop with the
		// "addbingli" tag depend on the mode, and any mode other than "1" or "2" stays on this
		// screen silently.
		ServiceShell.addOrUpdateBingLi(sm, new DataCallback<Boolean>() {

			@Override
			public void run(ServiceContext context, Boolean data) {
				if (context.isSucceeded()) {
					if (data) {
						if (!StringHelper.isNullOrEmpty(type)) {
							if ("1".equals(type)) {
								L.showToast("添加成功");
								L.pop("addbingli");
							} else if ("2".equals(type)) {
								L.showToast("修改成功");
								L.pop("addbingli");
							}
						}
					} else {
						L.showToast("提交失败");
					}
				} else {
					L.showToast("提交失败");
				}
			}
		});
	}

	/**
	 * 设置要提交的数据
	 * 
	 * @return
	 */
	private BingLiSM setData() {

		// The saved values are the displayed texts, so whatever the views show, including loaded
		// text, is what gets submitted.
		String shijian = shiJianTextView.getText().toString().trim();
		String quyu = yiYuanWeiZhiTextView.getText().toString().trim();
		String yiyuan = yiYuanSuoShuTextView.getText().toString().trim();
		String keshi = keShiTextView.getText().toString().trim();
		String yisheng = yiShengTextView.getText().toString().trim();
		// The record id is set only when editing, so a new record is sent without one.
		if (!StringHelper.isNullOrEmpty(bingliId)) {
			sm.bingLiBiaoID = Integer.valueOf(bingliId);
		}

		sm.huanZheID = AppStore.autoId;
		sm.createTime = shijian;
		sm.quYuMingChen = quyu;
		sm.yiYuanMingChen = yiyuan;
		sm.keShiMingChen = keshi;
		sm.yiShengMingChen = yisheng;
		sm.yiYuanID = yiYuanId;
		sm.keShiID = keShiId;
		sm.yiShengID = yiShengId;
		sm.bingLiShuoMing = bingLiEditText.getText().toString().trim();
		sm.chuFangShuoMing = chuFangEditText.getText().toString().trim();

		// The record list is assigned only when its strip has pictures; feikong already blocks
		// saving an empty strip.
		ArrayList<String> photos = new ArrayList<String>();
		if (bingLiLinearLayout.getChildCount() > 0) {
			for (int i = 0; i < bingLiLinearLayout.getChildCount(); i++) {
				// The cast holds only while tianjiaTupian is the only code adding children to
				// these strips.
				photos.add(((TianjiaTupianView) bingLiLinearLayout.getChildAt(i)).photo);
			}
			sm.bingLingTuPianJiHe = photos;
		}
		// The prescription list is reset first, so an emptied strip is sent as null rather than
		// keeping the loaded list.
		sm.chuFangTuPianJiHe = null;
		if (chuFangLinearLayout.getChildCount() > 0) {
			ArrayList<String> chuFangPhotos = new ArrayList<String>();
			chuFangPhotos.clear();
			for (int i = 0; i < chuFangLinearLayout.getChildCount(); i++) {
				chuFangPhotos.add(((TianjiaTupianView) chuFangLinearLayout
						.getChildAt(i)).photo);
			}
			sm.chuFangTuPianJiHe = chuFangPhotos;
		}
		return sm;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Selection screens take the code "1", "2" or "3" followed by different arguments: area,
		// hospital and id for a hospital; hospital id, department id and name for a department;
		// hospital id, department id, doctor name and id for a doctor.
		switch (v.getId()) {
		case R.id.binglicaozuo_shijian_RelativeLayout:// 选择时间
			setTime(shiJianTextView);
			break;
		case R.id.binglicaozuo_yiyuan_RelativeLayout:// 选择医院
			L.push(BingliXuanzeActivity.class,
					"1",
					yiYuanWeiZhiTextView.getText().toString().trim(),
					yiYuanSuoShuTextView.getText().toString().trim(),
					yiYuanId);
			// Marks that a selection is pending, so onResume reads the returned values.
			isChuLi = false;
			break;
		case R.id.binglicaozuo_keshi_RelativeLayout:// 选择科室
			String yiyuan = yiYuanSuoShuTextView.getText().toString().trim();
			// A department needs a hospital first, checked by both its name and an id other than
			// 0.
			if (StringHelper.isNullOrEmpty(yiyuan) || yiYuanId == 0) {
				L.showToast("请先选择医院信息");
			} else {
				L.push(BingliXuanzeActivity.class, "2", yiYuanId, keShiId,
						keShiTextView.getText().toString().trim());
				isChuLi = false;
			}
			break;
		case R.id.binglicaozuo_yisheng_RelativeLayout:// 选择医生
			String yiyuan2 = yiYuanSuoShuTextView.getText().toString().trim();
			// A doctor needs both a hospital and a department, checked in that order, and the
			// first missing one is named in the toast.
			if (StringHelper.isNullOrEmpty(yiyuan2) || yiYuanId == 0) {
				L.showToast("请先选择医院信息");
			} else {
				String keshi = keShiTextView.getText().toString().trim();
				if (StringHelper.isNullOrEmpty(keshi) || keShiId == 0) {
					L.showToast("请先选择科室信息");
				} else {
					L.push(BingliXuanzeActivity.class, "3", yiYuanId, keShiId,
							yiShengTextView.getText().toString().trim(),
							yiShengId);
					isChuLi = false;
				}
			}
			break;
		case R.id.binglicaozuo_bingli_tupian_tianjia_ImageView:// 选择病历图片
			isTianJiaBingLi = true;
			setPhoto();
			break;
		case R.id.binglicaozuo_chufang_tupian_tianjia_ImageView:// 选择处方图片
			isTianJiaBingLi = false;
			setPhoto();
			break;
		// While the strip is empty the note cannot focus, so the tap shows a prompt; with pictures
		// the field takes input and nothing happens here.
		case R.id.binglicaozuo_bingli_xinxi_EditText:
			if (bingLiLinearLayout.getChildCount() == 0) {
				tishikuangShow(bingLiEditText);
			}
			break;
		case R.id.binglicaozuo_chufang_xinxi_EditText:
			if (chuFangLinearLayout.getChildCount() == 0) {
				tishikuangShow(chuFangEditText);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提示框显示
	 */
	private void tishikuangShow(final EditText editText) {
		// A one-button notice; dismissing it by any means keeps the note non-focusable.
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.dialog_tishi, null);
		final AlertDialog dialog = AppUtils.tanKuang(view);
		TextView textView_title = (TextView) view
				.findViewById(R.id.qingxuanze);
		textView_title.setText(R.string.wenxintishi);
		TextView textView_content = (TextView) view
				.findViewById(R.id.tishiContentTextView);
		textView_content.setText(R.string.dialog_image);
		TextView quedingTextView_dialog = (TextView) view
				.findViewById(R.id.quedingTextView_dialog);
		quedingTextView_dialog.setText(R.string.queding);
		ImageView xImageView = (ImageView) view.findViewById(R.id.xImageView);
		xImageView.setVisibility(View.GONE);
		quedingTextView_dialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				editText.setFocusable(false);
				editText.setFocusableInTouchMode(false);
			}
		});
	}

	/**
	 * 设置时间
	 * 
	 * @param textView
	 */
	private void setTime(final TextView textView) {
		// Calendar.MONTH counts from 0, so the picker gets month + 1.
		java.util.Calendar ca = java.util.Calendar.getInstance();
		int year = ca.get(java.util.Calendar.YEAR);// 获取年份
		int month = ca.get(java.util.Calendar.MONTH);// 获取月份
		int day = ca.get(java.util.Calendar.DATE);// 获取日
		DateTimePicker picker = new DateTimePicker(this);
		picker.setMode(DateTimePicker.Mode.YEAR_MONTH_DAY);
		// Only years from 1990 to ten years after this one can be picked.
		picker.setRange(1990, year + 10);
		// The picker starts on today's date.
		picker.setSelectedDate(year, month + 1, day);
		picker.setVisibleItems(5);
		picker.setDate(System.currentTimeMillis());
		picker.setOnWheelListener(new WheelPicker.OnWheelListener<Date>() {

			@Override
			public void onSubmit(final Date result) {
				// The chosen day is shown as a four-digit year, two-digit month and two-digit day
				// joined by hyphens, and that text is what setData saves.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				textView.setText(sdf.format(result));
			}

		});
		picker.showAtDialog();
	}

	/**
	 * Both picture sources lead to upload; an empty path only shows a failure toast.
	 */
	@Override
	public void appPickPhoto(String filePath) {
		if (!StringHelper.isNullOrEmpty(filePath)) {
			upload(filePath);
		} else {
			L.showToast("获取图片失败");
		}
	}

	@Override
	public void appTakePhoto(String filePath) {
		if (!StringHelper.isNullOrEmpty(filePath)) {
			upload(filePath);
		} else {
			L.showToast("获取图片失败");
		}
	}

	/**
	 * 提交图片到服务器
	 * 
	 * @param filePath
	 */
	private void upload(String filePath) {
		// The target strip is fixed at the start, so a response that arrives after the user taps
		// the other add button still lands in the strip chosen first.
		Asset file = new Asset(filePath);
		final boolean isBingLi = isTianJiaBingLi;
		ServiceShell.upload(file, new DataCallback<String>() {

			@Override
			public void run(ServiceContext context, String data) {
				// The server's string becomes the picture's value; an empty string shows a toast,
				// and a failed call is ignored.
				if (context.isSucceeded()) {
					if (StringHelper.isNullOrEmpty(data)) {
						L.showToast("上传图片失败");
					} else {
						if (isBingLi) {
							tianjiaTupian(data, bingLiLinearLayout, true);
						} else {
							tianjiaTupian(data, chuFangLinearLayout, false);
						}
					}
				}
			}
		});
	}

	/**
	 * 选择照相选项
	 */
	private void setPhoto() {
		// The camera and gallery boxes act as a pair with the camera preselected; confirm closes
		// the dialog and asks L.device for a photo, which returns through appTakePhoto or
		// appPickPhoto.
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_zhaoxiang, null);
		final AlertDialog dialog = AppUtils.tanKuang(view);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setInverseBackgroundForced(false);
		final ImageBox xiangji = (ImageBox) view.findViewById(R.id.dialog_xiangji);
		final ImageBox tuku = (ImageBox) view.findViewById(R.id.dialog_tuku);
		TextView quxiao = (TextView) view.findViewById(R.id.dialog_quxiao);
		TextView queding = (TextView) view.findViewById(R.id.dialog_queding);

		xiangji.setSelected(true);
		tuku.setSelected(false);
		xiangji.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				xiangji.setSelected(true);
				tuku.setSelected(false);
			}
		});

		tuku.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				xiangji.setSelected(false);
				tuku.setSelected(true);
			}
		});
		quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		queding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (xiangji.isSelected()) {
					dialog.dismiss();
					L.device.takePhoto();
				} else {
					dialog.dismiss();
					L.device.pickPhoto();
				}
			}
		});

	}

	/**
	 * 处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is handed to Operation.handle without checking requestCode.
		Operation.handle(data, resultCode);
	}

	/**
	 * 保存状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Operation keeps its own pending state across the activity being recreated, next to the
		// bundle.
		Operation.save(outState);
	}

	/**
	 * 重新启动时调用
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the Operation state saved in onSaveInstanceState.
		Operation.restore(savedInstanceState);
	}

	/**
	 * 重新运行时运行该方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Resets the flag first, so the returned data is used once. The local type is the code of
		// the selection screen, not this screen's mode.
		if (!isChuLi) {
			isChuLi = true;
			String type = (String) L.getReturnData(0);
			if ("1".equals(type)) {// 医院
				int yyid = (Integer) L.getReturnData(1);
				yiYuanWeiZhiTextView.setText((String) L.getReturnData(2));
				yiYuanSuoShuTextView.setText((String) L.getReturnData(3));
				// A new hospital makes the old department and doctor invalid, so both are cleared;
				// for example, an id of 5 returned again keeps them, while 7 clears them.
				if (yiYuanId != yyid) {
					yiYuanId = yyid;
					keShiId = -1;
					keShiTextView.setText("");
					yiShengId = -1;
					yiShengTextView.setText("");
				}
			} else if ("2".equals(type)) {// 科室
				int ksid = (Integer) L.getReturnData(1);
				// The department name is replaced only when a non-empty one comes back, but a
				// changed department id still clears the doctor.
				if (!StringHelper.isNullOrEmpty((String) L.getReturnData(2))) {
					keShiTextView.setText((String) L.getReturnData(2));
				}
				if (keShiId != ksid) {
					keShiId = ksid;
					yiShengId = -1;
					yiShengTextView.setText("");
				}
			} else if ("3".equals(type)) {// 医生
				// A doctor has no dependents, so its id and name are taken as returned.
				yiShengId = (Integer) L.getReturnData(1);
				yiShengTextView.setText((String) L.getReturnData(2));
			}
		}
	}

	/**
	 * 判断内容是否为空
	 */
	private boolean feikong() {
		// Checks run in screen order and stop at the first gap with a toast. Only the texts and
		// the record pictures are required, so prescription pictures, both notes and the ids are
		// not checked.
		String shijian = shiJianTextView.getText().toString().trim();
		if (StringHelper.isNullOrEmpty(shijian)) {
			L.showToast("时间不能为空");
			return false;
		}
		String quyu = yiYuanWeiZhiTextView.getText().toString().trim();
		String yiyuan = yiYuanSuoShuTextView.getText().toString().trim();
		if (StringHelper.isNullOrEmpty(quyu)
				|| StringHelper.isNullOrEmpty(yiyuan)) {
			L.showToast("医院信息不能为空");
			return false;
		}
		String keshi = keShiTextView.getText().toString().trim();
		if (StringHelper.isNullOrEmpty(keshi)) {
			L.showToast("科室不能为空");
			return false;
		}
		String yisheng = yiShengTextView.getText().toString().trim();
		if (StringHelper.isNullOrEmpty(yisheng)) {
			L.showToast("医生不能为空");
			return false;
		}
		if (bingLiLinearLayout.getChildCount() == 0) {
			L.showToast("病历图片不能为空");
			return false;
		}
		return true;
	}

	public void yindaoBingliTianjia() {
		// The key defaults to true, so the guide shows on first use; it is stored as false before
		// the guide shows, so it appears only once.
		isFirst = sharedSetting.getValueForBoolean("binglitianjia_yindao",
				true);
		if (isFirst) {
			sharedSetting.setValueForBoolean("binglitianjia_yindao", false);
			sharedSetting.commitData();
			AppUtils.xinshouYindao(yindao);
		}
	}
}
