/*
 * Maps each ListBox pull-down state to the arrow, spinner and label of the top indicator layout,
 * and stamps the clock time when a refresh ends. The constructor looks up the four child views and
 * then applies the starting Pulling state, so the layout's own defaults never show. After that
 * only ListBox drives it, through onPullDownStateChanged. The stored state is the one last shown,
 * and it is compared with each new state to spot the end of a refresh.
 */
package com.prilevex.controls;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilevex.R;
import com.prilevex.view.ViewExtensions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pull-down view of a ListBox: an arrow and "下拉刷新" while pulling, the arrow turned up and
 * "松开刷新" once letting go refreshes, a spinner while refreshing, and the time of the last
 * refresh.
 */
public class DefaultRefreshView extends FrameLayout implements ListBox.IPullDownView {
	private ImageView imageView;
	private ProgressBar progressBar;
	private TextView textView;
	private TextView lastUpdateTimeTextView;
	private ListBox.PullDownState state = ListBox.PullDownState.Pulling;

	public DefaultRefreshView(Context context) {
		super(context);
		ViewExtensions.loadLayout(this, R.layout.top_refresh_indicator);
		imageView = (ImageView) findViewById(R.id.imageView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		textView = (TextView) findViewById(R.id.textView);
		lastUpdateTimeTextView = (TextView) findViewById(R.id.lastUpdateTimeTextView);
		// Applied once here so the views agree with the Pulling state before ListBox sends its
		// first change.
		onPullDownStateChanged(state);
	}

	@Override
	public void onPullDownStateChanged(ListBox.PullDownState state) {
		// Only a move out of Refreshing counts as a finished refresh. The time line stays blank
		// until the first refresh ends, and Pulling to ReadyToRefresh leaves it alone.
		if (this.state == ListBox.PullDownState.Refreshing && state != ListBox.PullDownState.Refreshing)
			lastUpdateTimeTextView.setText("最后更新：" + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
		// Stored only after the check above, because the check must compare with the previous
		// state.
		this.state = state;
		boolean isRefreshing = state == ListBox.PullDownState.Refreshing;
		imageView.setVisibility(isRefreshing ? View.GONE : View.VISIBLE);
		// The arrow is turned half a turn only in ReadyToRefresh; it turns back as soon as the
		// pull drops below the threshold.
		imageView.setRotation(state == ListBox.PullDownState.ReadyToRefresh ? 180 : 0);
		progressBar.setVisibility(isRefreshing ? View.VISIBLE : View.GONE);
		textView.setText(isRefreshing ? "正在刷新…" : state == ListBox.PullDownState.ReadyToRefresh ? "松开刷新" : "下拉刷新");
	}
}
