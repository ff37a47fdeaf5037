/*
 * Pull-to-refresh works by padding the header. At rest its top padding is minus its measured
 * height, so it sits hidden above the list, and a downward drag shrinks that offset. Touch events
 * drive a small state machine through setState, which also sets the header's tips text and
 * spinner. The host calls onRefreshComplete and onLoadMoreComplete when its data arrives, and
 * these put the header and footer back at rest. Until then a new pull or a second load is refused.
 */
package com.cydalin.client.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydalin.client.lib.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-to-refresh header and a load-more footer. The header is always the one
 * header row, so adapter item n sits at list position n + 1. The footer is shown only between
 * addLoadMore and removeLoadMore; it loads the next page when tapped or when the list comes to
 * rest with its last row in view.
 */
public class DropDownListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Header states are stored in state, and setState picks the tips text and spinner for each
	 * one.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** The header follows the finger at a third of its travel. */
	private static final int RATIO = 3;

	private View headView;
	private ProgressBar head_progressBar;
	private TextView head_tipsTextView;
	private TextView head_lastUpdatedTextView;
	/**
	 * Measured once in init. It is both the hidden offset and the drag distance, after dividing by
	 * RATIO, needed to arm a refresh.
	 */
	private int headHeight;

	private View footView;
	private ProgressBar pull_to_refresh_progress;
	private TextView load_more;

	private int state = DONE;
	/**
	 * recording is true while a drag that reached the top of the list is being tracked, and startY
	 * is the y where tracking began.
	 */
	private boolean recording;
	private int startY;
	/**
	 * canLoadMore turns loading on or off as a whole, and loadingMore blocks a second load until
	 * onLoadMoreComplete runs.
	 */
	private boolean canLoadMore = true;
	private boolean loadingMore;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.pull_to_refresh_head, this, false);
		head_progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		head_tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		head_lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measuring here, before any layout pass, makes headHeight available for the first hidden
		// padding.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// Added as a non-selectable header, so a tap on it is not reported as an item click.
		addHeaderView(headView, null, false);

		footView = inflater.inflate(R.layout.pull_to_refresh_load_more, this, false);
		pull_to_refresh_progress = (ProgressBar) footView.findViewById(R.id.pull_to_refresh_progress);
		load_more = (TextView) footView.findViewById(R.id.load_more);
		footView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMore();
			}
		});

		setOnScrollListener(this);
		// The view starts with the header hidden and the footer showing its idle text. The footer
		// is not attached until addLoadMore runs.
		setState(DONE);
		onLoadMoreComplete();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	/** Shows the load-more footer (once). */
	public void addLoadMore() {
		// The header is not counted as a footer, so a count of zero means footView is not
		// attached. This check stops repeat calls from adding it twice.
		if (getFooterViewsCount() == 0) {
			addFooterView(footView, null, false);
		}
	}

	public void removeLoadMore() {
		removeFooterView(footView);
	}

	/** Shows the header in its refreshing state without asking the listener to refresh. */
	public void showReflesting() {
		// REFRESHING also clears the top padding, so the header shows in full until
		// onRefreshComplete hides it again.
		setState(REFRESHING);
	}

	/** Hides the header and stamps the time of this refresh on it. */
	public void onRefreshComplete() {
		head_lastUpdatedTextView.setText(getContext().getString(R.string.p2refresh_refresh_lasttime)
				+ new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
		setState(DONE);
	}

	public void onLoadMoreComplete() {
		loadingMore = false;
		pull_to_refresh_progress.setVisibility(View.GONE);
		load_more.setText(R.string.p2refresh_end_click_load_more);
	}

	private void loadMore() {
		// Loading goes ahead only if it is allowed, not already running, has a listener and the
		// footer is attached. Without that last check, an idle scroll with no footer would still
		// load.
		if (!canLoadMore || loadingMore || loadMoreListener == null || getFooterViewsCount() == 0) {
			return;
		}
		// The flag is set before the listener is called. A listener that calls onLoadMoreComplete
		// straight away then leaves the footer idle instead of having its reset overwritten.
		loadingMore = true;
		pull_to_refresh_progress.setVisibility(View.VISIBLE);
		load_more.setText(R.string.p2refresh_doing_end_refresh);
		loadMoreListener.onLoadMore();
	}

	private void setState(int newState) {
		state = newState;
		switch (newState) {
		case PULL_TO_REFRESH:
			head_progressBar.setVisibility(View.GONE);
			head_tipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		case RELEASE_TO_REFRESH:
			head_progressBar.setVisibility(View.GONE);
			head_tipsTextView.setText(R.string.p2refresh_release_refresh);
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			head_progressBar.setVisibility(View.VISIBLE);
			head_tipsTextView.setText(R.string.p2refresh_doing_head_refresh);
			break;
		default:
			// A negative top padding equal to the header height pushes the header fully above the
			// top of the list.
			headView.setPadding(0, -headHeight, 0, 0);
			head_progressBar.setVisibility(View.GONE);
			head_tipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking starts only when the header row is the first visible position, so a drag in
			// the middle of the list just scrolls.
			if (getFirstVisiblePosition() == 0) {
				recording = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that reaches the top while moving starts tracking from there, so the pull
			// distance counts from the moment the list hit the top.
			if (!recording && getFirstVisiblePosition() == 0) {
				recording = true;
				startY = y;
			}
			if (recording && state != REFRESHING && refreshListener != null) {
				// Example: with a 100 px header, a 240 px drag gives offset 80, padding -20 and
				// PULL_TO_REFRESH, while 300 px or more gives RELEASE_TO_REFRESH.
				int offset = (y - startY) / RATIO;
				if (offset > 0) {
					headView.setPadding(0, offset - headHeight, 0, 0);
					setState(offset >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// RELEASE_TO_REFRESH is set only inside the move branch that checks refreshListener,
			// so a listener is present when this state is reached.
			if (state == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				refreshListener.onRefresh();
			} else if (state == PULL_TO_REFRESH) {
				setState(DONE);
			}
			recording = false;
			break;
		}
		// The event always goes on to ListView, so the list keeps scrolling normally around the
		// pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Positions include the header and footer. Example: 20 items plus both rows give a count
		// of 22, so loading starts when position 21 is the last one visible.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
