package com.zenbefen.android.factory.views.xlistview;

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

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-to-refresh header (hint, arrow, progress and last refresh time) and a
 * load-more footer. Pulling the header past its full height and letting go refreshes; with
 * pull-load enabled, scrolling to the end or tapping the footer loads more. Both are reported to
 * the IXListViewListener and end with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {
    /** The header opens by the finger's move divided by this. */
    private static final float OFFSET_RATIO = 1.8f;

    /**
     * READY means the header is pulled past its full height, and letting go starts a refresh.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;

    private LinearLayout mHeaderContainer;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private int mHeaderContentHeight;

    private View mFooterContent;
    private ProgressBar mFooterProgress;
    private TextView mFooterHint;

    private IXListViewListener mListener;
    private OnScrollListener mScrollListener;
    /**
     * -1 means no Y is known yet for the current gesture.
     */
    private float mLastY = -1;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private boolean mRefreshing;
    private boolean mPullLoadEnable;
    private boolean mPullLoading;

    public XListView(Context context) {
        super(context);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        mHeaderContainer = (LinearLayout) header.findViewById(R.id.xlistview_header_container);
        mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        // The pull threshold: opened past this height the header is READY, and a refresh holds it
        // open at this height.
        mHeaderContentHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
        // Not selectable, so the header row is not a clickable item. It still counts in getCount
        // and positions.
        addHeaderView(header, null, false);

        View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
        mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        // The footer is hidden while pull-load is off, so a tap can only start a load while it is
        // on.
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        mFooterContent.setVisibility(GONE);
        addFooterView(footer, null, false);

        // Loads more once the footer comes into view while the user scrolls or flings, and when
        // scrolling stops there; the scroll listener set from outside is told as well.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                if (scrollState == SCROLL_STATE_IDLE) {
                    loadMoreAtEnd();
                }
                if (mScrollListener != null) {
                    mScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll also fires on layout changes while idle; only a scroll in motion loads
                // here, and the end of a scroll is covered by onScrollStateChanged.
                if (mScrollState != SCROLL_STATE_IDLE) {
                    loadMoreAtEnd();
                }
                if (mScrollListener != null) {
                    mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Stored and told by the internal listener, never installed in its place.
        mScrollListener = listener;
    }

    /**
     * Sets the space above the first row and below the last one, in px.
     */
    public void init(int top, int bottom) {
        // Left and right padding stay as they are.
        setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /**
     * Turns loading more on or off; off hides the footer.
     */
    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        // Clears a running load's state, so a later stopLoadMore for it changes nothing.
        mPullLoading = false;
        mFooterProgress.setVisibility(GONE);
        mFooterHint.setText(R.string.xlistview_footer_hint_normal);
        mFooterContent.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * Shows the header refreshing, opened to the given height in px, without telling the
     * listener.
     */
    public void showRefreshProgress(int height) {
        mRefreshing = true;
        setHeaderState(STATE_REFRESHING);
        setHeaderVisibleHeight(height);
        // Scrolls to the header so the opened header is in view.
        setSelection(0);
    }

    /**
     * Ends a refresh: the header closes.
     */
    public void stopRefresh() {
        // Without a refresh running it does nothing, so a header the finger is pulling stays open.
        if (mRefreshing) {
            mRefreshing = false;
            setHeaderState(STATE_NORMAL);
            setHeaderVisibleHeight(0);
        }
    }

    /**
     * Ends a load of more rows: the footer shows its hint again.
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterProgress.setVisibility(GONE);
            mFooterHint.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    /**
     * Shows in the header when the data was last refreshed; time is a millis-since-epoch string.
     */
    public void setRefreshTime(String time) {
        // time must be a decimal number of milliseconds, or parseLong throws
        // NumberFormatException. It shows as month-day hour:minute in the default time zone.
        String text = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(time)));
        mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time, text));
        mHeaderTime.setVisibility(VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The gesture's first event may not arrive as ACTION_DOWN here, so the first event seen
        // gives the starting Y.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int visibleHeight = getHeaderVisibleHeight();
                // At the top of the list a pull down opens the header, and a push up closes it
                // again before the rows scroll.
                if (getFirstVisiblePosition() == 0 && (visibleHeight > 0 || deltaY > 0)) {
                    // Clamped at 0 on a push up. From 30 px open, a finger move of 36 px down
                    // opens it to 30 + 36 / 1.8 = 50 px.
                    visibleHeight = Math.max(0, (int) (visibleHeight + deltaY / OFFSET_RATIO));
                    setHeaderVisibleHeight(visibleHeight);
                    // During a refresh the header keeps its loading hint.
                    if (!mRefreshing) {
                        setHeaderState(visibleHeight > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
                    }
                    // Keeps the header row at the top while its height changes, so the rows do not
                    // scroll under the pull.
                    setSelection(0);
                }
                break;
            // Any other action, such as up or cancel, ends the pull.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A release past the full height starts a refresh, and only while none is
                    // running.
                    if (!mRefreshing && getHeaderVisibleHeight() > mHeaderContentHeight) {
                        mRefreshing = true;
                        setHeaderState(STATE_REFRESHING);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                    // A refresh keeps the header open at its full height; otherwise it closes.
                    if (mRefreshing) {
                        setHeaderVisibleHeight(mHeaderContentHeight);
                    } else {
                        setHeaderVisibleHeight(0);
                    }
                }
                break;
        }
        // The list still gets every event, so rows scroll once the header is closed.
        return super.onTouchEvent(ev);
    }

    private void loadMoreAtEnd() {
        // Requires a closed header and at least one data row (header and footer alone give
        // getCount 2), with the footer as the last visible position.
        if (mPullLoadEnable && getHeaderVisibleHeight() == 0
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    private void startLoadMore() {
        // One load at a time and none during a refresh; stopLoadMore or setPullLoadEnable clears
        // mPullLoading again.
        if (mPullLoading || mRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterProgress.setVisibility(VISIBLE);
        mFooterHint.setText(R.string.xlistview_footer_hint_loading);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private int getHeaderVisibleHeight() {
        // The opened height is the container's layout height, whose params must be
        // LinearLayout.LayoutParams for the cast below.
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }

    private void setHeaderState(int state) {
        if (state == STATE_REFRESHING) {
            // INVISIBLE rather than GONE keeps the arrow's space, so the hint does not shift.
            mHeaderArrow.setVisibility(INVISIBLE);
            mHeaderProgress.setVisibility(VISIBLE);
            mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        } else {
            mHeaderArrow.setVisibility(VISIBLE);
            mHeaderProgress.setVisibility(INVISIBLE);
            // Turned 180 degrees while READY.
            mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
            mHeaderHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
        }
    }
}
