/*
 * Shows a recording panel that hosts a volume meter view, displays the elapsed time as minutes and
 * seconds, and can switch its message to a time-expired notice. The use and discard buttons pass
 * the user's choice to the attached DefaultRecordDialog. The dialog field must be assigned before
 * a button is clicked.
 */
package com.prilevex.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilevex.AppContext;
import com.prilevex.R;
import com.prilevex.lib.L;
import com.prilevex.view.ViewExtensions;

public class RecordDialogOverlay extends FrameLayout implements View.OnClickListener {
	private TextView messageTextView, tickTextView;
	private FrameLayout volumnMeterContainer;
	private long startTime;
	public DefaultRecordDialog dialog;

	public RecordDialogOverlay(Context context) {
		super(context);
		this.initialize();
	}

    /**
     * 初始化对话框弹出窗口
     */
    private void initialize() {
        // Records the creation time so that onClick can ignore taps arriving in the first second.
        this.startTime = System.currentTimeMillis();
        ViewExtensions.loadLayout(this, R.layout.record_dialog_overlay);

		this.messageTextView = (TextView)this.findViewById(R.id.messageTextView);
		this.tickTextView = (TextView)this.findViewById(R.id.tickTextView);
		this.volumnMeterContainer = (FrameLayout)this.findViewById(R.id.volumnMeterContainer);

		//给按钮绑定单击事件
		this.findViewById(R.id.useButton).setOnClickListener(this);
		this.findViewById(R.id.discardButton).setOnClickListener(this);
	}

	/**
	 * 将音量计量器view加入到弹出窗口中，并显示窗口
	 * @param volumnMeterView 音量计量器View
	 */
	public void showOverlay(View volumnMeterView) {
		//Put the volumn meter in the center of its container.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 200);
		params.gravity = Gravity.CENTER;
		// The meter is placed at a fixed 200 by 200 size, centred in its container.
		this.volumnMeterContainer.addView(volumnMeterView, params);
		//显示对话框窗口
		L.dialog.overlayContent(this, FrameLayout.LayoutParams.MATCH_PARENT, 400, 80, null);
	}

	/**
	 * 关闭对话框窗口
	 */
	public void closeOverlay() {
		L.dialog.closeDialog();
		// Removing the meter leaves the container empty, so a later showOverlay does not stack a
		// second meter on top of the first.
		this.volumnMeterContainer.removeAllViews();
	}

	/**
	 * 设置已经过去的录音时间
	 * @param time 录音的时间
	 */
	public void setTimeInMilliseconds(int time) {
		//Convert the milliseconds to second
		int second = time / 1000;
		// For example, 125000 ms gives 125 s, then minute 2 and second 5, shown as "02:05";
		// minutes are not capped at 59.
		int minute = (int)Math.floor(second / 60f);
		second = second - minute * 60;
		this.tickTextView.setText(String.format("%02d:%02d", minute, second));
	}

	/**
	 * 设置过去的时间已经过期
	 */
	public void setTimeExpired() {
		this.messageTextView.setText(AppContext.getString(R.string.recordingTimeExpired));
	}

	@Override
	public void onClick(View view) {
		//Ignore clicks within 1000ms after the overlay was created
		long time = System.currentTimeMillis();
		// Blocks taps that land right after the overlay appears, so a touch meant for something
		// else cannot end the recording.
		if(time - this.startTime < 1000) return;
		if(view.getId() == R.id.useButton) {
			//Use the record
			this.dialog.close(true);
		} else {
			//Discard it
			this.dialog.close(false);
		}
		// Releases the dialog once the choice has been passed on.
		this.dialog = null;
	}
}
