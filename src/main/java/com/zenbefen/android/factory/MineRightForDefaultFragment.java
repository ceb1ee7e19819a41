/*
 * Builds the right-hand user panel. onCreateView parses the configured entry list into entries,
 * sets the user line to start a login when no token is set, and gives the list view the adapter
 * from getAdapter. onResume and a successful login both call showUser, which refreshes the user
 * line from the shared Variable token and name. getLayoutId, getAdapter and showUser are the hooks
 * a subclass overrides to change the layout, the list's content and the refresh.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.slidingmenu.lib.SlidingMenu;
import com.zenbefen.android.dachaowang.R;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * The user centre in the right menu: the signed-in user's name, or a login entry, above the
 * user-centre entries of the global setting "usercenter", each opening its link.
 */
public class MineRightForDefaultFragment extends Fragment {

    /**
     * Serves as the prefix of the config key for the entry list and as the sign passed to the
     * login flow.
     */
    protected static final String SIGN = "usercenter";

    protected SlidingMenu menu;
    protected Context mContext;
    protected List<ModuleBean> entries;
    private TextView userView;

    public MineRightForDefaultFragment(SlidingMenu menu) {
        this.menu = menu;
    }

    protected int getLayoutId() {
        return R.layout.mine_right_default;
    }

    /**
     * Needs entries to be parsed first in onCreateView. It keeps the titles in the same order, so
     * a list position indexes entries directly.
     */
    protected ListAdapter getAdapter() {
        List<String> titles = new ArrayList<>();
        for (ModuleBean entry : entries) {
            titles.add(entry.getTitle());
        }
        return new ArrayAdapter<>(mContext, R.layout.mine_right_item, titles);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext and entries are set before getAdapter runs below, because getAdapter reads
        // both.
        mContext = getActivity();
        View view = inflater.inflate(getLayoutId(), container, false);
        // Falls back to an empty JSON array, so a missing setting gives an empty list rather than
        // null.
        entries = JSON.parseArray(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, SIGN + "/module", "[]"),
                ModuleBean.class);
        userView = (TextView) view.findViewById(R.id.mine_right_user);
        userView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap by a signed-in user does nothing; a login starts only when no token is
                // set.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(SIGN, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context context) {
                            showUser();
                        }
                    });
                }
            }
        });
        // Cast to AbsListView, so the layout may hold either a list or a grid widget.
        AbsListView list = (AbsListView) view.findViewById(R.id.mine_right_list);
        list.setAdapter(getAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // With the default adapter the position indexes entries directly, because the
                // titles were added in the same order.
                ModuleBean entry = entries.get(position);
                Go2Util.goTo(mContext, entry.getOutlink(), null, entry.getTitle(), null);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume picks up a sign-in or sign-out made on another screen while
        // this one was hidden.
        showUser();
    }

    /**
     * Reads the shared token and name on each call instead of caching them, so the line matches
     * the sign-in state at that moment.
     */
    protected void showUser() {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            userView.setText(R.string.user_login);
        } else {
            userView.setText(Variable.SETTING_USER_NAME);
        }
    }
}
