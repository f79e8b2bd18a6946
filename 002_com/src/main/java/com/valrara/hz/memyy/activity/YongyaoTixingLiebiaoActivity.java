/*
 * Shows a list of medicine reminders with a search field and a navigation bar titled "用药提醒". The
 * list is filled with 30 fixed entries when the screen is created. A long press on an entry opens
 * a custom dialog that asks for confirmation, and confirming removes that entry from the shared
 * list and hands the list back to the list box.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilevex.controls.ListBox;
import com.prilevex.info.ScreenInfo;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.YongyaoTixingLiebiaoVM;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

import java.util.ArrayList;

public class YongyaoTixingLiebiaoActivity extends Activity implements View.OnClickListener,OnDaoHangViewListener,ListBox.OnItemClickListener,ListBox.OnItemLongClickListener {
	
	private DaoHangView daoHangView;
	private EditText sousuoEditText;
	private ImageView sousuoImageView;
	private ListBox tixingListBox;
	private YongyaoTixingLiebiaoVM vm;
	/**
	 * Backing list for the list box. initListBox fills it and the delete dialog removes from it.
	 */
	private ArrayList list =new ArrayList<YongyaoTixingLiebiaoVM>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yongyaotixingliebiao);
		init();
		// Runs after init, so the navigation bar is set up before the list is filled.
		initListBox();
	}
	private void initListBox() {
		tixingListBox = (ListBox) findViewById(R.id.yongyaotixing_ListBox);
		
		// This activity handles both taps and long presses on list entries.
		tixingListBox.setOnItemLongClickListener(this);
		tixingListBox.setOnItemClickListener(this);
		
		// Adds 30 entries with the same date and time. Each drug name ends with its index, so i =
		// 3 gives "阿司匹林3".
		for (int i = 0; i < 30; i++) {
			 // A new object is made on each pass, so the list holds 30 separate entries even
			 // though the vm field is reused.
			 vm = new YongyaoTixingLiebiaoVM();
			vm.nian = "2015.11.30";
			vm.shi = "12:00";
			vm.yaoming ="阿司匹林" +i;
			list.add(vm);
		}
		// The row divider is transparent and 10 dp tall, turned into pixels by density. For
		// example, density 2.0 gives 20 px.
		tixingListBox.setLineStyle(new ColorDrawable(Color.TRANSPARENT), (int) (10.0 * ScreenInfo.get().density));
		tixingListBox.setItems(list);
	}
	private void init() {
		sousuoEditText = (EditText) findViewById(R.id.sousuo_EditText);
		sousuoImageView = (ImageView) findViewById(R.id.sousuo_ImageView);
		
		daoHangView = (DaoHangView) findViewById(R.id.yongyaotixingleibiao_DaoHangView);
		daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
		daoHangView.setBiaoTi("用药提醒");
		daoHangView.setOnOnDaoHangViewListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			default:
			break;
		}
	}
	private void tishikuangShow(final YongyaoTixingLiebiaoVM vm) {
		//显示自定义对话框
		final View view = LayoutInflater.from(this).inflate(R.layout.dialog_tishi, null);
		// Because the dialog can be cancelled, the back key closes it without deleting anything.
		final AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(true).create();
		// The dialog is shown first, and the custom layout is added to its window only after that.
		dialog.show();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = 0;
		params.rightMargin = 0;
		params.bottomMargin = 0;
		params.topMargin = 0;
		// The width is 5/7 of the screen width in integer math. For example, 1080 px gives 5400 /
		// 7 = 771 px.
		params.width=(ScreenInfo.get().widthPixel*5/7);
		dialog.addContentView(view, params);
		/**
		 * 提示内容
		 */
		TextView tishiContentTextView = (TextView) view.findViewById(R.id.tishiContentTextView);
		tishiContentTextView.setText("确定要删除吗");
		/**
		 * 确定按钮
		 */
		TextView quedingTextView_dialog = (TextView) view.findViewById(R.id.quedingTextView_dialog);
		/**
		 * 小叉
		 */
		ImageView xImageView = (ImageView)view.findViewById(R.id.xImageView);
		/**
		 * 确定监听事件
		 */
		quedingTextView_dialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// remove(Object) takes out the first entry equal to vm. setItems is then called
				// with the same list so the list box shows the change.
				list.remove(vm);
				tixingListBox.setItems(list);
				dialog.dismiss();
			}
		});
		/**
		 * 关闭对话框
		 */
		xImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the dialog without changing the list.
				dialog.dismiss();
			}
		});
	}
	@Override
	public void setZuoCeDianJi(DaoHangView daoHangView) {
		L.pop();
	}
	@Override
	public void setYouCeDianJi(DaoHangView daoHangView) {
		
	}
	@Override
	public void onItemClick(ListBox listBox, Object data) {
		YongyaoTixingLiebiaoVM vm = (YongyaoTixingLiebiaoVM)data;
		
	}
	@Override
	public void onItemLongClick(ListBox listBox, Object data) {
		YongyaoTixingLiebiaoVM vm = (YongyaoTixingLiebiaoVM)data;
		// A long press asks for confirmation before this entry is deleted.
		tishikuangShow(vm);
	}
}
