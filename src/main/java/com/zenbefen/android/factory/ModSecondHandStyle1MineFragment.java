/*
 * Shows the signed-in user's own second-hand listings in a refreshable list, or a login panel when
 * no user token is set. onResume picks which panel is visible and, when a token exists, replays
 * the visibility hint so the first page loads lazily once the tab is visible and the list is still
 * empty. onLoadMore builds the "my_second_hand" URL from the token, user id and offset, shows a
 * cached first page from fdb at once, then requests fresh data, replacing list and cache on
 * refresh or appending on paging. After a successful login the button's listener re-enters
 * onResume, which switches panels and starts that load.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.adapter.ModSecondHandStyle1Adapter;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SecondHandBean;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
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
import com.zenbefen.android.util.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ModSecondHandStyle1MineFragment extends BaseSimpleFragment implements RecyclerDataLoadListener {

    private LinearLayout login_layout;
    private RecyclerViewLayout xRefreshRecycleView;
    private Button submit_login_btn;
    private ModSecondHandStyle1Adapter adapter;
    /**
     * Radius of 5dp converted to pixels once per fragment instance.
     */
    private int corner = Util.dip2px(5);
    /**
     * Eight values because setCornerRadii takes an x and a y radius for each corner in turn, so
     * every corner gets the same rounding.
     */
    private float[] ALLCorner = new float[]{corner, corner, corner, corner, corner, corner, corner, corner};

    @Override
    protected View getContentView(LayoutInflater inflater) {
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        mContentView = mLayoutInflater.inflate(R.layout.second_hand1_mine_layout, null);
        assignViews();
        initViews();
        // Registration is matched by the unregister call in onDestroy.
        LoginUtil.getInstance(mContext).register(this);
        return mContentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 懒加载
        if (isVisibleToUser && xRefreshRecycleView != null) {
            if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                if (adapter != null && adapter.getAdapterItemCount() == 0) {
                    xRefreshRecycleView.showLoading();
                    onLoadMore(xRefreshRecycleView, true);
                }
            }
        }
    }

    private void assignViews() {
        xRefreshRecycleView = (RecyclerViewLayout) mContentView.findViewById(R.id.xRefreshRecycleView);
        submit_login_btn = (Button) mContentView.findViewById(R.id.submit_login_btn);
        login_layout = (LinearLayout) mContentView.findViewById(R.id.login_layout);
    }

    private void initViews() {
        submit_login_btn.setBackgroundDrawable(getModuleIconSelector());
        // The empty default means the colour comes only from the module's "attrs/listBackground"
        // setting.
        xRefreshRecycleView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", ""));
        adapter = new ModSecondHandStyle1Adapter(mContext, sign);
        xRefreshRecycleView.setListLoadCall(this);
        xRefreshRecycleView.setAdapter(adapter);
        // Paging stays off until a response returns a full page (see the setPullLoadEnable call in
        // successResponse).
        xRefreshRecycleView.setPullLoadEnable(false);
        xRefreshRecycleView.setItemAnimator(new DefaultItemAnimator());
        setListener();
    }

    /**
     * 获取模块图标selector
     */
    public StateListDrawable getModuleIconSelector() {
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setCornerRadii(ALLCorner);
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#2f8dd2"));

        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setCornerRadii(ALLCorner);
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        pressedDrawable.setColor(Color.parseColor("#dddddd"));

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, normalDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, normalDrawable);
        // StateListDrawable uses the first state set that matches, and the empty set matches any
        // state, so it must be added last as the fallback; added earlier it would hide the pressed
        // state.
        stateListDrawable.addState(new int[]{}, normalDrawable);

        return stateListDrawable;
    }

    private void setListener() {

        submit_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                    @Override
                    public void onLoginSuccess(Context mContext) {
                        // Calling onResume directly re-evaluates the panels with the new token and
                        // triggers the lazy load.
                        onResume();
                    }

                    @Override
                    public void onLoginCancel(Context mContext) {
                        ((BaseActivity) mContext).goBack();
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            Util.setVisibility(login_layout, View.VISIBLE);
            Util.setVisibility(xRefreshRecycleView, View.GONE);
        } else {
            Util.setVisibility(login_layout, View.GONE);
            Util.setVisibility(xRefreshRecycleView, View.VISIBLE);
            // Re-applying the current hint reruns the lazy-load check now that the list is
            // visible.
            setUserVisibleHint(getUserVisibleHint());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance(mContext).unregister(this);
    }

    @Override
    public void onLoadMore(RecyclerListener recyclerLayout, final boolean isRefresh) {

        if (adapter != null) {

            // Refresh always asks from 0; paging asks from the number of items already shown, e.g.
            // 20 items loaded gives offset=20.
            int offset = 0;
            if (!isRefresh) {
                offset = adapter.getAdapterItemCount();
            }

            Map<String, String> map = new HashMap<>();
            map.put("access_token", Variable.SETTING_USER_TOKEN);
            map.put("user_id", Variable.SETTING_USER_ID);
            map.put("offset", "" + offset);
            // The URL doubles as the cache key, so only the refresh URL with offset 0 is ever
            // saved and read back.
            final String url = ConfigureUtils.getUrl(api_data, "my_second_hand", map);

            // Cached data is shown only on a refresh into an empty list, so it never replaces rows
            // already on screen; the network response below still follows.
            if (isRefresh && recyclerLayout.getAdapter().isEmpty()) {
                DBListBean bean = Util.find(fdb, DBListBean.class, url);
                if (bean != null) {
                    ArrayList<SecondHandBean> records = SecondHandJsonUtil.getSubmitList(bean.getData());
                    if ((records != null && !(records.size() == 0))) {
                        adapter.clearData();
                        adapter.appendData(records);
                        xRefreshRecycleView.showData(true);
                    }
                }
            }

            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(final String response) {
                    // An invalid response ends loading and turns paging off without touching the
                    // existing rows.
                    if (!ValidateHelper.isValidData(mActivity, response, false)) {
                        xRefreshRecycleView.showData(false);
                        xRefreshRecycleView.setPullLoadEnable(false);
                        return;
                    }

                    ArrayList<SecondHandBean> items = SecondHandJsonUtil.getSubmitList(response);
                    if (items != null && items.size() > 0) {
                        if (isRefresh) {
                            adapter.clearData();
                            // Only a refreshed first page is cached, under the same URL used for
                            // the lookup above.
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                        adapter.appendData(items);
                        // A full page suggests more may follow: with DEFAULT_COUNT 20, 20 items
                        // enable paging and 12 disable it.
                        xRefreshRecycleView.setPullLoadEnable(items.size() >= Variable.DEFAULT_COUNT);
                    } else {
                        // No items on refresh clears the list and shows the empty view; no items
                        // while paging keeps the rows and shows a "no more data" toast.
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
                    xRefreshRecycleView.showData(false);
                    // The connection toast appears when offline or when the error text is empty;
                    // other errors end loading without a toast.
                    if (!Util.isConnected()) {
                        CustomToast.showToast(mActivity, R.string.error_connection, 100);
                    } else if (TextUtils.isEmpty(error)) {
                        CustomToast.showToast(mActivity, R.string.error_connection, 100);
                    }
                }
            });
        }
    }
}
