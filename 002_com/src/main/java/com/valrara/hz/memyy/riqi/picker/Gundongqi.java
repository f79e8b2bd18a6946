/*
 * Draws the rows around the selected index on every invalidate, with offset shifting them while a
 * finger drags. scroll moves selected by whole rows and keeps offset within half a row.
 * onTouchEvent settles the rows on release and calls the listener, and the row height is always
 * the view's height divided by visibleItems.
 */
package com.valrara.hz.memyy.riqi.picker;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚动器: a column of texts dragged up and down; the row standing in the middle is the selection.
 * It is reported to the listener when the finger lifts on another row than it went down on.
 */
public class Gundongqi extends View {

	/** Height of a row when the view's own height is not fixed by its layout. */
	static final int ITEM_HEIGHT_DP = 40;

	/**
	 * Set by WheelPicker before the view is measured; it drives both the measured height and the
	 * row height.
	 */
	int visibleItems = 5;
	private ArrayList<String> data = new ArrayList<String>();
	private int selected;
	// How far the rows are dragged off the middle, less than half a row either way.
	private float offset;
	private float lastY;
	private int downSelected;
	private onSelectListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Gundongqi(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * The middle row is selected first: YaopinTixingTianjiaActivity doubles its lists, so that row
	 * is the first item again ("粒/次", "1"), the value it takes when nothing is scrolled to.
	 */
	public void setData(ArrayList<String> data) {
		this.data = data;
		selected = data.size() / 2;
		offset = 0;
		invalidate();
	}

	public void setOnSelectListener(onSelectListener listener) {
		this.listener = listener;
	}

	void setSelected(int index) {
		// Selecting from code does not call the listener; only a release after a drag does.
		selected = index;
		offset = 0;
		invalidate();
	}

	int getSelected() {
		return selected;
	}

	private float itemHeight() {
		return getHeight() / (float) visibleItems;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Five rows of 40 dp at density 3 want 600 pixels; resolveSize lets an exact or smaller
		// layout size win.
		int height = (int) (visibleItems * ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = itemHeight();
		float middle = getHeight() / 2f;
		// One row more than is shown on each side, -3 to 3 for five rows, so a row half dragged in
		// at an edge is still drawn.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			int index = selected + i;
			if (index < 0 || index >= data.size()) {
				continue;
			}
			float y = middle + i * h + offset;
			// 1 in the middle, 0 at the top and bottom edges: rows shrink and fade away from it.
			float near = Math.max(0, 1 - Math.abs(y - middle) / middle);
			paint.setTextSize(h * (0.3f + 0.2f * near));
			paint.setColor(near > 0.8f ? 0xFF333333 : 0xFF999999);
			paint.setAlpha((int) (255 * (0.3f + 0.7f * near)));
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Ascent is negative, so subtracting half of ascent plus descent centres the text on
			// y.
			canvas.drawText(data.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			downSelected = selected;
			break;
		case MotionEvent.ACTION_MOVE:
			scroll(event.getY() - lastY);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The rows settle on the one nearest the middle.
			offset = 0;
			invalidate();
			if (selected != downSelected && listener != null) {
				listener.onSelect(data.get(selected));
			}
			break;
		}
		// Taking every event is what lets the view receive the moves and the release that follow
		// the touch.
		return true;
	}

	private void scroll(float dy) {
		float h = itemHeight();
		offset += dy;
		// Dragging down brings the rows above to the middle; past half a row the next one is selected.
		while (offset > h / 2 && selected > 0) {
			selected--;
			offset -= h;
		}
		while (offset < -h / 2 && selected < data.size() - 1) {
			selected++;
			offset += h;
		}
		// The first and the last row go no further than the middle.
		if (selected == 0 && offset > 0 || selected == data.size() - 1 && offset < 0) {
			offset = 0;
		}
		invalidate();
	}

	public interface onSelectListener {
		void onSelect(String text);
	}
}
