/*
 * Adds a pull-to-refresh header and a load-more footer to a ListView. Touch moves drive the states
 * DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, which slide the header in by changing
 * its top padding and call OnRefreshListener when the finger lifts past the header height; the
 * caller must then call onRefreshComplete to get back to DONE. Load more starts from a footer tap
 * or, with auto load, when the footer scrolls into view, and the caller ends it with
 * onLoadMoreComplete. Both features stay off until setCanRefresh and setCanLoadMore turn them on.
 */
package com.caldadex.premiumnews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldadex.premiumnews.en.R;
import com.caldadex.premiumnews.util.FriendlyTime;

/**
 * A ListView with a pull-to-refresh header (row 0, which is why callers read their data at
 * position - 1) and a load-more footer.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Header states. While the state is REFRESHING, pull tracking is skipped and load more won't
	 * start.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** The header moves by a third of the finger's way. */
	private static final int RATIO = 3;

	private LinearLayout mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mHeadProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	private int mHeadHeight;

	private View mFootView;
	private ProgressBar mFootProgressBar;
	private TextView mLoadMoreView;

	private int mState = DONE;
	/**
	 * True while a gesture counts as a pull, which needs row 0, the header, to be in view, so
	 * drags in the middle of the list leave the header alone.
	 */
	private boolean mTracking = false;
	/**
	 * Finger y where tracking began; the pull distance is measured from this point.
	 */
	private int mStartY;
	/**
	 * Blocks a second load from starting before onLoadMoreComplete runs.
	 */
	private boolean mLoading = false;
	/** Row count when load more last started by itself, so the same end starts it only once. */
	private int mAutoLoadCount = -1;

	private boolean mCanRefresh = false;
	private boolean mCanLoadMore = false;
	private boolean mAutoLoadMore = true;
	private boolean mMoveToFirstItemAfterRefresh = false;
	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeadView = (LinearLayout) inflater.inflate(R.layout.head, this, false);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		// Measured without limits before any layout, so that its natural height is known and can
		// be used to hide it.
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		// A top padding equal to minus its height pushes the header fully out of view; a 60 px
		// header gets a padding of -60.
		mHeadView.setPadding(0, -mHeadHeight, 0, 0);
		// Passing false keeps the header from being selectable as an item.
		addHeaderView(mHeadView, null, false);

		mFootView = inflater.inflate(R.layout.listfooter_more, this, false);
		mFootProgressBar = (ProgressBar) mFootView.findViewById(R.id.pull_to_refresh_progress);
		mLoadMoreView = (TextView) mFootView.findViewById(R.id.load_more);
		mFootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Also not selectable as an item, so taps reach only the footer's own click listener.
		addFooterView(mFootView, null, false);
		showFootText();

		setOnScrollListener(this);
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
		showFootText();
	}

	public void setMoveToFirstItemAfterRefresh(boolean moveToFirstItemAfterRefresh) {
		mMoveToFirstItemAfterRefresh = moveToFirstItemAfterRefresh;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Pull handling is skipped while refreshing or when refresh is off, but the event still
		// reaches ListView below for normal scrolling.
		if (mCanRefresh && mState != REFRESHING) {
			int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull counts only if the gesture starts with the header row in view.
				mTracking = getFirstVisiblePosition() == 0;
				mStartY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// A gesture that began lower in the list starts tracking once scrolling brings row
				// 0 into view, and measures from that point so the header doesn't jump.
				if (!mTracking && getFirstVisiblePosition() == 0) {
					mTracking = true;
					mStartY = y;
				}
				if (mTracking && y > mStartY) {
					// With a 60 px header, a 150 px drag moves the header 50 px (padding -10) and
					// stays PULL_TO_REFRESH; at 180 px it reaches 60 (padding 0) and becomes
					// RELEASE_TO_REFRESH.
					setState((y - mStartY) / RATIO >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					mHeadView.setPadding(0, (y - mStartY) / RATIO - mHeadHeight, 0, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mTracking = false;
				// Only a release past the header height refreshes. A shorter pull snaps back
				// through DONE, and a touch that never pulled leaves the state as it was.
				if (mState == RELEASE_TO_REFRESH) {
					setState(REFRESHING);
					if (mRefreshListener != null) {
						mRefreshListener.onRefresh();
					}
				} else if (mState == PULL_TO_REFRESH) {
					setState(DONE);
				}
				break;
			}
		}
		// Always passed on to ListView so that scrolling and item clicks keep working.
		return super.onTouchEvent(event);
	}

	private void setState(int state) {
		mState = state;
		switch (state) {
		case PULL_TO_REFRESH:
		case RELEASE_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(state == PULL_TO_REFRESH ? R.string.p2refresh_pull_to_refresh
					: R.string.p2refresh_release_refresh);
			break;
		case REFRESHING:
			// A padding of 0 holds the header fully in view for as long as the refresh runs.
			mHeadView.setPadding(0, 0, 0, 0);
			mArrowImageView.setVisibility(View.GONE);
			mHeadProgressBar.setVisibility(View.VISIBLE);
			mTipsTextView.setText(R.string.p2refresh_doing_head_refresh);
			break;
		// Only DONE reaches this branch; it hides the header again by restoring the negative
		// padding.
		default:
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			mHeadProgressBar.setVisibility(View.GONE);
			break;
		}
	}

	public void onRefreshComplete() {
		setState(DONE);
		// Stamps the time of the finished refresh, using FriendlyTime.GetDate.
		mLastUpdatedTextView.setText(getContext().getString(R.string.p2refresh_refresh_lasttime) + " "
				+ FriendlyTime.GetDate());
		// The reset lets auto load fire again even when the refreshed list has the same row count
		// as before.
		mAutoLoadCount = -1;
		if (mMoveToFirstItemAfterRefresh) {
			// Position 0 is the header, so this scrolls to the very top.
			setSelection(0);
		}
	}

	private void startLoadMore() {
		// Returns quietly when load more is off, a load is already running, a refresh is in
		// progress or no listener is set; an auto load turned away here has still recorded its row
		// count in mAutoLoadCount.
		if (!mCanLoadMore || mLoading || mState == REFRESHING || mLoadMoreListener == null) {
			return;
		}
		// Set before the listener is called, so a scroll event during onLoadMore can't start a
		// second load.
		mLoading = true;
		mFootProgressBar.setVisibility(View.VISIBLE);
		mLoadMoreView.setText(R.string.p2refresh_doing_end_refresh);
		mLoadMoreListener.onLoadMore();
	}

	public void onLoadMoreComplete() {
		// The caller must call this when loading ends; until then mLoading blocks every later
		// load.
		mLoading = false;
		mFootProgressBar.setVisibility(View.GONE);
		showFootText();
	}

	private void showFootText() {
		// The footer text tells whether loading starts by itself or needs a tap.
		mLoadMoreView.setText(mAutoLoadMore ? R.string.p2refresh_end_load_more : R.string.p2refresh_end_click_load_more);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * With auto load more, the footer coming into view below the rows starts loading, once for
	 * each row count.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Header and footer are counted out, so an empty list (totalItemCount 2) never triggers
		// loading.
		boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
		// With 20 data rows, totalItemCount is 22. Once the footer is the last visible row, first
		// plus visible reaches 22, mAutoLoadCount becomes 22 and loading starts; more scrolling at
		// 22 rows does nothing until new rows change the count or a refresh resets it.
		if (mAutoLoadMore && hasRows && firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount != mAutoLoadCount && !mLoading) {
			mAutoLoadCount = totalItemCount;
			startLoadMore();
		}
	}
}
