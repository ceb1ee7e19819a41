/*
 * Hosts a two-tab contribution screen with a bottom tab bar and a floating publish button.
 * getContentView inflates the layout, reads the highlight colour and recording limit from
 * module_data, wires views and listeners, then simulates a click on the tab chosen by index so
 * that TabClickListener loads the first child fragment into contribute2_content. Each tab's child
 * fragment is built once and kept in fragmentMap, so switching back reuses it. The send button,
 * optionally gated behind login, toggles a lazily built arc menu whose four icons open the text
 * editor or the camera. The fragment registers with LoginUtil when its view is built and
 * unregisters in onDestroy.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modcontributestyle4.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.GuideDialog;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.library.FloatingActionMenu;
import com.library.SubActionButton2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModContributeStyle4Fragment extends BaseSimpleFragment {
    private TextView contribute_all_tv;
    private TextView contribute_mine_tv;
    private LinearLayout contribute_bottom_left;
    private LinearLayout contribute_bottom_right;
    private ImageView contribute2_send_img;
    private ImageView contribute_all_img;
    private ImageView contribute_mine_img;
    private FrameLayout contribute2_content;
    private View contribute_publish_btn_shade;
    private List<TextView> mTabTexts = null;
    private List<ImageView> mTabImgs = null;
    /**
     * Idle and selected tab icons, indexed like mTabImgs; TabClickListener picks mTabClicked[i]
     * for the chosen tab and mTabCommon[i] for the other one.
     */
    private int mTabCommon[] = {R.drawable.modcontributestyle4_tabbar_new,
            R.drawable.modcontributestyle4_tabbar_my};
    private int mTabClicked[] = {R.drawable.modcontributestyle4_tabbar_new_active,
            R.drawable.modcontributestyle4_tabbar_my_active};
    private int clickColor;
    private int video_max_time;
    /**
     * Child fragments keyed by tab index as a string ("0" or "1"), filled by replaceFragment so
     * each tab's fragment is created once and reused on later switches.
     */
    private Map<String, Fragment> fragmentMap = new HashMap<>();

    @Override
    protected View getContentView(LayoutInflater layoutInflater) {
        mContentView = layoutInflater.inflate(R.layout.contribute_style4_layout, null);
        // The base class's action bar is hidden both by flag and by visibility, although
        // isBelowActionBar still returns true.
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        // The selected-tab text colour comes from module configuration and defaults to white when
        // the attribute is absent.
        clickColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff");
        // Maximum recording time later handed to the camera in gotoCamera; it is read as text and
        // converted, with 10 given to ConvertUtils.toInt as the fallback when the setting is
        // empty.
        video_max_time = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/hotShotRecordTime", ""), 10);

        /* 初始化布局 */
        assignViews();
        // initViews must run after assignViews, because the tab lists hold the views just looked
        // up, and setListeners must run before the performClick below so the click reaches
        // TabClickListener.
        initViews();
        setListeners();

        /* 初始化显示默认Fragment */
        switch (index) {
            // performClick goes through TabClickListener, so the opening tab is highlighted and
            // its fragment loaded exactly as a user tap would do it; only index 1 opens the
            // right-hand tab, and every other value falls back to the left one.
            case 0:
                contribute_bottom_left.performClick();
                break;
            case 1:
                contribute_bottom_right.performClick();
                break;
            default:
                contribute_bottom_left.performClick();
                break;
        }
        // Registered so login events reach this fragment; paired with the unregister call in
        // onDestroy.
        LoginUtil.getInstance(mContext).register(this);
        GuideDialog.checkNeedGuide(module_data,mContext,"guide_1080_1920_contribute_style4");
        return mContentView;
    }

    private void assignViews() {
        contribute2_content = (FrameLayout) mContentView.findViewById(R.id.contribute2_content);
        contribute2_send_img = (ImageView) mContentView.findViewById(R.id.contribute2_send_img);
        contribute_bottom_left = (LinearLayout) mContentView.findViewById(R.id.contribute_bottom_left);
        contribute_all_img = (ImageView) mContentView.findViewById(R.id.contribute_all_img);
        contribute_all_tv = (TextView) mContentView.findViewById(R.id.contribute_all_tv);
        contribute_bottom_right = (LinearLayout) mContentView.findViewById(R.id.contribute_bottom_right);
        contribute_mine_img = (ImageView) mContentView.findViewById(R.id.contribute_mine_img);
        contribute_mine_tv = (TextView) mContentView.findViewById(R.id.contribute_mine_tv);
        contribute_publish_btn_shade = mContentView.findViewById(R.id.contribute_publish_btn_shade);
    }

    /**
     * Order in both lists matches the tab index used by TabClickListener and by mTabCommon and
     * mTabClicked: position 0 is the left (all) tab and 1 the right (mine) tab.
     */
    private void initViews() {
        /* img 初始化 */
        mTabImgs = new ArrayList<>();
        mTabImgs.add(contribute_all_img);
        mTabImgs.add(contribute_mine_img);
        /* 底部切换按钮 字体数组*/
        mTabTexts = new ArrayList<>();
        mTabTexts.add(contribute_all_tv);
        mTabTexts.add(contribute_mine_tv);
    }

    private void setListeners() {
        TabClickListener mTabClickListener = new TabClickListener();
        contribute_bottom_left.setOnClickListener(mTabClickListener);
        contribute_bottom_right.setOnClickListener(mTabClickListener);
        //先判断是否开启了发布登录，开启了，再判断是否已经登录，然后决定是否弹出确认弹窗
        //没开启，就直接弹出窗口
        contribute2_send_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The login gate applies only when need_contribute_login is exactly "1"; any other
                // or missing value opens the menu directly.
                if(TextUtils.equals("1", ConfigureUtils.getMultiValue(module_data,
                        "attrs/need_contribute_login","" ))){
                    // An empty SETTING_USER_TOKEN counts as logged out.
                    if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
                        showToast("请登录后再报料", Toast.LENGTH_SHORT);
                        // The login screen opens one second after the toast through a delayed
                        // empty message, and after a successful login the menu opens anchored to
                        // the same send button.
                        new Handler(){
                            @Override
                            public void handleMessage(Message msg) {
                                LoginUtil.getInstance(mContext)
                                        .goLogin(sign, new ILoginListener() {
                                            @Override
                                            public void onLoginSuccess(Context mContext) {
                                                showMoreWindow(v);
                                            }
                                        });
                            }
                        }.sendEmptyMessageDelayed(0,1000);
                    }else{
                        showMoreWindow(v);
                    }
                }else{
                    showMoreWindow(v);
                }
            }
        });
    }

    /**
     * Text publishing opens the ModContributeStyle4Edit screen for this module's sign, then
     * collapses the menu.
     */
    private void onSubmitAction() {
        Go2Util.goTo(mContext,
                Go2Util.join(sign, "ModContributeStyle4Edit",
                        null), "", "", null);
        closeWindow();
    }

    /**
     * 底部Tab ： mTabTexts & mTabImgs
     */
    private class TabClickListener implements View.OnClickListener {
        /**
         * Last selected tab; it starts at -1 so the first click, including the performClick in
         * getContentView, always counts as a change, while repeated taps on the current tab are
         * ignored.
         */
        private int index = -1;

        @Override
        public void onClick(View v) {
            int tempIndex;
            if (v == contribute_bottom_left) {
                tempIndex = 0;
            } else if (v == contribute_bottom_right) {
                tempIndex = 1;
            } else {
                return;
            }
            if (tempIndex != index) {
                index = tempIndex;
                /* 遍历切换底部按钮的字体颜色 */
                for (int i = 0; i < 2; i++) {
                    if (i == index) {
                        mTabTexts.get(i).setTextColor(clickColor);
                        ThemeUtil.setImageResource(mContext,mTabImgs.get(i),mTabClicked[i]);
                    } else {
                        mTabTexts.get(i).setTextColor(Color.parseColor("#999999"));
                        ThemeUtil.setImageResource(mContext,mTabImgs.get(i),mTabCommon[i]);
                    }
                }

                // A cached fragment is passed back through replaceFragment, which resets its
                // arguments and commits a new replace; otherwise a new fragment is built for that
                // tab.
                if (fragmentMap.get("" + index) != null) {
                    replaceFragment(fragmentMap.get("" + index), "" + index);
                } else {
                    switch (index) {
                        case 0:
                            replaceFragment(new ModContributeStyle4AllFragment(), "" + index);
                            break;
                        case 1:
                            replaceFragment(new ModContributeStyle4MineFragment(), "" + index);
                            break;
                        default:
                            replaceFragment(new ModContributeStyle4AllFragment(), "" + index);
                            break;
                    }
                }
            }
        }
    }

    /**
     * 替换内容Fragment
     */
    private void replaceFragment(Fragment fragment, String key) {
        // Each call builds fresh arguments, sign plus HIDE_ACTIONBAR copied from this fragment's
        // own arguments, so getArguments() must not return null here.
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        bundle.putString("HIDE_ACTIONBAR", getArguments().getString("HIDE_ACTIONBAR"));
        fragment.setArguments(bundle);
        // Stored before the transaction so that later tab switches find the fragment in
        // fragmentMap.
        fragmentMap.put(key, fragment);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.contribute2_content, fragment);
        // commit schedules the replace, which swaps whatever child currently fills
        // contribute2_content for this fragment.
        transaction.commit();
    }

    @Override
    public void left2Right() {

    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // After detaching, the support library's private mChildFragmentManager field is set to
        // null by reflection; if the field is missing or cannot be written, the failure is
        // rethrown as an unchecked exception.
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
        LoginUtil.getInstance(mContext).unregister(this);
    }


    /**************** 发布方式弹框 ******************/
    private FloatingActionMenu centerBottomMenu;

    /**
     * The first call builds the menu and attaches it to the given view, and every call then
     * toggles it, closing it when open and opening it when closed; because of the null check, a
     * later call with a different view keeps the original anchor.
     */
    private void showMoreWindow(final View view) {
        if (centerBottomMenu == null) {
            // One builder serves all four sub-buttons, and each build call uses the content view
            // set just before it.
            SubActionButton2.Builder rLSubBuilder = new SubActionButton2.Builder(getActivity());

            ImageView rlIcon1 = new ImageView(mContext);
            ImageView rlIcon2 = new ImageView(mContext);
            ImageView rlIcon3 = new ImageView(mContext);
            ImageView rlIcon4 = new ImageView(mContext);
            ThemeUtil.setImageResource(mContext,rlIcon1,R.drawable.contribute_style4_publish_text_2x);
            ThemeUtil.setImageResource(mContext,rlIcon2,R.drawable.contribute_style4_publish_pic_2x);
            ThemeUtil.setImageResource(mContext,rlIcon3,R.drawable.contribute_style4_publish_video_2x);
            ThemeUtil.setImageResource(mContext,rlIcon4,R.drawable.contribute_style4_publish_record_2x);

            // Arc menu from 200 to 340 degrees with four publish buttons
            centerBottomMenu = new FloatingActionMenu.Builder(mContext)
                    .setStartAngle(200)
                    .setEndAngle(340)
                    .setRadius(Util.toDip(100))
                    .addSubActionView(rLSubBuilder.setContentView(rlIcon1).build(), Util.toDip(48), Util.toDip(48))
                    .addSubActionView(rLSubBuilder.setContentView(rlIcon2).build(), Util.toDip(48), Util.toDip(48))
                    .addSubActionView(rLSubBuilder.setContentView(rlIcon3).build(), Util.toDip(48), Util.toDip(48))
                    .addSubActionView(rLSubBuilder.setContentView(rlIcon4).build(), Util.toDip(48), Util.toDip(48))
                    .attachTo(view)
                    .build();

            // On open the send button rotates from 0 to 45 degrees and the shade appears; closing
            // reverses both.
            centerBottomMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
                @Override
                public void onMenuOpened(FloatingActionMenu menu) {
                    view.startAnimation(getRotateAnim(0, 45));
                    Util.setVisibility(contribute_publish_btn_shade, View.VISIBLE);
                }

                @Override
                public void onMenuClosed(FloatingActionMenu menu) {
                    view.startAnimation(getRotateAnim(45, 0));
                    Util.setVisibility(contribute_publish_btn_shade, View.GONE);
                }
            });

            // Icons map to actions in arc order: the text icon opens the editor, and the picture,
            // video and recording icons open the camera with index 0, 1 and 2.
            rlIcon1.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    onSubmitAction();
                }
            });
            rlIcon2.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    goDetailPublish(0);
                }
            });
            rlIcon3.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    goDetailPublish(1);
                }
            });
            rlIcon4.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    goDetailPublish(2);
                }
            });
        }
        if (centerBottomMenu.isOpen()) {
            centerBottomMenu.close(true);
        } else {
            centerBottomMenu.open(true);
        }
    }

    private void goDetailPublish(int index) {
        gotoCamera(index);
    }

    /**
     * Opens the camera for this sign with video_max_time as the recording limit, forwarding the
     * tapped icon's index and naming ModContributeStyle4Edit as the follow-on screen, then
     * collapses the menu.
     */
    private void gotoCamera(int index) {
        Go2Util.goCamera(mContext, sign, 9, video_max_time,
                180, true, true, true, index, false,
                "ModContributeStyle4Edit", true, true);
        closeWindow();
    }

    private void closeWindow() {
        // Does nothing if the menu was never built or is already closed; the shade is hidden here
        // as well as in onMenuClosed.
        if (centerBottomMenu != null && centerBottomMenu.isOpen()) {
            centerBottomMenu.close(true);
            Util.setVisibility(contribute_publish_btn_shade, View.GONE);
        }
    }
}
