package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.views.xlistview.XListView;

/**
 * One list page: an XListView filled by its DataLoadListener, with an empty view (image and
 * text) and a failure view whose tap retries. Refreshing (first load, pull, onRefresh) asks the
 * listener for onLoadMore(this, true), loading more for onLoadMore(this, false); the listener
 * fills the adapter and ends the load with showData or showFailure.
 */
public class ListViewLayout extends FrameLayout implements DataListView {
    private XListView mListView;
    private View mEmptyLayout;
    private ImageView mEmptyImage;
    private TextView mEmptyText;
    private View mFailureLayout;

    private DataListAdapter mAdapter;
    private DataLoadListener mListLoadCall;
    private TabData mTabData;
    private int mIndex;
    private boolean mIsLocal;
    private boolean mIsLoaded;
    private boolean mIsIgnoreEmpty;

    /**
     * topMargin and bottomMargin (px) keep the rows, the empty and the failure view clear of bars
     * drawn over the page.
     */
    public ListViewLayout(Context context, AttributeSet attrs, int topMargin, int bottomMargin) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.list_view_layout, this, true);
        mListView = (XListView) findViewById(R.id.list_layout_listview);
        mEmptyLayout = findViewById(R.id.list_layout_empty);
        mEmptyImage = (ImageView) findViewById(R.id.list_layout_empty_image);
        mEmptyText = (TextView) findViewById(R.id.list_layout_empty_text);
        mFailureLayout = findViewById(R.id.list_layout_failure);

        mListView.init(topMargin, bottomMargin);
        setMargins(mEmptyLayout, topMargin, bottomMargin);
        setMargins(mFailureLayout, topMargin, bottomMargin);

        mListView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                load(true);
            }

            @Override
            public void onLoadMore() {
                load(false);
            }
        });
        mFailureLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries through onRefresh, so the header shows its progress as on a pull.
                ListViewLayout.this.onRefresh();
            }
        });
    }

    private void setMargins(View view, int top, int bottom) {
        // The cast holds only while the view's parent is a FrameLayout.
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.topMargin = top;
        lp.bottomMargin = bottom;
        view.setLayoutParams(lp);
    }

    private void load(boolean isRefresh) {
        if (isRefresh) {
            // Any refresh, a pull too, counts as the first load, so a later firstLoad does
            // nothing.
            mIsLoaded = true;
        }
        // The failure view hides at once so it never stays up over a load in progress.
        mFailureLayout.setVisibility(GONE);
        // setListLoadCall must come before the first load, a pull or a tap on the failure view.
        mListLoadCall.onLoadMore(this, isRefresh);
    }

    public void setListLoadCall(DataLoadListener listLoadCall) {
        mListLoadCall = listLoadCall;
    }

    public void setAdapter(DataListAdapter adapter) {
        mAdapter = adapter;
        // showData and showFailure ask this adapter whether it is empty, so it must be set before
        // a load ends.
        mListView.setAdapter(adapter);
    }

    @Override
    public DataListAdapter getAdapter() {
        return mAdapter;
    }

    public XListView getListView() {
        return mListView;
    }

    public void setEmptyHeadImage(int drawableRes) {
        mEmptyImage.setImageResource(drawableRes);
    }

    public void setEmptyText(String text) {
        mEmptyText.setText(text);
    }

    public void setEmptyTextColor(String color) {
        // Color.parseColor takes forms like "#999999" and throws IllegalArgumentException on a
        // string it cannot read.
        mEmptyText.setTextColor(Color.parseColor(color));
    }

    /**
     * Whether the empty view stays hidden when the adapter is empty, as when the list's header
     * views hold content of their own.
     */
    public void setIsIgnoreEmpty(boolean isIgnoreEmpty) {
        mIsIgnoreEmpty = isIgnoreEmpty;
    }

    /**
     * The page's index in its pager.
     */
    public void setIndex(int index) {
        mIndex = index;
    }

    /**
     * Whether the listener may show cached data before the first answer.
     */
    public void setLocal(boolean isLocal) {
        mIsLocal = isLocal;
    }

    @Override
    public boolean isLocal() {
        return mIsLocal;
    }

    public void setTabData(TabData tabData) {
        mTabData = tabData;
    }

    @Override
    public TabData getTab() {
        return mTabData;
    }

    /**
     * Refreshes the page the first time it is shown; later calls do nothing.
     */
    public void firstLoad() {
        if (!mIsLoaded) {
            onRefresh();
        }
    }

    /**
     * Shows the header refreshing and asks the listener for the first page.
     */
    public void onRefresh() {
        mListView.showRefreshProgress(getResources().getDimensionPixelSize(R.dimen.xlistview_header_height));
        load(true);
    }

    /**
     * Puts the view above the rows, scrolling with them; the empty view then shows under it.
     */
    public void setHeaderView(View header) {
        mListView.addHeaderView(header);
        // The empty view must leave this layout first, since a view can have only one parent; in a
        // footer it then shows under the header and scrolls with it.
        removeView(mEmptyLayout);
        FrameLayout holder = new FrameLayout(getContext());
        holder.addView(mEmptyLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // false: the footer cannot be selected as a list item.
        mListView.addFooterView(holder, null, false);
    }

    @Override
    public void setSelection(int position) {
        mListView.setSelection(position);
    }

    @Override
    public void showRefreshProgress(int height) {
        mListView.showRefreshProgress(height);
    }

    @Override
    public void setRefreshTime(String saveTimeMillis) {
        mListView.setRefreshTime(saveTimeMillis);
    }

    @Override
    public void updateRefreshTime() {
        // The time is kept as milliseconds in a string, the form setRefreshTime takes.
        mListView.setRefreshTime(String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void showData(boolean finished) {
        mFailureLayout.setVisibility(GONE);
        // With finished false, as when rows come before the last answer, the header and footer
        // keep loading.
        if (finished) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
        }
        // The empty view needs all three: the load done, no rows, and empty not ignored.
        mEmptyLayout.setVisibility(finished && mAdapter.isEmpty() && !mIsIgnoreEmpty ? VISIBLE : GONE);
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        mListView.setPullLoadEnable(enable);
    }

    /**
     * Rows already shown stay; only an empty page shows the failure view.
     */
    @Override
    public void showFailure() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        if (mAdapter.isEmpty()) {
            // Hidden first so the empty and failure views never show together.
            mEmptyLayout.setVisibility(GONE);
            mFailureLayout.setVisibility(VISIBLE);
        }
    }
}
