/*
 * Loads the first page as soon as its view is built, and reloads from offset 0 whenever the
 * matching event arrives. onLoadMore serves both refreshes and next pages. An empty list is first
 * filled from the stored first page, then the server's answer either replaces the items (refresh)
 * or is appended (next page). The stored copy is the raw answer kept under the full request URL.
 * The fragment is registered with EventUtil while its view is built and unregistered in onDestroy.
 */
package com.zenbefen.android.factory;

import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.adapter.ModSecondHandStyle1Adapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SecondHandBean;
import com.zenbefen.android.factory.modsecondhandstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.SecondHandJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;

import java.util.ArrayList;

/**
 * The "newest" tab of the second-hand module: everyone's items, newest first, through the
 * module's second_hand_list api, paged, with the first page cached. A new item posted by the
 * editor ("refrshList") reloads it.
 */
public class ModSecondHandStyle1AllFragment extends BaseSimpleFragment implements RecyclerDataLoadListener {

    private RecyclerViewLayout xRefreshRecycleView;
    private ModSecondHandStyle1Adapter adapter;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        actionBar.setHide_actionBar(true);
        xRefreshRecycleView = new RecyclerViewLayout(mContext);
        xRefreshRecycleView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        adapter = new ModSecondHandStyle1Adapter(mContext, sign);
        xRefreshRecycleView.setListLoadCall(this);
        xRefreshRecycleView.setAdapter(adapter);
        xRefreshRecycleView.setPullLoadEnable(false);
        xRefreshRecycleView.setItemAnimator(new DefaultItemAnimator());
        mContentView = xRefreshRecycleView;
        // Registered here so onEventMainThread receives events; onDestroy removes the
        // registration.
        EventUtil.getInstance().register(this);
        xRefreshRecycleView.showLoading();
        // The first load starts right away, and showLoading above covers the wait.
        onLoadMore(xRefreshRecycleView, true);
        return mContentView;
    }

    @Override
    public void onLoadMore(RecyclerListener recyclerLayout, final boolean isRefresh) {
        // Next pages start after the items held, so with 40 items the URL asks for offset 40 and
        // DEFAULT_COUNT more.
        int offset = isRefresh ? 0 : adapter.getAdapterItemCount();
        // The whole URL, offset and count included, is also the key of the stored copy, so only a
        // refresh URL built the same way finds the first page again.
        final String url = ConfigureUtils.getUrl(api_data, "second_hand_list") + "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;
        // Stored data is read only when a refresh meets an empty list, so an event-driven reload
        // over a filled list goes straight to the server.
        if (isRefresh && recyclerLayout.getAdapter().isEmpty()) {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<SecondHandBean> list = SecondHandJsonUtil.getSubmitList(dbListBean.getData());
                if (list.size() != 0) {
                    adapter.clearData();
                    adapter.appendData(list);
                    xRefreshRecycleView.showData(false);
                }
            }
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // An invalid answer turns paging off and keeps the current items.
                if (!ValidateHelper.isValidData(mActivity, result, false)) {
                    xRefreshRecycleView.showData(false);
                    xRefreshRecycleView.setPullLoadEnable(false);
                    return;
                }
                ArrayList<SecondHandBean> list = SecondHandJsonUtil.getSubmitList(result);
                if (list.size() > 0) {
                    // Only a non-empty refresh replaces both the items and the stored copy. An
                    // empty refresh clears the items but leaves the stored copy as it was.
                    if (isRefresh) {
                        adapter.clearData();
                        Util.save(fdb, DBListBean.class, result, url);
                    }
                    adapter.appendData(list);
                    // Paging stays on only for a full page: with a count of 20, 20 items back
                    // allow another request and 19 do not.
                    xRefreshRecycleView.setPullLoadEnable(list.size() >= Variable.DEFAULT_COUNT);
                } else {
                    if (isRefresh) {
                        adapter.clearData();
                        xRefreshRecycleView.showEmpty();
                    } else {
                        showToast(Util.getString(mContext, R.string.no_more_data));
                    }
                    xRefreshRecycleView.setPullLoadEnable(false);
                }
                xRefreshRecycleView.showData(true);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                xRefreshRecycleView.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // String.valueOf turns a null object into "null", so only an event whose object reads
        // "success" triggers the reload.
        if (EventUtil.isEvent(event, sign, "refrshList") && TextUtils.equals("success", String.valueOf(event.object))) {
            // Reloads from offset 0; the refresh path clears the old items once the answer has
            // items.
            onLoadMore(xRefreshRecycleView, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }
}
