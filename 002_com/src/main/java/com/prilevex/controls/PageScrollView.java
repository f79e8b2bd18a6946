/*
 * Pager that keeps two shared values, selectedIndex and offset, which touch handling, the animator
 * and layout all read. A drag sets offset, limited to one page either way. Release calls slide
 * with a direction from the quarter-width rule. slide animates offset to a full page and then
 * calls selectPage, which commits the index and resets offset to 0. onLayout places the children
 * from both values on every pass, so each change to them is followed by requestLayout. Every index
 * change goes through onSelectedIndexChanged to the listener and the dot control.
 */
package com.prilevex.controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.prilevex.R;

/**
 * Shows its children as pages one view wide, one at a time. Swiping more than a quarter of the
 * width slides to the next or, when scrolling back is allowed, the previous page. The dotControl
 * attribute names a DotControl that follows the selected page.
 */
public class PageScrollView extends ViewGroup {
	private int selectedIndex;
	/**
	 * How far the pages are dragged: negative shows part of the next page, positive part of the
	 * previous one.
	 */
	private float offset;
	/**
	 * Package-visible so PageBox can set it.
	 */
	boolean isCircular;
	private boolean canScrollBack;
	/**
	 * 0 means no dot control.
	 */
	private int dotControlId;
	private OnSelectedIndexChangedListener onSelectedIndexChangedListener;
	private int touchSlop;
	private float downX;
	private float downY;
	private boolean isDragging;
	/**
	 * Runs at most one slide at a time; it is null when none is running.
	 */
	private ValueAnimator animator;

	public PageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageScrollView);
		dotControlId = a.getResourceId(R.styleable.PageScrollView_dotControl, 0);
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setCanScrollBack(boolean value) {
		canScrollBack = value;
	}

	public void setOnSelectedIndexChangedListener(OnSelectedIndexChangedListener listener) {
		onSelectedIndexChangedListener = listener;
	}

	int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Shows the page at once, without sliding.
	 */
	void selectPage(int index) {
		// Cancelling stops a running slide from selecting its own target later, so this index
		// wins.
		if (animator != null)
			animator.cancel();
		int previousIndex = selectedIndex;
		selectedIndex = index;
		// The new page rests in place with no drag offset.
		offset = 0;
		requestLayout();
		// No callback is made when the index stays the same.
		if (index != previousIndex)
			onSelectedIndexChanged(previousIndex, index);
	}

	protected void onSelectedIndexChanged(int previousIndex, int index) {
		if (onSelectedIndexChangedListener != null)
			onSelectedIndexChangedListener.onSelectedIndexChanged(index);
		// The dot control is looked up from the root at each change, so it can sit anywhere in the
		// same view tree.
		View dotControl = dotControlId == 0 ? null : getRootView().findViewById(dotControlId);
		if (dotControl instanceof DotControl)
			((DotControl) dotControl).setSelectedIndex(index);
	}

	private int getNextIndex() {
		int count = getChildCount();
		// With 3 pages and page 2 selected, a circular view gives 0 and a plain one gives -1; a
		// single page never wraps and gives -1.
		return isCircular && count > 1 ? (selectedIndex + 1) % count : selectedIndex + 1 <= count - 1 ? selectedIndex + 1 : -1;
	}

	private int getPreviousIndex() {
		int count = getChildCount();
		// With 3 circular pages, page 0 gives 2; a plain view at page 0, or a single page, gives
		// -1.
		return isCircular && count > 1 ? (selectedIndex + count - 1) % count : selectedIndex - 1;
	}

	/**
	 * Slides to the next page: 1 for the next, -1 for the previous, 0 back to the selected one.
	 */
	void slide(final int direction) {
		final int index = direction > 0 ? getNextIndex() : direction < 0 ? getPreviousIndex() : selectedIndex;
		// No page lies that way, so nothing moves.
		if (index < 0)
			return;
		// Before the first layout there is no width to animate across, so the page is selected at
		// once.
		if (getWidth() == 0) {
			selectPage(index);
			return;
		}
		if (animator != null)
			animator.cancel();
		// With a width of 400 and a drag to -150, a forward slide runs from -150 to -400; a slide
		// back to the selected page ends at 0.
		animator = ValueAnimator.ofFloat(offset, -direction * getWidth());
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (Float) animation.getAnimatedValue();
				requestLayout();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			// Kept per animation, so a cancelled slide does not select its target when it ends.
			private boolean isCancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				isCancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Cleared first so the selectPage call below sees no running animator.
				animator = null;
				if (!isCancelled)
					selectPage(index);
			}
		});
		animator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The children are first measured against the parent's limits, and the view takes the size
		// of the largest one.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int width = 0;
		int height = 0;
		for (int i = 0; i <= getChildCount() - 1; i++) {
			width = Math.max(width, getChildAt(i).getMeasuredWidth());
			height = Math.max(height, getChildAt(i).getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
		// Each page is then measured again at exactly the view's size, so every page fills it.
		for (int i = 0; i <= getChildCount() - 1; i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	/**
	 * The selected page sits at the view, the next page right of it and the previous one left of
	 * it; when both are one page (two circular pages), it goes on the side being dragged to. Other
	 * pages are put out of sight.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int nextIndex = getNextIndex();
		int previousIndex = getPreviousIndex();
		for (int i = 0; i <= getChildCount() - 1; i++) {
			// Position 0 is the selected page, 1 the next, -1 the previous, and 2 is out of sight.
			// With two circular pages, next and previous are the same page, so a rightward drag,
			// where offset is positive, puts it on the left.
			int position = i == selectedIndex ? 0
					: i == nextIndex && (offset <= 0 || i != previousIndex) ? 1
					: i == previousIndex ? -1 : 2;
			// With a width of 400 and an offset of -100, the selected page starts at -100 and the
			// next one at 300; pages out of sight sit two widths to the right.
			int left = position == 2 ? 2 * width : (int) (position * width + offset);
			getChildAt(i).layout(left, 0, left + width, b - t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			isDragging = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !isDragging) {
			float dx = Math.abs(event.getX() - downX);
			// A drag starts only when the move passes the touch slop and is more horizontal than
			// vertical.
			isDragging = dx > touchSlop && dx > Math.abs(event.getY() - downY);
			if (isDragging)
				getParent().requestDisallowInterceptTouchEvent(true);
		}
		return isDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int width = getWidth();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// Touching stops a slide partway, and the offset stays where it was.
			if (animator != null)
				animator.cancel();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Without scrolling back, or with no previous page, the pages cannot be dragged right.
			// On the last plain page they cannot be dragged left.
			float maxOffset = canScrollBack && getPreviousIndex() >= 0 ? width : 0;
			float minOffset = getNextIndex() >= 0 ? -width : 0;
			offset = Math.max(minOffset, Math.min(maxOffset, event.getX() - downX));
			requestLayout();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isDragging = false;
			// With a width of 400, an offset of -120 passes -100 and slides to the next page,
			// while -80 slides back to the selected page.
			slide(offset < -width / 4f ? 1 : offset > width / 4f ? -1 : 0);
			return true;
		}
		// Other actions are not handled.
		return false;
	}
}
