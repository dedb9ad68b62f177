/*
 * Extends ListView with a pull-down refresh header and a tap-to-load footer. onTouchEvent grows
 * the header content's height as the finger moves down while the list is at its top. On release it
 * either starts a refresh through the listener's onRefresh or collapses the header, and
 * stopRefresh collapses it once the caller has its data. A footer tap calls startLoadMore, which
 * calls onLoadMore until stopLoadMore clears the loading flag. mPullRefreshing and mPullLoading
 * stop a second refresh or load from starting while one runs, and mFooterAdded keeps the footer
 * from being added twice.
 */
package org.lanvebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvebex.client170d3ec67a3fb001.R;

/**
 * A ListView whose header, added in the constructor, is pulled down to refresh, and whose footer (mFooterView,
 * added and removed by the caller) loads more when tapped.
 */
public class XListView extends ListView {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Public so callers can add and remove it; init creates it but does not add it to the list.
	 */
	public View mFooterView;
	private IXListViewListener mListener;
	private View mHeaderContent;
	private TextView mHeaderHint, mHeaderTime, mFooterHint;
	private int mHeaderHeight;
	/**
	 * -1 means no gesture is being tracked; the next event then becomes the starting point.
	 */
	private float mLastY = -1;
	private boolean mPullRefreshEnable = true, mPullLoadEnable = true;
	private boolean mPullRefreshing, mPullLoading, mFooterAdded;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		addHeaderView(header);
		// The content's fixed height from the layout: pulling past it and letting go refreshes.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		// The header starts collapsed at height 0, so none of it shows until pulled.
		setVisibleHeight(0);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	/** Adding the footer when it is already in the list does nothing. */
	@Override
	public void addFooterView(View v) {
		if (v == mFooterView) {
			// Callers add the footer after every full page, so repeated calls are expected and are
			// ignored here.
			if (mFooterAdded) {
				return;
			}
			mFooterAdded = true;
		}
		super.addFooterView(v);
	}

	@Override
	public boolean removeFooterView(View v) {
		if (v == mFooterView) {
			mFooterAdded = false;
		}
		return super.removeFooterView(v);
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running, so callers may call it after every reply,
		// including ones no pull started.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			setVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void startLoadMore() {
		// Taps while a load runs, while loading is disabled or before a listener is set are
		// ignored.
		if (mPullLoadEnable && !mPullLoading && mListener != null) {
			mPullLoading = true;
			mFooterHint.setText(R.string.xlistview_header_hint_loading);
			mListener.onLoadMore();
		}
	}

	private int visibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Negative heights are clamped to 0, so dragging up past collapsed leaves the header
		// hidden.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When the gesture's first event reaching here is not ACTION_DOWN, tracking starts from
		// this event instead.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down since the previous event.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulls only when the list shows its first row, and either the header is already open,
			// so an upward move shrinks it, or the finger moves down.
			if (mPullRefreshEnable && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (visibleHeight() > 0 || deltaY > 0)) {
				// The header grows at 1/1.8 of the finger's travel: a 90 px drag adds 50 px.
				setVisibleHeight(visibleHeight() + (int) (deltaY / 1.8f));
				mHeaderHint.setText(visibleHeight() > mHeaderHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				return true;
			}
			break;
		default:
			// Covers ACTION_UP, ACTION_CANCEL and every other action, and ends tracking.
			mLastY = -1;
			if (mPullRefreshEnable && !mPullRefreshing && visibleHeight() > 0) {
				// With mHeaderHeight 60, a release at 75 starts a refresh and settles at 60
				// showing loading. A release at 40 collapses the header without refreshing.
				if (visibleHeight() > mHeaderHeight && mListener != null) {
					mPullRefreshing = true;
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					setVisibleHeight(mHeaderHeight);
					mListener.onRefresh();
				} else {
					setVisibleHeight(0);
				}
				// The release is consumed so it does not reach ListView's own handling.
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
