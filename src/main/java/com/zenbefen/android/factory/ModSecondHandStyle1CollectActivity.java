/*
 * Shows the signed-in user's second-hand listings in a refreshable list. The list is filled first
 * from a locally cached copy of the first page and then from the network. onCreate builds the
 * views in code and then starts an initial refresh through onLoadMore, which the list layout also
 * calls back for pull-to-refresh. Both the cache lookup and the cache write use the complete
 * request URL as their key.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.ModSecondHandStyle1Adapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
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

import java.util.ArrayList;

public class ModSecondHandStyle1CollectActivity extends BaseSimpleActivity implements RecyclerDataLoadListener {


    private RecyclerViewLayout xRefreshRecycleView;
    private ModSecondHandStyle1Adapter adapter;

    protected ViewGroup mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before setContentView because it is what creates mContentView.
        initViews();
        setContentView(mContentView);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setDividerColor(Color.parseColor("#dcdcdc"));
        actionBar.setTitle(Util.getString(R.string.second_hand_collect));
    }

    private void initViews() {

        mContentView = new RelativeLayout(mContext);

        xRefreshRecycleView = new RecyclerViewLayout(mContext);
        mContentView.addView(xRefreshRecycleView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));

        adapter = new ModSecondHandStyle1Adapter(mContext, sign);
        // Starting the adapter on an empty list keeps it empty at the first refresh, so onLoadMore
        // takes the cache branch and can show saved data at once.
        ArrayList<Object> list = new ArrayList<>();
        adapter.appendData(list);

        xRefreshRecycleView.setListLoadCall(this);
        xRefreshRecycleView.setAdapter(adapter);
        xRefreshRecycleView.setPullLoadEnable(false);//暂不加载更多
        xRefreshRecycleView.setItemAnimator(new DefaultItemAnimator());
        xRefreshRecycleView.showLoading();
        // Called directly with isRefresh true, so the first screen loads from offset 0 without
        // waiting for a pull gesture.
        onLoadMore(xRefreshRecycleView, true);


    }

    @Override
    public void onLoadMore(RecyclerListener recyclerLayout, final boolean isRefresh) {

        // A refresh always asks from offset 0, while paging continues after the items already
        // shown; for example, with 20 rows loaded the next request uses offset=20.
        int offset = isRefresh ? 0 : adapter.getAdapterItemCount();

        final String url = ConfigureUtils.getUrl(api_data, "second_hand_list") + "&show_my=1&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;

        // The cached page is shown only on a refresh into an empty list. The network request below
        // still runs and replaces this data if it succeeds.
        if (isRefresh && recyclerLayout.getAdapter().isEmpty()) {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<SecondHandBean> list = SecondHandJsonUtil.getSubmitList(dbListBean.getData());
                if (list != null && list.size() != 0) {
                    adapter.clearData();
                    adapter.appendData(list);
                    xRefreshRecycleView.showData(true);
                }
            }
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (!ValidateHelper.isValidData(mActivity, result, false)) {
                    adapter.clearData();
                    xRefreshRecycleView.showData(false);
                    xRefreshRecycleView.setPullLoadEnable(false);
                } else {
                    // A valid response is parsed again here. A refresh clears the old rows and
                    // stores the raw response under the offset-0 URL, and that stored copy is what
                    // the cache branch above reads next time.
                    ArrayList<SecondHandBean> list = SecondHandJsonUtil.getSubmitList(result);
                    if (list != null && list.size() > 0) {
                        if (isRefresh) {
                            adapter.clearData();
                            Util.save(fdb, DBListBean.class, result, url);
                        }
                        adapter.appendData(list);
                        // Further paging is allowed only when this page came back full, meaning it
                        // held at least Variable.DEFAULT_COUNT items. A short page marks the end
                        // of the list.
                        xRefreshRecycleView.setPullLoadEnable(list.size() >= Variable.DEFAULT_COUNT);
                    } else {
                        // An empty page means the list is empty on a refresh, but only that no
                        // more pages are left on a load-more.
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
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String result) {
                // On a network error, any rows already shown, including cached ones, are left as
                // they are.
                xRefreshRecycleView.showData(false);
            }
        });
    }

}
