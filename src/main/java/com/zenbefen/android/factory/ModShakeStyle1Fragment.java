/*
 * Runs a shake-to-win screen: a device shake spins three slot-machine wheels, sends the selected
 * channel id, the login token and the last known coordinates to the server, and settles the wheels
 * on the last three digits of the returned score before opening a result dialog. getContentView
 * builds the views, loads the channel list (which picks currentId and then fetches a per-channel
 * background), starts a location lookup and loads the sounds. Shakes go through onShake,
 * getShakeResult, showData and showShakeResultDialog. The flags running, isActive,
 * inCurrentFragment and needReShake are shared by these steps and by the lifecycle callbacks that
 * stop and resume shaking.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.widget.MMProgress;
import com.zenbefen.android.factory.adapter.ChannelBaseAdapter;
import com.zenbefen.android.factory.adapter.SlotMachineAdapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.ShakeBean;
import com.zenbefen.android.factory.bean.ShakeChannelBean;
import com.zenbefen.android.factory.bean.ShakeSpecialBean;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.listeners.ShakeListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modshakestyle1.R;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.YaoJsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.wheel.WheelView;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;

import java.util.List;

/**
 * InflateParams is suppressed because layouts are inflated with a null parent, and HandlerLeak
 * because changeChannelHandler is an anonymous inner Handler.
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class ModShakeStyle1Fragment extends BaseSimpleFragment implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, StickyListHeadersListView.OnStickyHeaderChangedListener{
    // Id of the text menu added in initActionBar and matched in onMenuClick.
    protected final int MENU_Rule = 2;
    private ShakeListener mShakeListener = null;
    private ImageView channel_img;
    private LinearLayout current_channel_layout;
    private ImageView shake_layout_bg;
    private TextView current_channel_change, current_channel_text;
    private WheelView wheel_1, wheel_2, wheel_3;
    private RelativeLayout main_layout, shake_layout_top;
    private ImageView shake_logo, shake_hand, shake_light;
    private AnimationDrawable animation;
    private Animation topInAnimation;
    private Animation bottomOutAnimation;
    private View view;
    private StickyListHeadersListView stickyList;
    private ImageView mIcon, mCloseIcon;
    private TextView mScoresType, mScores, mBrief1, mOkBtn, mShakeTip, shake_tip;
    private SoundPool soundPool;
    private int soundId_1, soundId_2, soundId_3;
    // Frames of the light animation, each shown for 500 ms in turn, looping.
    private int[] res = {R.drawable.shake_light_deep, R.drawable.shake_light_higher,};
    private Dialog mResultDialog, locationDialog;
    // Channel groups parsed from the tv_interact_sort response; only a non-empty list reaches
    // setListData.
    private List<ShakeBean> shakeBeanList;
    // 再次摇一摇
    private boolean needReShake = false;
    // Mirrors whether the fragment is on screen, as set by setUserVisibleHint and onHiddenChanged;
    // it gates shakes, the intro sound, the result dialog and resumeShake.
    private boolean inCurrentFragment = true;
    // The first location lookup runs without a progress dialog; either location callback sets this
    // false so later lookups show one.
    private boolean isFirstIn = true;
    // Once true, onGetLocation does nothing more; it is set only when a lookup succeeds and a
    // province name is known.
    private boolean location_is_add = false;
    // Sent as baidu_latitude and baidu_longitude; both stay empty until a location callback copies
    // the global values.
    private String latitude = "";
    private String longitude = "";
    // Selected channel; currentId is sent as sort_id in both the background and the result
    // requests.
    private String currentChannel;
    private String currentId;
    // Screen height copied in onCreate and used by initMainBody to size the channel panel.
    private int height;

    // True when a new draw may start; set false by onShake and back to true when the dialog is
    // closed, the request fails, a link result navigates away, a null bean reaches the dialog, or
    // resumeShake runs.
    private boolean running = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide animations for opening and closing the channel panel in viewAnimIn and
        // viewAnimOut.
        topInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_top);
        bottomOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_top);
        height = Variable.HEIGHT;
        // Without a login token on a visible screen, a toast is shown and the login page opens 800
        // ms later so the toast can be seen first.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) && inCurrentFragment) {
            showToast(getString(R.string.shake_login_tip), 0);
            Util.getHandler(mContext).postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoginUtil.getInstance(mContext).goLogin(sign, null);
                }
            }, 800);
        }
    }

    // Adds a text menu in the navigation bar colour, falling back to white, under id MENU_Rule,
    // and removes the menu with id 1.
    @Override
    protected void initActionBar() {
        super.initActionBar();
        TextView textView = Util.getNewTextView(mContext);
        textView.setText(getString(R.string.shake_actionBar_rule) + "   ");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map, "attrs/navBarTitleColor", "attrs/navBarTitleColor", "#ffffff"));
        actionBar.addMenu(MENU_Rule, textView, false);
        actionBar.removeMenu(1);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {
            case MENU_Rule:
                // Opening the rule page marks that a result arriving while the user is away must
                // not open a dialog; getShakeResult resets the wheels instead.
                needReShake = true;
                Bundle mBundle = new Bundle();
                mBundle.putString("ABOUT_TYPE", "3");
                mBundle.putString("url", ConfigureUtils.getUrl(api_data, "game_rule"));
                Go2Util.goTo(mContext, Go2Util.join(sign, "About", null), "", "", mBundle);
                break;
        }
    }

    // initViews must run first because every later step reads its fields, and view must be
    // assigned before initMainBody sizes it. The listener exists before setListener attaches to
    // it, and resumeShake then starts it. The LoginUtil registration is undone in onDestroy.
    @Override
    protected View getContentView(LayoutInflater mInflater) {
        mContentView = mInflater.inflate(R.layout.shake_main, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/globalBackground", "#ffffff"));
        initViews(mContentView);
        mShakeListener = new ShakeListener(getActivity());
        view = mContentView.findViewById(R.id.shake_channel_layout);
        initActionBar();
        String tip = ConfigureUtils.getMultiValue(module_data, "attrs/index_content", "");
        if (!TextUtils.isEmpty(tip)) {
            shake_tip.setText(tip);
        }
        initMainBody();
        // The wheels start at items 10, 11 and 10, the same positions showData uses when no score
        // is shown; only the third wheel's adapter is built with the special icon.
        initWheel(wheel_1, 10, false);
        initWheel(wheel_2, 11, false);
        initWheel(wheel_3, 10, true);
        setListener();
        initSound();
        getChannelData();
        onGetLocation();
        resumeShake("resume");

        LoginUtil.getInstance(mContext).register(this);

        return mContentView;
    }

    private void initViews(View view) {
        shake_layout_bg = (ImageView) view.findViewById(R.id.shake_layout_bg);
        current_channel_layout = (LinearLayout) view.findViewById(R.id.current_channel_layout);
        current_channel_text = (TextView) view.findViewById(R.id.current_channel_text);
        current_channel_change = (TextView) view.findViewById(R.id.current_channel_change);
        channel_img = (ImageView) view.findViewById(R.id.channel_img);
        shake_layout_top = (RelativeLayout) view.findViewById(R.id.shake_layout_top);
        shake_hand = (ImageView) view.findViewById(R.id.shake_hand);
        main_layout = (RelativeLayout) view.findViewById(R.id.main_layout);
        wheel_1 = (WheelView) view.findViewById(R.id.wheel_1);
        wheel_2 = (WheelView) view.findViewById(R.id.wheel_2);
        wheel_3 = (WheelView) view.findViewById(R.id.wheel_3);
        shake_light = (ImageView) view.findViewById(R.id.shake_light);
        shake_logo = (ImageView) view.findViewById(R.id.shake_logo);
        shake_tip = (TextView) view.findViewById(R.id.shake_tip);
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    /**
     * 主界面几块view处理
     */
    private void initMainBody() {
        // 手晃动动画
        Animation anim1 = AnimationUtils.loadAnimation(mContext, R.anim.shake_anim);
        shake_hand.startAnimation(anim1);

        /*顶部手摇区域容器 依据屏幕比例计算长宽*/
        int top_wid = (int) (Variable.WIDTH * 240 * 0.9 / 640);
        RelativeLayout.LayoutParams top_pm = new RelativeLayout.LayoutParams(top_wid, top_wid);
        top_pm.addRule(RelativeLayout.CENTER_HORIZONTAL);
        shake_layout_top.setLayoutParams(top_pm);

        // 手机的边框布局 依据屏幕比例计算长宽
        int width = (int) (Variable.WIDTH * 0.80);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        float rate = (float) (0.18 * Variable.DESITY + (3 - Variable.DESITY) * 0.17);
        params.topMargin = (int) (top_wid * rate / 0.9);
        main_layout.setLayoutParams(params);

        // 灯光闪动动画
        try {
            animation = new AnimationDrawable();
            for (int i = 0; i < res.length; i++) {
                animation.addFrame(getResources().getDrawable(res[i]), 500);
            }
            animation.setOneShot(false);
            shake_light.setImageDrawable(animation);
            animation.start();
        } catch (OutOfMemoryError e) {

        }

        // The channel panel fills the width; for a height of 1920 its height is (1920-180)/2.2+30
        // = 820.
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(Variable.WIDTH, (int) ((height - 180) / 2.2 + 30));

        view.setLayoutParams(p);
        stickyList = (StickyListHeadersListView) view.findViewById(R.id.channel_list);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        // The channel_empty view stands in for the list while the adapter has no rows.
        stickyList.setEmptyView(findViewById(R.id.channel_empty));
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
    }

    /* 获得背景图 */
    private void getBg() {
        String url = ConfigureUtils.getUrl(api_data, "get_lottery_bg") + "&sort_id=" + currentId;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String responseInfo) {
                List<ShakeSpecialBean> list = YaoJsonUtil.getShakeSpecialBeanList(responseInfo);
                if (list != null && list.size() > 0) {
                    setBg(list);
                } else {
                    ThemeUtil.setImageResource(mContext, shake_layout_bg, R.drawable.shake_bg);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ThemeUtil.setImageResource(mContext, shake_layout_bg, R.drawable.shake_bg);
            }
        });
    }

    // Only the first item of the list is used; the caller guarantees the list is not empty.
    private void setBg(List<ShakeSpecialBean> list) {
        ShakeSpecialBean bean = list.get(0);
        if (bean != null && bean.getBg() != null && !TextUtils.isEmpty(bean.getBg().getUrl())) {
            ImageLoaderUtil.loadingImg(mContext, bean.getBg().getUrl(), shake_layout_bg);
        } else {
            ThemeUtil.setImageResource(mContext, shake_layout_bg, R.drawable.shake_bg);
        }
    }

    /**
     * 控件监听
     */
    private void setListener() {
        // Tapping the current-channel bar opens or closes the channel panel.
        current_channel_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeShakemore();
            }
        });
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {

                // Shakes are ignored while the home menu is open or the screen is hidden. mContext
                // must implement HomeEvent for this cast.
                if (((HomeEvent) mContext).isMenuOpen() || !inCurrentFragment) {
                    return;
                }
                // Any accepted shake closes an open channel panel, even when no draw follows.
                if (view.getVisibility() == View.VISIBLE) {
                    viewAnimOut();
                }

                // A draw starts only when none is in flight or showing its dialog (running) and
                // the screen has not been stopped (isActive).
                if (running && isActive) {
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        showToast(getString(R.string.shake_login_for_shake), 0);
                        Util.getHandler(mContext).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoginUtil.getInstance(mContext).goLogin(sign, null);
                            }
                        }, 1000);

                        return;
                    }
                    // The listener is restarted, and needReShake is cleared because this draw's
                    // result is now wanted.
                    mShakeListener.stop();
                    mShakeListener.start();
                    needReShake = false;
                    running = false;
                    // Each wheel spins a random 100 to 599 items over up to 30000 ms; Math.random
                    // is below 1, so the cast gives at most 599. The spin is cut short by
                    // getShakeResult or showData.
                    wheel_1.scroll((int) (Math.random() * 500 + 100), 30000);
                    wheel_2.scroll((int) (Math.random() * 500 + 100), 30000);
                    wheel_3.scroll((int) (Math.random() * 500 + 100), 30000);

                    // Spin sound; it is stopped when a result is shown, the request fails, or
                    // stopShake runs during a draw.
                    soundPool.play(soundId_2, 1.0f, 1.0f, 0, 0, 1.0f);

                    getShakeResult();
                }
            }

            @Override
            public void onShakeOver() {

            }
        });
    }

    // Loads the channel groups. Success with data hands them to setListData, which sets currentId.
    // Failure only shows a toast that depends on whether the device is connected.
    private void getChannelData() {
        String url = ConfigureUtils.getUrl(api_data, "tv_interact_sort");
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String responseInfo) {
                shakeBeanList = YaoJsonUtil.getShakeList(responseInfo);
                if (shakeBeanList != null && shakeBeanList.size() > 0) {
                    setListData(shakeBeanList);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                } else {
                    showToast(R.string.no_connection, 100);
                }
            }
        });
    }

    /**
     * 摇奖反馈位置信息
     */
    private void onGetLocation() {
        if (!location_is_add) {
            if (!Util.isConnected()) {
                showToast(getResources().getString(R.string.no_connection), 0);
            } else {
                if (!isFirstIn) {
                    locationDialog = MMProgress.showProgress(mContext, getString(R.string.shake_get_location), true);
                }
                LocationUtil.getLocation(BaseApplication.getInstance(), new CurrentLocationListener() {
                    @Override
                    public void onReceiveLocationFail() {
                        isFirstIn = false;
                        if (locationDialog != null && locationDialog.isShowing()) {
                            locationDialog.dismiss();
                        }

                        longitude = Variable.LNG;
                        latitude = Variable.LAT;
                    }

                    @Override
                    public void onReceiveLocationSuccess(BDLocation location) {
                        isFirstIn = false;

                        if (locationDialog != null && locationDialog.isShowing()) {
                            locationDialog.dismiss();
                        }

                        longitude = Variable.LNG;
                        latitude = Variable.LAT;
                        // Without a province name, location_is_add stays false, so the next view
                        // creation asks again.
                        if (!TextUtils.isEmpty(Variable.LOCATION_PROVINCE_NAME)) {
                            location_is_add = true;
                        }
                    }
                });
            }
        }
    }

    // Requests the result with a 10000 ms timeout. On success the answer is held for 2000 ms so
    // the wheels spin visibly before settling. If the rule page was opened in between, the wheels
    // park at 12, 13 and 14 and no dialog opens. On failure the wheels and spin sound stop and
    // running is restored so the user can shake again.
    private void getShakeResult() {
        String url = ConfigureUtils.getUrl(api_data, "tv_interact") + "&access_token=" + Variable.SETTING_USER_TOKEN
                + "&sort_id=" + currentId + "&baidu_longitude=" + longitude + "&baidu_latitude=" + latitude;
        mDataRequestUtil.request(url, 10000, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(final String responseInfo) {
                Util.getHandler(mContext).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (needReShake) {
                            wheel_1.stopScrolling();
                            wheel_2.stopScrolling();
                            wheel_3.stopScrolling();
                            startWheel(12, 13, 14);
                        } else {
                            showData(responseInfo);
                        }
                    }
                }, 2000);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                wheel_1.stopScrolling();
                wheel_2.stopScrolling();
                wheel_3.stopScrolling();
                soundPool.stop(soundId_2);
                running = true;
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                } else {
                    showToast(R.string.no_connection, 100);
                }
            }
        });
    }

    // ValidateHelper turns the response into a status string. Its retry callback reruns the whole
    // request.
    private void showData(String responseInfo) {
        wheel_1.stopScrolling();
        wheel_2.stopScrolling();
        wheel_3.stopScrolling();
        ShakeBean shakeBean = null;
        String result = ValidateHelper.getHogeValidData(mContext, responseInfo, new ValidateHelper.IValidateListener() {
            @Override
            public void doNextAction() {
                getShakeResult();
            }
        });
        if (TextUtils.equals("success", result)) {
            List<ShakeBean> shakeList = YaoJsonUtil.getShakeList(responseInfo);
            if (shakeList != null && shakeList.size() > 0) {
                shakeBean = shakeList.get(0);
                // A result with link_switch "1" and an address opens that address instead of a
                // dialog and re-enables shaking at once.
                if (TextUtils.equals("1", shakeBean.getLink_switch()) && !TextUtils.isEmpty(shakeBean.getLink_address())) {
                    soundPool.stop(soundId_2);
                    startWheel(10, 11, 10);
                    Go2Util.goTo(mContext, "", shakeBean.getLink_address(), "", null);
                    running = true;
                    return;
                }
                String start_flag = shakeBean.getStart_flag();
                // Both "1" and "true" mean started and move the wheels to the score, and the
                // dialog below shows the score layout. A score that is not all digits leaves the
                // wheels at rest.
                if (TextUtils.equals(start_flag, "1") || TextUtils.equals(start_flag, "true")) {
                    char[] c = shakeBean.getScores().toCharArray();

                    if (c != null && c.length > 0 && TextUtils.isDigitsOnly(shakeBean.getScores())) {
                        int index3 = -1;    // 最后一个数字
                        int index2 = -1;    // 倒数第二个数字
                        int index1 = -1;    // 倒数第三个数字

                        // Worked example: scores "2580" gives indices 3, 2 and 1, so the wheels
                        // show 5, 8 and 0. Scores "7" leaves index1 and index2 at -1, which become
                        // 0, so the wheels show 0, 0 and 7.
                        index3 = c.length - 1;
                        if (c.length > 1) {
                            index2 = c.length - 2;
                        }
                        if (c.length > 2) {
                            index1 = c.length - 3;
                        }

                        index1 = index1 == -1 ? 0 : Integer.parseInt(c[index1] + "");
                        index2 = index2 == -1 ? 0 : Integer.parseInt(c[index2] + "");
                        index3 = index3 == -1 ? 0 : Integer.parseInt(c[index3] + "");

                        startWheel(index1, index2, index3);
                    } else {
                        startWheel(10, 11, 10);
                    }
                } else {
                    // A result that has not started parks the wheels at 12, 13 and 14.
                    startWheel(12, 13, 14);
                }

                soundPool.stop(soundId_2);
                showShakeResultDialog(shakeBean);
                soundPool.play(soundId_3, 1.0f, 1.0f, 0, 0, 1.0f);
                return;
            }
        }

        // Reached when the status is not "success" or the list is empty. For "bind", shakeBean
        // stays null, so the dialog call only restores running. Any other status becomes the
        // description, with an empty status or "success" replaced by the not-open text.
        startWheel(10, 11, 10);
        soundPool.stop(soundId_2);
        if (!TextUtils.equals("bind", result)) {
            shakeBean = new ShakeBean();
            if (TextUtils.isEmpty(result) || "success".equals(result)) {
                result = getString(R.string.shake_not_open);
            }
            shakeBean.setUn_start_desc(result);
        }

        showShakeResultDialog(shakeBean);
        soundPool.play(soundId_3, 1.0f, 1.0f, 0, 0, 1.0f);
    }

    // False from stopShake until resumeShake; checked before a draw starts, before the dialog is
    // built and again before it is shown.
    private boolean isActive = true;

    // One Dialog is kept and its content is rebuilt on each call. When the screen is hidden or
    // stopped this returns before the null check, so running stays false until resumeShake.
    private void showShakeResultDialog(ShakeBean shakeBean) {
        if (!inCurrentFragment || !isActive || getActivity().isFinishing()) {
            return;
        }
        if (shakeBean == null) {
            running = true;
            return;
        }
        if (mResultDialog == null) {
            mResultDialog = new Dialog(mContext, R.style.shakeResultDialog);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.shake_result_layout, null);

        // The dialog is 80% of the screen width, the same width as the phone frame in
        // initMainBody.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (Variable.WIDTH * 0.80), ViewGroup.LayoutParams.WRAP_CONTENT);
        mResultDialog.setContentView(view, params);

        mResultDialog.setCanceledOnTouchOutside(false);
        if (!isActive) {
            return;
        }
        Window window = mResultDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.AnimTopIn);

        mShakeTip = (TextView) view.findViewById(R.id.shake_result_tip);
        mBrief1 = (TextView) view.findViewById(R.id.shake_result_brief);
        mScores = (TextView) view.findViewById(R.id.shake_result_score);
        mScoresType = (TextView) view.findViewById(R.id.shake_result_type);
        mOkBtn = (TextView) view.findViewById(R.id.shake_result_button);
        mIcon = (ImageView) view.findViewById(R.id.shake_result_icon);
        // Score branch: empty fields show as blank text or are hidden. The icon is loaded at the
        // width*0.8-20 by width*0.32 size used in both branches.
        if (TextUtils.equals(shakeBean.getStart_flag(), "1") || TextUtils.equals(shakeBean.getStart_flag(), "true")) {//摇到了积分
            mScoresType.setText(Util.isEmpty(shakeBean.getScore_type()) ? "" : shakeBean.getScore_type());
            mScores.setText(Util.isEmpty(shakeBean.getScores()) ? "" : shakeBean.getScores());
            if (!Util.isEmpty(shakeBean.getSense_desc())) {
                mBrief1.setText(shakeBean.getSense_desc());
            } else {
                mBrief1.setVisibility(View.GONE);
            }
            if (!Util.isEmpty(shakeBean.getSense_tip())) {
                mShakeTip.setText(shakeBean.getSense_tip());
            } else {
                mShakeTip.setVisibility(View.GONE);
            }
            if (!Util.isEmpty(shakeBean.getSense_icon())) {
                ImageLoaderUtil.loadingImg(mContext, shakeBean.getSense_icon(), mIcon, (int) (Variable.WIDTH * 0.8 - 20), (int) (Variable.WIDTH * 0.32));
            }

        } else {    //未中奖
            // The brief is hidden only when a tip exists and the description is empty; otherwise
            // an empty description is replaced by the not-open text.
            if (!Util.isEmpty(shakeBean.getUn_start_tip()) && Util.isEmpty(shakeBean.getUn_start_desc())) {
                mBrief1.setVisibility(View.GONE);
            } else {
                if (Util.isEmpty(shakeBean.getUn_start_desc())) {
                    shakeBean.setUn_start_desc(getString(R.string.shake_not_open));
                }
                mBrief1.setText(shakeBean.getUn_start_desc());
            }

            if (!Util.isEmpty(shakeBean.getUn_start_tip())) {
                mShakeTip.setText(shakeBean.getUn_start_tip());
            } else {
                mShakeTip.setVisibility(View.GONE);
            }

            if (!Util.isEmpty(shakeBean.getUn_start_icon())) {
                ImageLoaderUtil.loadingImg(mContext, shakeBean.getUn_start_icon(), mIcon, (int) (Variable.WIDTH * 0.8 - 20), (int) (Variable.WIDTH * 0.32));
            }

        }
        // Both the button and the close icon dismiss the dialog and allow the next shake; touches
        // outside the dialog do not close it.
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mResultDialog.dismiss();
                running = true;
            }
        });
        mCloseIcon = (ImageView) view.findViewById(R.id.shake_result_close);
        mCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mResultDialog.dismiss();
                running = true;
            }
        });

        // The dialog is shown 400 ms later and checked again, since stopShake may have run in
        // between and nulled mResultDialog.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActive && mResultDialog != null) {
                    mResultDialog.show();
                }
            }
        }, 400);


    }

    /**
     * 切换频道列表的显示与隐藏
     */
    private void changeShakemore() {
        if (view.getVisibility() == View.GONE) {
            viewAnimIn();
        } else {
            viewAnimOut();
        }
    }

    private ChannelBaseAdapter channelBaseAdapter;

    // The first sub-channel of the first group becomes current. If that group has none and
    // currentId is still null, the group's own id is used. When a channel name was set, the bar
    // appears and the panel is toggled once after 2500 ms. The background is then loaded for the
    // chosen id.
    private void setListData(final List<ShakeBean> mList) {
        if (mList.get(0).getSubList() != null && mList.get(0).getSubList().size() > 0) {
            currentChannel = mList.get(0).getSubList().get(0).getName();
            if (!TextUtils.isEmpty(currentChannel)) {
                current_channel_text.setText(getString(R.string.shake_channel) + "  " + currentChannel);
            }
            currentId = mList.get(0).getSubList().get(0).getId();
        }

        channelBaseAdapter = new ChannelBaseAdapter(mContext, mList, changeChannelHandler);
        stickyList.setAdapter(channelBaseAdapter);
        if (!TextUtils.equals(current_channel_text.getText(), "")) {
            current_channel_layout.setVisibility(View.VISIBLE);

            Util.getHandler(mContext).postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeShakemore();
                }
            }, 2500);
        }
        if (currentId == null) {
            currentId = mList.get(0).getId();
        }
        getBg();
    }

    // The panel icon switches between the open and closed drawables so it matches the panel's
    // state.
    private void viewAnimIn() {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(topInAnimation);
        ThemeUtil.setImageResource(mContext, channel_img, R.drawable.shake_more_back);
    }

    private void viewAnimOut() {
        view.setVisibility(View.GONE);
        view.startAnimation(bottomOutAnimation);
        ThemeUtil.setImageResource(mContext, channel_img, R.drawable.shake_more);
    }

    @SuppressLint("NewApi")
    private void initSound() {
        // 声音池
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        // Sound 1 is the intro, sound 2 the spin and sound 3 the result; load is asynchronous, so
        // the intro waits for the completion listener.
        soundId_1 = soundPool.load(mContext, R.raw.shake_sound_1, 1);
        soundId_2 = soundPool.load(mContext, R.raw.shake_sound_2, 1);
        soundId_3 = soundPool.load(mContext, R.raw.shake_sound_3, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // The intro sound plays once, when it has loaded.
                if (inCurrentFragment && sampleId == soundId_1 && status == 0)
                    soundPool.play(soundId_1, 1.0f, 1.0f, 0, 0, 1.0f);
            }
        });
    }

    /**
     * 初始化老虎机滚轮
     */
    private void initWheel(WheelView wheel, int currentIndex, boolean showSpecialIcon) {
        SlotMachineAdapter adapter = new SlotMachineAdapter(mContext, showSpecialIcon);
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(currentIndex);
        wheel.setCyclic(true);
        wheel.setEnabled(false);
        wheel.setVisibleItems(2);
    }

    // Jumps each wheel straight to an item, which also ends a spin still in progress.
    private void startWheel(int index1, int index2, int index3) {
        wheel_3.setCurrentItem(index3);
        wheel_2.setCurrentItem(index2);
        wheel_1.setCurrentItem(index1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground re-arms shaking if the screen is visible; onPause disarms
        // it.
        resumeShake("hide");
    }

    @Override
    public void onPause() {
        super.onPause();
        stopShake("stop");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        inCurrentFragment = isVisibleToUser;
        Log.d("zl", "setUserVisibleHint：" + isVisibleToUser);
        if (isVisibleToUser) {
            resumeShake("hide");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("zl", "onHiddenChanged：" + hidden);
        // Hiding stops shaking and drops the dialog; showing again re-arms shaking.
        if (hidden) {
            inCurrentFragment = false;
            stopShake("hide");
        } else {
            inCurrentFragment = true;
            resumeShake("hide");
        }
    }

    // The spin sound is stopped only while a draw is in flight. The dialog is dismissed and
    // nulled, so the next result builds a fresh one.
    private void stopShake(String tag) {
        isActive = false;
        if (!running && soundPool != null) {

            soundPool.stop(soundId_2);
        }
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        if (animation != null) {
            animation.stop();
        }

        if (mResultDialog != null) {


            mResultDialog.dismiss();
            mResultDialog = null;
        }
    }

    // Does nothing while hidden. Otherwise it clears running, so a draw interrupted by a pause no
    // longer blocks the next shake.
    private void resumeShake(String tag) {
        if (inCurrentFragment) {
            isActive = true;
            running = true;
            if (mShakeListener != null) {

                mShakeListener.start();
            }
        }
    }

    // These header and item callbacks satisfy the listener interfaces and do nothing; channel
    // picks arrive through changeChannelHandler instead.
    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {

    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {

    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    // ChannelBaseAdapter posts message 11 with the picked ShakeChannelBean. The handler switches
    // currentId, reloads the background, updates the label and toggles the panel; other message
    // codes are ignored.
    private Handler changeChannelHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    ShakeChannelBean channelBean = (ShakeChannelBean) msg.obj;
                    if (channelBean != null) {
                        currentChannel = channelBean.getName();
                        currentId = channelBean.getId();
                        getBg();
                        current_channel_text.setText(getString(R.string.shake_channel) + "  " + channelBean.getName());
                        changeShakemore();
                    }
                    break;
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the LoginUtil registration made in getContentView.
        LoginUtil.getInstance(mContext).unregister(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view built its own sound pool.
        soundPool.release();
    }
}
