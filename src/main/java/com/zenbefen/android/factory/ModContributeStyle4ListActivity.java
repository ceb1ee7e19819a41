/*
 * Shows one list of contributions for a sort id passed in the launching bundle, with the title
 * taken from the same bundle. onCreate builds a ListViewLayout with a ContributeStyle4Adapter and
 * triggers a refresh; onLoadMore, which the list also calls back for paging, first fills an empty
 * list from the cached first page and then requests the contribute_show URL with an offset. A
 * successful refresh replaces the data and saves the response to fdb under its URL, while a
 * load-more appends, and paging stays enabled only while a page holds at least ten items.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;

import com.zenbefen.android.factory.adapter.ContributeStyle4Adapter;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.ContributeBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modcontributestyle4.R;
import com.zenbefen.android.factory.parse.ContributeJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.CustomToast;

import java.util.ArrayList;

public class ModContributeStyle4ListActivity extends BaseSimpleActivity implements DataLoadListener {
    private ContributeStyle4Adapter adapter;
    private ListViewLayout mContributeList;
    private String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContributeList = new ListViewLayout(mContext, null, 0, 0);
        // The layout calls onLoadMore on this activity through setListLoadCall.
        mContributeList.setListLoadCall(this);
        adapter = new ContributeStyle4Adapter(mContext, module_data.get("uniqueid"));
        mContributeList.setAdapter(adapter);

        mContributeList.setEmptyText("无发布数据");
        mContributeList.setEmptyTextColor("#999999");
        mContributeList.setEmptyHeadImage(R.drawable.default_null_icon);

        // Paging starts switched off and is switched on by the first response that returns ten or
        // more items.
        mContributeList.getListView().setPullLoadEnable(false);
        mContributeList.getListView().setDividerHeight(0);
        setContentView(mContributeList);

        // id is sent as sort_id in every request URL.
        id = bundle.getString("id");
        actionBar.setTitle(bundle.getString("title"));
        onLoadMore(mContributeList, true);
    }


    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // Without an adapter nothing is loaded or requested.
        final DataListAdapter adapter = xListLayout.getAdapter();
        if (adapter != null) {
            int offset = 0;
            // A refresh always starts at offset 0, while a load-more uses the current item count,
            // so with 20 items shown the next request asks for offset=20.
            if (!isRefresh) {
                offset = adapter.getCount();
            }
            final String url = ConfigureUtils.getUrl(api_data,"contribute_show")
                    +"&offset=" + offset + "&sort_id=" + id;
            // The cache is read only for a refresh into an empty list, so the saved first page is
            // shown while the network request is pending; the lookup uses the same URL key that
            // Util.save uses below.
            if (isRefresh && xListLayout.getAdapter().isEmpty()) {
                DBListBean bean = Util.find(fdb,
                        DBListBean.class, url);
                if (bean != null) {
                    ArrayList<ContributeBean> mList = ContributeJsonUtil.getSubmitList(bean.getData());
                    if (mList != null && mList.size() != 0) {
                        adapter.clearData();
                        xListLayout.showRefreshProgress((int)(Variable.DESITY*60));
                        xListLayout.setRefreshTime(bean.getSave_time());
                        adapter.appendData(mList);
                        xListLayout.showData(false);
                    }
                }
            }

            // A list in local mode stops after the cache step and makes no network request.
            if (xListLayout.isLocal()) {
                return;
            }
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String json) {
                    try {
                        // When the response fails validation, a refresh empties the list, while a
                        // load-more shows the no-more-data toast and turns paging off.
                        if (!ValidateHelper.isValidData(mActivity, json)) {
                            if (isRefresh) {
                                adapter.clearData();
                            }
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                                xListLayout.setPullLoadEnable(false);
                            }
                            return;
                        }
                        if (isRefresh) {
                            // Only refresh responses are cached, and all of them use offset 0,
                            // which matches the lookup above.
                            Util.save(fdb, DBListBean.class, json, url);
                        }

                        ArrayList<ContributeBean> dataList = ContributeJsonUtil.getSubmitList(json);
                        if (dataList.size() == 0) {
                            if (isRefresh) {
                                adapter.clearData();
                            }
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                            }
                        } else {
                            if (isRefresh) {
                                adapter.clearData();
                                xListLayout.updateRefreshTime();
                            }
                            adapter.appendData(dataList);
                        }
                        // Example: a page of 7 items turns further paging off, while a page of 10
                        // leaves it on.
                        xListLayout.setPullLoadEnable(dataList.size() >= 10);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // showData(true) runs whether parsing succeeds, returns early or throws.
                        xListLayout.showData(true);
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String msg) {
                    // A request error shows the list's failure state and the error message, and
                    // items already in the adapter are kept.
                    xListLayout.showFailure();
                    ValidateHelper.showFailureError(mActivity, msg);

                }
            });
        }
    }
}
