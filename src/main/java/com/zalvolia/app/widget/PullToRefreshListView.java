/*
 * A ListView whose first row is a header kept out of sight by a negative top padding equal to its
 * own measured height. A downward drag that starts while the list is at its top reveals the header
 * at a third of the finger's travel. onTouchEvent follows the drag and calls setState, which moves
 * the header through DONE, PULL, RELEASE and REFRESHING and updates the arrow, progress bar and
 * tip text. Lifting the finger in RELEASE calls the listener's onRefresh, and the header stays
 * fully shown until the caller calls onRefreshComplete. The caller's scroll listener must forward
 * onScroll, because only that call updates firstItemIndex, which decides whether a drag may start.
 */
package com.zalvolia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvolia.csvolunteermobile.R;

/**
 * 下拉刷新列表：位置 0 是头部，拉下并松开后调用 onRefresh()
 */
public class PullToRefreshListView extends ListView {
	private static final int DONE = 0;		// 头部隐藏
	private static final int PULL = 1;		// 下拉可以刷新
	private static final int RELEASE = 2;	// 松开可以刷新
	private static final int REFRESHING = 3;	// 正在刷新
	/**
	 * With a ratio of 3, a finger moved 300 px down reveals 100 px of header.
	 */
	private static final int RATIO = 3;		// 手指移动距离与头部露出距离之比

	private View headView;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView tipsText;
	private TextView lastUpdatedText;
	/**
	 * Measured once in init and used both as the hidden offset and as the reveal distance at which
	 * the state switches from PULL to RELEASE.
	 */
	private int headHeight;
	private int state = DONE;
	/**
	 * Cleared on ACTION_UP and ACTION_CANCEL, so every gesture records its own start point.
	 */
	private boolean recorded;	// 本次触摸是否已记下起点
	private int startY;
	/**
	 * Only onScroll writes this field; it starts at 0, so if onScroll is never forwarded, a drag
	 * from any scroll position can pull the header.
	 */
	private int firstItemIndex;
	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head, this, false);
		arrowImage = (ImageView) headView.findViewById(R.id.pull_to_refresh_image);
		progressBar = (ProgressBar) headView.findViewById(R.id.pull_to_refresh_progress);
		tipsText = (TextView) headView.findViewById(R.id.pull_to_refresh_text);
		lastUpdatedText = (TextView) headView.findViewById(R.id.pull_to_refresh_updated_at);
		// 列表此时还没有尺寸，用不限定的规格测量头部
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		headView.measure(spec, spec);
		headHeight = headView.getMeasuredHeight();
		// Shifts the header up by its own height before it is added, so it starts out of sight.
		setHeadTop(-headHeight);
		// Added with isSelectable false, so the header takes adapter position 0 and cannot be
		// clicked as a row; data rows start at position 1.
		addHeaderView(headView, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** 由外部的滚动监听转发 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	/** 由外部的滚动监听转发；滚动状态不影响下拉 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (firstItemIndex == 0) {
				recorded = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Lets a drag that began lower in the list start pulling once the list reaches its top
			// during the same gesture.
			if (!recorded && firstItemIndex == 0) {
				recorded = true;
				startY = y;
			}
			// While refreshing, moves are ignored, so the header stays pinned at top 0.
			if (recorded && state != REFRESHING) {
				// Example: header height 60, startY 10, y 600 gives (600 - 10) / 3 = 196, which is
				// at least 60, so the state is RELEASE and the top padding becomes 196 - 60 = 136.
				int distance = (y - startY) / RATIO;
				if (distance <= 0) {
					// Dragging back above the start point hides the header again.
					setState(DONE);
				} else {
					setState(distance >= headHeight ? RELEASE : PULL);
					setHeadTop(distance - headHeight);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release in RELEASE starts a refresh, and release in PULL collapses the header;
			// REFRESHING and DONE are left as they are.
			if (state == RELEASE) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL) {
				setState(DONE);
			}
			recorded = false;
			break;
		}
		// The event always reaches ListView too, so ordinary scrolling and row clicks keep working
		// during a pull.
		return super.onTouchEvent(ev);
	}

	/** 刷新完成，显示最近更新时间 */
	public void onRefreshComplete(String lastUpdated) {
		// Sets the last-updated text first, then collapses the header through the no-argument
		// overload.
		lastUpdatedText.setText(lastUpdated);
		onRefreshComplete();
	}

	/** 刷新完成，收起头部 */
	public void onRefreshComplete() {
		setState(DONE);
	}

	/**
	 * Runs on every move event, even when the state does not change, so the views are rewritten
	 * each time.
	 */
	private void setState(int newState) {
		state = newState;
		switch (newState) {
		case PULL:
		case RELEASE:
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			// 松开状态箭头朝上
			arrowImage.setRotation(newState == RELEASE ? 180 : 0);
			tipsText.setText(newState == RELEASE ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_pull_label);
			break;
		case REFRESHING:
			arrowImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsText.setText(R.string.pull_to_refresh_refreshing_label);
			// A top padding of 0 shows the whole header for as long as the refresh lasts.
			setHeadTop(0);
			break;
		default:
			arrowImage.setVisibility(View.VISIBLE);
			arrowImage.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsText.setText(R.string.pull_to_refresh_pull_label);
			setHeadTop(-headHeight);
			break;
		}
	}

	private void setHeadTop(int top) {
		headView.setPadding(headView.getPaddingLeft(), top, headView.getPaddingRight(),
				headView.getPaddingBottom());
	}
}
