/*
 * Builds a dialog from the wheels a subclass makes and lays them side by side at equal width, with
 * two lines marking the middle row. On 确定 it asks the subclass for the value through getSelected.
 * makeWheels is called anew in each showAtDialog, so the subclass must keep the wheels it returns
 * for getSelected to read.
 */
package com.valrara.hz.memyy.riqi.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valrara.hz.memyy.R;

/**
 * A dialog of wheels side by side; 确定 hands the value they stand at to the listener, 取消 only
 * closes it.
 */
public abstract class WheelPicker<T> {

	public interface OnWheelListener<T> {
		void onSubmit(T result);
	}

	protected final Activity activity;
	private int visibleItems = 5;
	private OnWheelListener<T> onWheelListener;

	public WheelPicker(Activity activity) {
		this.activity = activity;
	}

	/** Rows shown by each wheel; the middle one is the selection. */
	public void setVisibleItems(int visibleItems) {
		this.visibleItems = visibleItems;
	}

	public void setOnWheelListener(OnWheelListener<T> onWheelListener) {
		this.onWheelListener = onWheelListener;
	}

	/** The wheels, left to right, made anew for each dialog. */
	protected abstract Gundongqi[] makeWheels();

	/** The value the wheels stand at. */
	protected abstract T getSelected();

	public void showAtDialog() {
		LinearLayout row = new LinearLayout(activity);
		for (Gundongqi wheel : makeWheels()) {
			// Set before the wheel is added, as the wheel's measured height depends on it.
			wheel.visibleItems = visibleItems;
			row.addView(wheel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		FrameLayout content = new FrameLayout(activity);
		content.addView(row);
		// A line above and one below the middle row.
		float density = activity.getResources().getDisplayMetrics().density;
		// One row of the wheel's default height, so the lines frame the middle row only when the
		// wheels are measured at that height.
		int itemHeight = (int) (Gundongqi.ITEM_HEIGHT_DP * density);
		for (int side = -1; side <= 1; side += 2) {
			View line = new View(activity);
			line.setBackgroundResource(R.drawable.wheel_picker_line);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					Math.max(1, (int) density), Gravity.CENTER_VERTICAL);
			// Gravity centres each line and the margin moves it half a row up or down: at density
			// 2 a row is 80 pixels and the lines sit 40 above and 40 below the centre.
			params.topMargin = side * itemHeight / 2;
			content.addView(line, params);
		}
		new AlertDialog.Builder(activity).setView(content).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (onWheelListener != null) {
							onWheelListener.onSubmit(getSelected());
						}
					}
				}).show();
	}
}
