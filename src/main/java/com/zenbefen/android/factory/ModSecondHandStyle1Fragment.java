/*
 * Hosts the second-hand module as two bottom tabs, All and Mine, which swap child fragments into a
 * content frame. A send button opens the editor and may require login first. An action-bar menu
 * text opens the user's collection and is shown only while the Mine tab is active. getContentView
 * builds the views and picks the starting tab from the inherited index by simulating a tab click.
 * It also registers the fragment with LoginUtil, and onDestroy removes that registration.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modsecondhandstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModSecondHandStyle1Fragment extends BaseSimpleFragment {
    public static final int MY_COLLECT = 1;

    private FrameLayout second_hand1_content_fl;

    private ImageView second_hand1_send_iv;

    private LinearLayout second_hand1_bottom_left_ll;
    private ImageView second_hand1_all_iv;
    private LinearLayout second_hand1_bottom_right_ll;
    private ImageView second_hand1_mine_iv;

    private List<ImageView> mTabImgs = null;

    /**
     * These arrays run in parallel with mTabImgs by position: entry 0 is the All tab and entry 1
     * is the Mine tab, holding the normal and pressed icons.
     */
    private int[] mTabCommon = {R.drawable.second_hand_tab_newest_normal, R.drawable.second_hand_tab_mine_normal};
    private int[] mTabClicked = {R.drawable.second_hand_tab_newest_pressed, R.drawable.second_hand_tab_mine_pressed};

    private int clickColor;
    private TextView collectTv;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = inflater.inflate(R.layout.second_hand1_layout, null);
        clickColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff");
        // The order matters here. mTabImgs needs the views that were just found, and performClick
        // below needs the listeners to be attached already.
        assignViews();
        initViews();
        setListeners();

        // Any index other than 1 falls back to the All tab.
        switch (index) {
            case 0:
                second_hand1_bottom_left_ll.performClick();
                break;
            case 1:
                second_hand1_bottom_right_ll.performClick();
                break;
            default:
                second_hand1_bottom_left_ll.performClick();
                break;
        }

        LoginUtil.getInstance(mContext).register(this);//登录刷新状态

        return mContentView;
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setDividerColor(Color.parseColor("#dcdcdc"));
        collectTv = new TextView(mContext);
        collectTv.setText(R.string.second_hand_collect);
        collectTv.setTextSize(16);
        // The title colour comes from the module's own setting if it has one, and otherwise from
        // the app-wide navigation bar title colour, with white as the final default.
        collectTv.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff")));
        collectTv.setGravity(Gravity.CENTER);
        collectTv.setSingleLine();
        collectTv.setPadding(0, 0, Util.toDip(5), 0);
        actionBar.addMenu(MY_COLLECT, collectTv, false);
        // The initial visibility matches the starting tab. replaceFragment then keeps it in step
        // whenever the tab changes.
        Util.setVisibility(collectTv, View.GONE);
        if(index == 1){
            Util.setVisibility(collectTv, View.VISIBLE);
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case MY_COLLECT:
                // Without a user token, a toast asks the user to log in. One second later the
                // login screen opens, and after a successful login the collection screen opens.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {//未登录
                    showToast(getResources().getString(R.string.second_hand_login_first), 0);
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                                @Override
                                public void onLoginSuccess(Context mContext) {
                                    Go2Util.goTo(mContext, Go2Util.join(sign, "ModSecondHandStyle1Collect", null), "", "", null);
                                }
                            });
                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                    // This break is reached only when no token is present; with a token, control
                    // runs on into case HogeActionBar.BACK and also calls super.onMenuClick.
                    break;
                } else {
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ModSecondHandStyle1Collect", null), "", "", null);
                }
            case HogeActionBar.BACK:
                super.onMenuClick(mid, v);
                break;
        }
    }

    private void assignViews() {

        second_hand1_content_fl = (FrameLayout) mContentView.findViewById(R.id.second_hand1_content_fl);
        second_hand1_send_iv = (ImageView) mContentView.findViewById(R.id.second_hand1_send_iv);
        // The two bottom LinearLayouts are the click targets, while the ImageViews inside them
        // only show the tab state.
        second_hand1_bottom_left_ll = (LinearLayout) mContentView.findViewById(R.id.second_hand1_bottom_left_ll);
        second_hand1_all_iv = (ImageView) mContentView.findViewById(R.id.second_hand1_all_iv);
        second_hand1_bottom_right_ll = (LinearLayout) mContentView.findViewById(R.id.second_hand1_bottom_right_ll);
        second_hand1_mine_iv = (ImageView) mContentView.findViewById(R.id.second_hand1_mine_iv);
    }


    private void initViews() {
        mTabImgs = new ArrayList<ImageView>();
        mTabImgs.add(second_hand1_all_iv);
        mTabImgs.add(second_hand1_mine_iv);
    }

    private void setListeners() {
        TabClickListener mTabClickListener = new TabClickListener();
        second_hand1_bottom_left_ll.setOnClickListener(mTabClickListener);
        second_hand1_bottom_right_ll.setOnClickListener(mTabClickListener);

        second_hand1_send_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitAction();

            }
        });
    }


    private class TabClickListener implements View.OnClickListener {
        /**
         * This field hides the fragment's own index and starts at -1. That value matches neither
         * tab, so the first click, including the simulated one in getContentView, always goes
         * through.
         */
        private int index = -1;

        @Override
        public void onClick(View v) {
            int tempIndex = -1;
            if (v == second_hand1_bottom_left_ll) {
                tempIndex = 0;
            } else if (v == second_hand1_bottom_right_ll) {
                tempIndex = 1;
            } else {
                // Clicks from any view other than the two tabs are ignored.
                return;
            }
            // Clicking the tab that is already selected does nothing. Otherwise the clicked tab
            // gets its pressed icon, the other tab gets its normal icon, and the content is
            // swapped.
            if (tempIndex != index) {
                index = tempIndex;
                for (int i = 0; i < mTabImgs.size(); i++) {

                    if (i == index) {
                        ThemeUtil.setImageResource(mContext, mTabImgs.get(i), mTabClicked[i]);
                    } else {
                        ThemeUtil.setImageResource(mContext, mTabImgs.get(i), mTabCommon[i]);
                    }
                }

                // A fragment created earlier for this tab is reused from fragMap. A new one is
                // created only on the first visit.
                if (fragMap.get(index + "") != null) {
                    replaceFragment(fragMap.get(index + ""), index + "");
                } else {
                    switch (index) {
                        case 0:
                            replaceFragment(new ModSecondHandStyle1AllFragment(), index + "");
                            break;
                        case 1:
                            replaceFragment(new ModSecondHandStyle1MineFragment(), index + "");
                            break;
                        default:
                            replaceFragment(new ModSecondHandStyle1AllFragment(), index + "");
                            break;

                    }
                }
            }
        }

    }


    /**
     * Holds the child fragments keyed by tab tag, "0" for All and "1" for Mine.
     */
    private Map<String, Fragment> fragMap = new HashMap<>();

    private void replaceFragment(Fragment target, String tag) {

        // Only tag "1", the Mine tab, shows the collection menu text.
        if (TextUtils.equals("1", tag)) {
            Util.setVisibility(collectTv, View.VISIBLE);
        } else {
            Util.setVisibility(collectTv, View.GONE);
        }

        // Each target, whether new or reused, gets a fresh Bundle with the module sign before it
        // is stored and swapped into the content frame.
        Bundle bd = new Bundle();
        bd.putString("sign", sign);
        target.setArguments(bd);

        fragMap.put(tag, target);
        FragmentTransaction fm = getChildFragmentManager().beginTransaction();
        fm.replace(R.id.second_hand1_content_fl, target);
        fm.commit();
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }


    private void onSubmitAction() {

        // Login is enforced only when the module attribute need_secondhand_login is exactly "1".
        // Any other value, including a missing attribute, opens the editor directly.
        if (TextUtils.equals("1", ConfigureUtils.getMultiValue(module_data, "attrs/need_secondhand_login", ""))) {
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {//未登录
                showToast(getResources().getString(R.string.second_hand_login_first), 0);
                // The login screen opens one second after the toast. After a successful login, the
                // user goes straight on to the editor.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                            @Override
                            public void onLoginSuccess(Context mContext) {
                                Go2Util.goTo(mContext, Go2Util.join(sign, "ModSecondHandStyle1Edit", null), "", "", null);
                            }
                        });
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            } else {
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModSecondHandStyle1Edit", null), "", "", null);
            }
        } else {
            Go2Util.goTo(mContext, Go2Util.join(sign, "ModSecondHandStyle1Edit", null), "", "", null);
        }


    }

    @Override
    public void left2Right() {

    }

    /**
     * Clears the support library's child fragment manager after detaching.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // If the field cannot be found or set, the checked exception is rethrown unchecked, so the
        // failure surfaces during detach.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregisters the fragment that getContentView registered for login updates.
        LoginUtil.getInstance(mContext).unregister(this);
    }
}
