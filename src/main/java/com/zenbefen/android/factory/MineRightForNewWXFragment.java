/*
 * Replaces the default list with a MineAdapter grid of COLUMNS columns, filled with a copy of the
 * configured entries. showUser extends the parent's refresh: without a token it clears the
 * adapter's user data, and with one it starts a member_detail request whose reply sets the user
 * and a comment count on the adapter. The adapter field is set in getAdapter, which the parent's
 * onCreateView calls, so showUser needs onCreateView to have run first.
 */
package com.zenbefen.android.factory;

import android.text.TextUtils;
import android.widget.ListAdapter;

import com.slidingmenu.lib.SlidingMenu;
import com.zenbefen.android.dachaowang.R;
import com.zenbefen.android.factory.adapter.MineAdapter;
import com.zenbefen.android.factory.bean.MineRemindBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

/**
 * The user centre of templateset1 and templateset2: the entries as a grid of icons, with the
 * signed-in user's counts (myData of the user's data, api member_detail) as their badges.
 */
public class MineRightForNewWXFragment extends MineRightForDefaultFragment {

    private static final int COLUMNS = 3;

    private MineAdapter adapter;

    public MineRightForNewWXFragment(SlidingMenu menu) {
        super(menu);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_right_wx;
    }

    @Override
    protected ListAdapter getAdapter() {
        adapter = new MineAdapter(mContext, COLUMNS);
        // A fresh ArrayList is built from entries, so the adapter is handed its own list rather
        // than the parent's field.
        adapter.appentItem(new ArrayList<ModuleBean>(entries));
        return adapter;
    }

    /** The icons change with the sign-in; signed in, the badges come with the user's data. */
    @Override
    protected void showUser() {
        super.showUser();
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            adapter.setDataBean(null);
        } else {
            // The request is asynchronous, so the notify just below redraws with the old data. The
            // badges come with a second notify when the reply arrives.
            loadUserData();
        }
        adapter.notifyDataSetChanged();
    }

    private void loadUserData() {
        // No error listener is given here, so a failed request leaves the badges as they were.
        DataRequestUtil.getInstance(mContext).request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "member_detail"),
                new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        // The reply may arrive after the fragment is detached or after sign-out.
                        // Both cases, and a response the helper rejects, are dropped, so stale
                        // user data is never shown.
                        if (!isAdded() || TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)
                                || !ValidateHelper.isHogeValidData(mContext, response)) {
                            return;
                        }
                        try {
                            // Only the first parsed user is used. An empty list leaves the adapter
                            // unchanged.
                            ArrayList<UserBean> users = JsonUtil.getSettingList(response);
                            if (users.isEmpty()) {
                                return;
                            }
                            UserBean user = users.get(0);
                            adapter.setDataBean(user);
                            if (user.getMyDate() != null) {
                                for (MineRemindBean remind : user.getMyDate()) {
                                    // Only entries marked pinglun feed the comment badge, and if
                                    // several match, the last one wins. The total is a string and
                                    // is converted with ConvertUtils.toInt.
                                    if ("pinglun".equals(remind.getMark())) {
                                        adapter.setCommentNum(ConvertUtils.toInt(remind.getTotal()));
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            // the grid keeps no badges
                        }
                    }
                }, null);
    }
}
