/*
 * Wraps a ListView whose first header row is a PullDownContainer, and an item or section adapter
 * that setItems picks from the data. For pull-to-refresh, onInterceptTouchEvent spots a downward
 * drag at the top and takes the gesture. onTouchEvent then grows the container through
 * setPulledHeight, which works out the PullDownState and tells the pull-down view. Letting go when
 * ready sets isRefreshing and calls the refresh listener. For pagination, onScroll in Automatic
 * mode posts a request once the last row shows. setItems and stopRefreshing clear the shared
 * request flags; until one of them runs, no new request of either kind starts.
 */
package com.prilevex.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prilevex.R;
import com.prilevex.mvvm.BindingManager;
import com.prilevex.mvvm.IView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items, each shown by the cell view its class maps to (ListBoxTextCell for strings).
 * Pulling the top of the list down past the pull-down view's height and letting go asks for a
 * refresh; a pagination row after the items asks for the next page. Either request ends with the
 * next setItems or stopRefreshing.
 */
public class ListBox extends FrameLayout implements AbsListView.OnScrollListener {

	public interface OnItemClickListener {
		void onItemClick(ListBox sender, Object item);
	}

	public interface OnItemLongClickListener {
		void onItemLongClick(ListBox sender, Object item);
	}

	public interface OnRefreshListener {
		void onRefresh(ListBox sender);
	}

	public interface OnPaginationListener {
		void onPagination(ListBox sender);
	}

	/**
	 * Automatic asks for the next page as soon as the pagination row scrolls into view; with
	 * Manual the list never asks by itself.
	 */
	public enum RequireNextPageMode {
		Manual, Automatic
	}

	/**
	 * A pull-down view that implements this is told what to show.
	 */
	public interface IPullDownView {
		void onPullDownStateChanged(PullDownState state);
	}

	public enum PullDownState {
		Pulling, ReadyToRefresh, Refreshing
	}

	/**
	 * A list of sections: when the items are ISectionItems, each is shown as a header row followed
	 * by its items, and clicking the header collapses or expands it.
	 */
	public interface ISectionItem {
		List<?> getItems();
	}

	/**
	 * Holds the collapsed flag of one section. The click handler toggles it and then makes the
	 * section adapter filter its rows again.
	 */
	public static class SectionWrapperItem {
		public ISectionItem dataSource;
		public boolean isCollapsed;

		public SectionWrapperItem(ISectionItem dataSource) {
			this.dataSource = dataSource;
		}
	}

	/**
	 * Header row of a section, showing the section's text.
	 */
	public static class SectionCell extends FrameLayout implements IView {
		private TextView textView;

		public SectionCell(Context context) {
			super(context);
			textView = new TextView(context);
			addView(textView);
		}

		@Override
		public void bind(Object data) {
			// The cast assumes header rows are bound to SectionWrapperItems; the text is the
			// section's toString.
			textView.setText(((SectionWrapperItem) data).dataSource.toString());
		}
	}

	/**
	 * Holds the pull-down view, showing only its bottom visibleHeight pixels.
	 */
	private static class PullDownContainer extends FrameLayout {
		private int visibleHeight;

		public PullDownContainer(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Measuring with no height limit lets the pull-down view report its full height, and
			// setMeasuredDimension then cuts the container to visibleHeight. Because the child
			// sits at the bottom, a 120px view with visibleHeight 60 shows its lower 60px.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			setMeasuredDimension(getMeasuredWidth(), visibleHeight);
		}
	}

	private ListView listView;
	private ListBaseAdapter adapter;
	/**
	 * Type count the ListView last received; setItems compares against it to decide whether the
	 * adapter must be set again.
	 */
	private int viewTypeCount;
	/**
	 * Kept so that adapters created later by setItems get the same cell types.
	 */
	private Class<?>[] cellViewTypes;
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;

	private boolean isRefreshable;
	private boolean isRefreshing;
	private View pullDownView;
	private PullDownContainer pullDownContainer;
	private PullDownState pullDownState = PullDownState.Pulling;
	private OnRefreshListener onRefreshListener;
	private boolean isPulling;
	/**
	 * Y of the touch down, moved to where the pull took over, so the pulled height counts from
	 * that point and not from the first touch.
	 */
	private float downY;
	private int touchSlop;

	private boolean isPaginatable;
	private int minPaginationItemCount;
	private View paginationView;
	private RequireNextPageMode requireNextPageMode = RequireNextPageMode.Manual;
	private OnPaginationListener onPaginationListener;
	/**
	 * True from a posted next-page request until setItems or stopRefreshing, so onScroll asks only
	 * once per page.
	 */
	private boolean isRequestingNextPage;
	// The last request was for the next page; stopRefreshing leaves it, setItems answers it.
	private boolean lastRequestWasNextPage;
	/**
	 * Item count when the last next-page request started; setItems compares the new count with it.
	 */
	private int itemCountBeforeNextPage;

