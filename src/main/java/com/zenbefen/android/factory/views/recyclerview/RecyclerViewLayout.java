package com.zenbefen.android.factory.views.recyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;

/**
 * One recycler list page: a vertical RecyclerView in a SwipeRefreshLayout, filled by its
 * RecyclerDataLoadListener, with a loading view, an empty view and a failure view whose tap
 * retries. Pulling down asks the listener for onLoadMore(this, true); scrolling to the last row,
 * while loading more is enabled, for onLoadMore(this, false). The listener fills the adapter and
 * ends the load with showData or showFailure. The empty and failure views only cover a list with
 * no rows at all, so a header row stays visible.
 */
public class RecyclerViewLayout extends FrameLayout implements RecyclerListener {
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private View mFooterView;
    private View mLoadingView;
    private View mEmptyLayout;
    private View mFailureLayout;

    private BaseSimpleRecycleAdapter mAdapter;
    private RecyclerDataLoadListener mListLoadCall;
    private View mHeaderView;
    private boolean mPullLoadEnable;
    private boolean mIsLoadingMore;

    public RecyclerViewLayout(Context context) {
        this(context, null);
    }

    public RecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this frame, so the findViewById calls below find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.recycler_view_layout, this, true);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.recycler_layout_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_layout_recyclerview);
        mFooterView = findViewById(R.id.recycler_layout_footer);
        mLoadingView = findViewById(R.id.recycler_layout_loading);
        mEmptyLayout = findViewById(R.id.recycler_layout_empty);
        mFailureLayout = findViewById(R.id.recycler_layout_failure);

        // The default is vertical and not reversed; setLayoutManager can replace it.
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(true);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll that reaches the last adapter position asks for more. The
                // last position counts the header, so a header and 10 rows end at position 10. No
                // load-more starts while one runs or while a pull refresh is showing.
                if (dy > 0 && mPullLoadEnable && !mIsLoadingMore && !mRefreshLayout.isRefreshing()
                        && mAdapter != null
                        && mLayoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1) {
                    // Set before load, so a listener that ends the load before returning has its
                    // stopLoading clear the flag again.
                    mIsLoadingMore = true;
                    mFooterView.setVisibility(VISIBLE);
                    load(false);
                }
            }
        });
        mFailureLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading view shows until the listener ends the retry with showData or
                // showFailure.
                showLoading();
                load(true);
            }
        });
    }

    private void load(boolean isRefresh) {
        // Every load starts with the failure view hidden, whether it comes from a pull, the last
        // row or a retry tap.
        mFailureLayout.setVisibility(GONE);
        if (mListLoadCall != null) {
            mListLoadCall.onLoadMore(this, isRefresh);
        }
    }

    /**
     * Whether the list shows no row, neither data nor header.
     */
    private boolean hasNoRows() {
        // getItemCount includes the header, so a list holding only a header is not without rows.
        return mAdapter == null || mAdapter.getItemCount() == 0;
    }

    private void stopLoading() {
        // Ends both kinds of load at once, so the next pull or the next scroll to the last row can
        // ask again.
        mRefreshLayout.setRefreshing(false);
        mIsLoadingMore = false;
        mFooterView.setVisibility(GONE);
    }

    public void setListLoadCall(RecyclerDataLoadListener listLoadCall) {
        mListLoadCall = listLoadCall;
    }

    public void setAdapter(BaseSimpleRecycleAdapter adapter) {
        mAdapter = adapter;
        // The kept header goes to the adapter before the RecyclerView gets it. A null adapter is
        // only taken while no header is kept.
        if (mHeaderView != null) {
            adapter.setHeaderView(mHeaderView);
        }
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public BaseSimpleRecycleAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * The row shown above the data rows; kept for an adapter set later.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        if (mAdapter != null) {
            mAdapter.setHeaderView(headerView);
        }
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        mRecyclerView.setItemAnimator(animator);
    }

    /**
     * Lays the rows out with the layout manager, such as a reversed one that shows row 0 at the
     * bottom; loading more still follows the last row.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        // Only a LinearLayoutManager replaces the one the scroll listener asks for the last
        // visible row.
        if (layoutManager instanceof LinearLayoutManager) {
            mLayoutManager = (LinearLayoutManager) layoutManager;
        }
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView getRecyclerview() {
        return mRecyclerView;
    }

    /** Whether pulling the list down asks for onLoadMore(this, true). */
    public void setPullRefreshEnable(boolean enable) {
        // A disabled SwipeRefreshLayout ignores the pull, so onRefresh is never called.
        mRefreshLayout.setEnabled(enable);
    }

    /** Ends the pull's refreshing sign. */
    public void stopRefresh() {
        // Leaves the load-more flag and the footer as they are.
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        // Takes effect on the next scroll; a load-more already running goes on.
        mPullLoadEnable = enable;
    }

    /**
     * Hides the other two state views, so only the loading view shows.
     */
    public void showLoading() {
        mEmptyLayout.setVisibility(GONE);
        mFailureLayout.setVisibility(GONE);
        mLoadingView.setVisibility(VISIBLE);
    }

    @Override
    public void showData(boolean finished) {
        mLoadingView.setVisibility(GONE);
        mFailureLayout.setVisibility(GONE);
        // With finished false the refreshing sign and the footer stay, and the listener may
        // deliver more rows before it ends the load.
        if (finished) {
            stopLoading();
        }
        mEmptyLayout.setVisibility(finished && hasNoRows() ? VISIBLE : GONE);
    }

    /**
     * The refreshing sign and the footer stay as they are.
     */
    public void showEmpty() {
        mLoadingView.setVisibility(GONE);
        mFailureLayout.setVisibility(GONE);
        mEmptyLayout.setVisibility(VISIBLE);
    }

    /**
     * Rows already shown stay; only a list without rows shows the failure view.
     */
    @Override
    public void showFailure() {
        // Stopped first, so the next pull or scroll to the end can ask again even when the rows
        // stay.
        stopLoading();
        mLoadingView.setVisibility(GONE);
        if (hasNoRows()) {
            mEmptyLayout.setVisibility(GONE);
            mFailureLayout.setVisibility(VISIBLE);
        }
    }
}
