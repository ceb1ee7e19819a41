/*
 * Switches between a sign-in prompt and a paged list of the member's reports each time the screen
 * resumes or a sign-in from its button succeeds. getContentView builds both views and makes this
 * fragment the list's load callback, so every refresh or next-page request from the list comes
 * back through onLoadMore. onLoadMore first fills an empty list from the stored copy of the first
 * page, then asks the server. A refreshed answer replaces the rows and becomes the new stored
 * copy, while a later page is appended. The stored copy is keyed by the full request URL.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenbefen.android.factory.adapter.ContributeStyle4Adapter;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.ContributeBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modcontributestyle4.R;
import com.zenbefen.android.factory.parse.ContributeJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The "mine" tab of the report module: the signed-in user's own reports, newest first, through
 * the module's contribute_my api, paged, with the first page cached. Signed out, it shows a
 * prompt whose button signs in.
 */
public class ModContributeStyle4MineFragment extends BaseSimpleFragment implements DataLoadListener {

    /**
     * showLoginState makes exactly one of this layout and mContributeList visible, depending on
     * whether Variable.SETTING_USER_TOKEN is empty.
     */
    private View login_layout;
    private Button submit_login_btn;
    private ListViewLayout mContributeList;
    private ContributeStyle4Adapter adapter;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        mContentView = mLayoutInflater.inflate(R.layout.contribute_style4_mine_layout, null);
        login_layout = mContentView.findViewById(R.id.login_layout);
        submit_login_btn = (Button) mContentView.findViewById(R.id.submit_login_btn);
        // The button takes the module's button color, with #2f8dd2 passed as the default.
        submit_login_btn.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#2f8dd2"));

        // Built in code rather than taken from the layout. It is inserted below as the root's
        // first child, so the inflated root must be a ViewGroup.
        mContributeList = new ListViewLayout(mContext, null, 0, 0);
        mContributeList.setListLoadCall(this);
        adapter = new ContributeStyle4Adapter(mContext, sign);
        mContributeList.setAdapter(adapter);
        mContributeList.setEmptyText(Util.getString(mContext, R.string.contribute_mine_empty));
        mContributeList.setEmptyTextColor("#999999");
        mContributeList.setEmptyHeadImage(R.drawable.default_null_icon);
        // Paging stays off until an answer arrives with a full page of DEFAULT_COUNT rows.
        mContributeList.getListView().setPullLoadEnable(false);
        mContributeList.getListView().setDividerHeight(0);
        ((ViewGroup) mContentView).addView(mContributeList, 0);

        submit_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                    @Override
                    public void onLoginSuccess(Context context) {
                        // Switches to the list and starts its load right after sign-in, without
                        // waiting for the next onResume.
                        showLoginState();
                    }
                });
            }
        });
        // Unregistered in onDestroy.
        LoginUtil.getInstance(mContext).register(this);
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the token on every return to the screen, so a sign-in or sign-out made
        // elsewhere shows here.
        showLoginState();
    }

    /** Shows the login prompt while signed out, else the list, loading it the first time. */
    private void showLoginState() {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            Util.setVisibility(login_layout, View.VISIBLE);
            Util.setVisibility(mContributeList, View.GONE);
        } else {
            Util.setVisibility(login_layout, View.GONE);
            Util.setVisibility(mContributeList, View.VISIBLE);
            mContributeList.firstLoad();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance(mContext).unregister(this);
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        // A refresh always asks from the start, and a next page asks from the number of rows held:
        // with 20 rows shown, the request carries offset 20.
        int offset = isRefresh ? 0 : adapter.getCount();
        // The member's id keeps one member's cached page from showing for another.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", Variable.SETTING_USER_ID);
        params.put("offset", String.valueOf(offset));
        params.put("count", String.valueOf(Variable.DEFAULT_COUNT));
        final String url = ConfigureUtils.getUrl(api_data, "contribute_my", params);

        // The stored first page is used only when a refresh meets an empty list, so rows already
        // on screen are not doubled. The network request follows in every case.
        if (isRefresh && adapter.isEmpty()) {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<ContributeBean> list = ContributeJsonUtil.getSubmitList(dbListBean.getData());
                if (list.size() != 0) {
                    adapter.appendData(list);
                    xListLayout.setRefreshTime(dbListBean.getSave_time());
                    xListLayout.showData(false);
                }
            }
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // An invalid answer ends paging and leaves the rows as they were, including any
                // that came from the stored copy.
                if (!ValidateHelper.isValidData(mActivity, result)) {
                    xListLayout.setPullLoadEnable(false);
                    xListLayout.showData(true);
                    return;
                }
                ArrayList<ContributeBean> list = ContributeJsonUtil.getSubmitList(result);
                if (isRefresh) {
                    // Drops the rows shown from the stored copy or an earlier load before the
                    // fresh page is appended. The raw answer then replaces the stored copy under
                    // the same URL.
                    adapter.clearData();
                    Util.save(fdb, DBListBean.class, result, url);
                    xListLayout.updateRefreshTime();
                } else if (list.size() == 0) {
                    showToast(Util.getString(mContext, R.string.no_more_data));
                }
                adapter.appendData(list);
                // A short page means the server has no more. For a page size of 20, an answer of
                // 12 rows turns paging off.
                xListLayout.setPullLoadEnable(list.size() >= Variable.DEFAULT_COUNT);
                xListLayout.showData(true);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The adapter is not cleared here, so rows already loaded stay in it while the
                // failure state and error message show.
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }
}