	public ListBox(Context context) {
		super(context);
		initialize(true);
	}

	public ListBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListBox);
		boolean showScrollbar = a.getBoolean(R.styleable.ListBox_showScrollbar, true);
		a.recycle();
		initialize(showScrollbar);
	}

	private void initialize(boolean showScrollbar) {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		listView = new ListView(getContext());
		listView.setVerticalScrollBarEnabled(showScrollbar);
		pullDownContainer = new PullDownContainer(getContext());
		// The header is not selectable and sits at position 0, so item positions are shifted by
		// the header count.
		listView.addHeaderView(pullDownContainer, null, false);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof SectionWrapperItem) {
					((SectionWrapperItem) item).isCollapsed = !((SectionWrapperItem) item).isCollapsed;
					((ListViewSectionAdapter) adapter).filterItems();
				} else if (item != paginationView && onItemClickListener != null) {
					onItemClickListener.onItemClick(ListBox.this, item);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// Returning false reports the long press as not handled.
				if (item instanceof SectionWrapperItem || item == paginationView || onItemLongClickListener == null)
					return false;
				onItemLongClickListener.onItemLongClick(ListBox.this, item);
				return true;
			}
		});
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The list starts with an empty item adapter, so the ListView always has an adapter before
		// the first setItems.
		adapter = createAdapter(false);
		adapter.setData(new ArrayList<Object>());
		setAdapter();
	}

	private ListBaseAdapter createAdapter(boolean sections) {
		ListBaseAdapter created = sections ? new ListViewSectionAdapter(false, 0) : new ListViewItemAdapter(false, 0);
		created.setCellViewTypes(cellViewTypes);
		return created;
	}

	/**
	 * ListView reads the number of view types only when it gets its adapter, so the adapter is set
	 * again whenever that number changes.
	 */
	private void setAdapter() {
		viewTypeCount = adapter.getViewTypeCount();
		listView.setAdapter(adapter);
	}

	/**
	 * The list is copied. This ends a refresh or next-page request; a next-page request answered
	 * with no more items than before (even after stopRefreshing) hides the pagination row until
	 * the next setItems.
	 */
	public void setItems(List<?> items) {
		// The kind of adapter is decided from the first item only; an empty list always gets the
		// item adapter.
		boolean sections = items.size() > 0 && items.get(0) instanceof ISectionItem;
		// Switching between plain items and sections needs an adapter of the other class.
		boolean isNewAdapter = sections != adapter instanceof ListViewSectionAdapter;
		if (isNewAdapter) {
			adapter = createAdapter(sections);
		} else if (adapter.isViewTypeInferred()) {
			// An inferred cell type is inferred again from the new items.
			adapter.setCellViewTypes(cellViewTypes);
		}
		// With 20 items shown and a next-page request pending, answering with 20 items hides the
		// pagination row, while answering with 30 keeps it.
		boolean noMorePages = lastRequestWasNextPage && items.size() <= itemCountBeforeNextPage;
		// Cleared at once, so a later setItems, for example after a refresh, is not taken as a
		// page answer.
		lastRequestWasNextPage = false;
		adapter.setPaginatable(isPaginatable && !noMorePages);
		adapter.minPaginationItemCount = minPaginationItemCount;
		adapter.setPaginationView(paginationView);
		adapter.setData(new ArrayList<Object>(items));
		// A new adapter, or a different type count, must be handed to the ListView again.
		if (isNewAdapter || adapter.getViewTypeCount() != viewTypeCount)
			setAdapter();
		// Every setItems ends both kinds of request and folds the pull-down area away if a refresh
		// was showing.
		stopRefreshing();
	}

	public void setCellViewTypes(Class<?>... cellViewTypes) {
		this.cellViewTypes = cellViewTypes;
		// Applied to the current adapter now and stored for adapters made later.
		adapter.setCellViewTypes(cellViewTypes);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	public void setLineStyle(Drawable divider, int height) {
		listView.setDivider(divider);
		listView.setDividerHeight(height);
	}

	public void removeLine() {
		listView.setDivider(null);
		listView.setDividerHeight(0);
	}

	/**
	 * Does nothing for an item that is not shown, e.g. one in a collapsed section.
	 */
	public void scrollToItem(Object item) {
		// The position counts the rows as shown, section headers included; a negative value means
		// the item has no row.
		int position = adapter.getFlattenedItemsPosition(item);
		if (position >= 0)
			listView.setSelection(position + listView.getHeaderViewsCount());
	}

	/**
	 * Binds the shown cells to their items again, to show changes made to the items.
	 */
	public void bind() {
		for (int i = 0; i <= listView.getChildCount() - 1; i++) {
			BindingManager.getInstance().rebind(listView.getChildAt(i));
		}
	}

	//region pull to refresh

	public void setRefreshable(boolean value) {
		isRefreshable = value;
	}

	public void setPullDownView(View view) {
		pullDownView = view;
		// Only one pull-down view is held; setting another replaces the first.
		pullDownContainer.removeAllViews();
		pullDownContainer.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/**
	 * Ends a refresh or next-page request without new items, e.g. after a failed request.
	 */
	public void stopRefreshing() {
		isRequestingNextPage = false;
		// The pull-down area is folded only if a refresh was showing; a pull still in progress is
		// left as it is.
		if (isRefreshing) {
			isRefreshing = false;
			setPulledHeight(0);
		}
	}

	private boolean isAtTop() {
		// An empty list counts as at the top; otherwise the first row, the pull-down container,
		// must start no higher than the top padding.
		return listView.getChildCount() == 0
				|| (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// No pull can start while refreshing, without a pull-down view, or with refreshing turned
		// off.
		if (!isRefreshable || pullDownView == null || isRefreshing)
			return false;
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			// Each gesture starts as a normal list scroll.
			isPulling = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - downY > touchSlop && isAtTop()) {
			// The list gets a cancel and the pull takes over the gesture.
			isPulling = true;
			downY = event.getY();
		}
		// Returning true takes the rest of the gesture to onTouchEvent.
		return isPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isPulling)
			return super.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// The view follows the finger at half its speed.
			setPulledHeight((int) (event.getY() - downY) / 2);
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			isPulling = false;
			// A cancel never starts a refresh, even when the view was ready.
			if (pullDownState == PullDownState.ReadyToRefresh && event.getActionMasked() == MotionEvent.ACTION_UP) {
				isRefreshing = true;
				// A refresh is not a page answer, so its setItems can never hide the pagination
				// row.
				lastRequestWasNextPage = false;
				// isRefreshing is set first so the state becomes Refreshing, and the view stays
				// open at full height while it shows the spinner.
				setPulledHeight(pullDownView.getHeight());
				if (onRefreshListener != null)
					onRefreshListener.onRefresh(this);
			} else {
				// Otherwise the area snaps shut at once, with no animation.
				setPulledHeight(0);
			}
		}
		return true;
	}

	/**
	 * Pulled down past the view's full height it is ready to refresh.
	 */
	private void setPulledHeight(int height) {
		// Moving the finger back above the start point would give a negative height, which is
		// clamped to 0.
		pullDownContainer.visibleHeight = Math.max(height, 0);
		pullDownContainer.requestLayout();
		// For a 120px view, a height of 119 is Pulling and 120 is ReadyToRefresh; while refreshing
		// the state is always Refreshing.
		PullDownState state = isRefreshing ? PullDownState.Refreshing
				: height > 0 && height >= pullDownView.getHeight() ? PullDownState.ReadyToRefresh : PullDownState.Pulling;
		// The view is told only when the state changes, not on every move.
		if (state != pullDownState) {
			pullDownState = state;
			if (pullDownView instanceof IPullDownView)
				((IPullDownView) pullDownView).onPullDownStateChanged(state);
		}
	}

	//endregion

	//region pagination

	public void setPaginatable(boolean value) {
		isPaginatable = value;
	}

	/**
	 * The pagination row shows only when there are at least this many items.
	 */
	public void setMinPaginationItemCount(int value) {
		minPaginationItemCount = value;
	}

	public void setPaginationView(View view) {
		paginationView = view;
	}

	public void setRequireNextPageMode(RequireNextPageMode mode) {
		requireNextPageMode = mode;
	}

	public void setOnPaginationListener(OnPaginationListener listener) {
		onPaginationListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the header and the pagination row, so with the first visible row
		// at 5, 8 rows showing and 13 in all, the last row is in view.
		if (requireNextPageMode == RequireNextPageMode.Automatic && onPaginationListener != null
				&& adapter.isPaginationViewVisible() && !isRequestingNextPage && !isRefreshing
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			isRequestingNextPage = true;
			lastRequestWasNextPage = true;
			// Only the items are counted, not the rows, so the count matches what setItems
			// compares against.
			itemCountBeforeNextPage = adapter.getItems().size();
			// Posted so the listener does not change the items during the list's layout.
			post(new Runnable() {
				@Override
				public void run() {
					onPaginationListener.onPagination(ListBox.this);
				}
			});
		}
	}

	//endregion
}
