/*
 * Shows a pull-to-refresh list of notices loaded page by page from the "tv_notice" API, with the
 * first page cached in the local database. getContentView builds the view and list only once,
 * registers this fragment as the list's load callback, and reuses them on later calls. onStart
 * starts a refresh until a network response has been handled. onLoadMore works out the page
 * offset, shows cached data at once for a refresh of an empty list, then requests the network
 * unless the list is local. The success handler replaces or appends items, and the error handler
 * shows the failure view.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.ShakeNoticeListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.NewsJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.CustomToast;

import java.util.ArrayList;
import java.util.Map;

public class ShakeNoticeFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {

    /**
     * Set to true in the success handler's finally block, even when parsing throws, and reset only
     * when the content view is rebuilt; after that, onStart no longer reloads.
     */
    private boolean dataIsInView = false;
    private ListViewLayout listViewLayout;
    private ShakeNoticeListAdapter adapter;
    /**
     * Style settings parsed from "_listStyleSet" and handed to the adapter.
     */
    private Map<String,String> list_data;
    private String title;

    public ShakeNoticeFragment(){
        super();
    }

    /**
     * The bundle must be non-null, since its "moduleTitle" is read without a check.
     */
    public ShakeNoticeFragment(Bundle bd){
        super();
        title = bd.getString("moduleTitle");
    }


    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The inflated view and its list are built once and reused across calls. The view is
        // detached from any previous parent before returning, because a view that still has a
        // parent cannot be added again.
        if(mContentView == null){
            mContentView = (RelativeLayout)inflater.inflate(R.layout.shake_notice_main,null);
            dataIsInView = false;
            list_data = ConfigureUtils.toMap(ConfigureUtils.getMultiValue(module_data,"_listStyleSet",""));
            initListView();
        }
        // These steps run on every call, so background and hidden loading/failure layouts are
        // reapplied even when the cached view is reused.
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/listBackground","#ffffff"));
        Util.setVisibility(mContentView.findViewById(R.id.space), View.GONE);
        initBaseViews(mContentView);
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);

        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    /**
     * The list is inserted at index 0 of the root layout, so the other children of the inflated
     * layout are drawn above it.
     */
    private void initListView(){
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0),Util.toDip(0));
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        // Registers this fragment so the list's pull actions call onLoadMore.
        listViewLayout.setListLoadCall(this);
        adapter = new ShakeNoticeListAdapter(mContext, module_data, list_data, null, fdb, 0);
        listViewLayout.setAdapter(adapter);
        listViewLayout.setEmptyText(getString(R.string.shake_no_data));
        // Load-more stays off until a successful response returns at least five items.
        listViewLayout.getListView().setPullLoadEnable(false);
        ((ViewGroup) mContentView).addView(listViewLayout, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    @Override
    public void onStart() {
        super.onStart();
        if(!dataIsInView){
            onLoadMore(listViewLayout, true);
        }
    }


    /**
     * Reset on each call; the callback uses the final copy pageOffset, because a later onLoadMore
     * can overwrite this field before the response arrives.
     */
    int offset = 0;

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        if (null == adapter) {
            return;
        }
        // Going offline only shows a toast; the cache lookup and the request still go ahead.
        if(!Util.isConnected()){
            CustomToast.showToast(mContext, R.string.error_connection,100);
        }
        // Example: with 20 items shown, a load-more asks for "&offset=20", while a refresh always
        // asks for "&offset=0".
        offset = 0;
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        final String url = ConfigureUtils.getUrl(api_data,"tv_notice")+"&offset="+offset;
        final int pageOffset = offset;

        // The cache is keyed by the full URL, and only refresh responses are saved, so this lookup
        // only finds the offset 0 page and is used only when the list has no items yet.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                ArrayList<NewsBean> data = NewsJsonUtil.getNewsBeanList(fdb, bean.getData(), offset);
                if(data != null && data.size() != 0){
                    adapter.clearData();
                    // Shows the refresh indicator at 60 density-scaled pixels while the cached
                    // items are drawn.
                    xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                    xListLayout.setRefreshTime(bean.getSave_time());
                    adapter.appendData(data);
                    xListLayout.showData(false);
                }

            }
        }
        // For a local list, only the cached data above is shown and no request is made.
        if(!xListLayout.isLocal()) {

            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                        @Override
                        public void successResponse(String response) {
                            Util.setVisibility(mLoadingFailureLayout, View.GONE);
                            Util.setVisibility(mRequestLayout, View.GONE);
                            try {
                                if(ValidateHelper.isValidData(mActivity, response)){
                                    if (isRefresh) {
                                        // Only refresh responses are saved, so the cache always
                                        // holds the first page.
                                        Util.save(fdb, DBListBean.class, response, url);
                                    }

                                    ArrayList<NewsBean> data = NewsJsonUtil.getNewsBeanList(fdb, response,pageOffset);
                                    // An empty page clears the list on refresh, but on load-more
                                    // only shows a "no more data" toast and keeps the current
                                    // items.
                                    if (data == null || data.size() == 0) {
                                        if (!isRefresh) {
                                            showToast(getString(R.string.shake_no_more_data), Toast.LENGTH_SHORT);
                                        } else {
                                            adapter.clearData();
                                        }
                                    }else{
                                        if (isRefresh) {//刷新成功，清除历史数据
                                            adapter.clearData();
                                            xListLayout.updateRefreshTime();
                                        }
                                        xListLayout.setRefreshTime(System.currentTimeMillis()+"");
                                        adapter.appendData(data);
                                    }

                                    // Example: a page of 5 or more items enables load-more, while
                                    // 3 items or a null result disables it.
                                    xListLayout.setPullLoadEnable(data != null && data.size() >= 5);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }finally {
                                dataIsInView = true;
                                // Always runs, so the list leaves its loading state even if
                                // parsing threw.
                                xListLayout.showData(true);
                            }
                        }
                    },
                    new DataRequestUtil.ErrorResponseListener() {
                        @Override
                        public void errorResponse(String error) {
                            // On a failed request the list shows its failure state, and the error
                            // text is handed to ValidateHelper to report.
                            xListLayout.showFailure();
                            ValidateHelper.showFailureError(mActivity,error);
                        }
                    }
            );
        }
    }

}
