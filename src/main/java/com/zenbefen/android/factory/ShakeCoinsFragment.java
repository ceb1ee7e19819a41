/*
 * Runs a shake-to-earn-points screen. Starting a round: on each shake reported by the
 * ShakeListener, or in debug builds a tap on shake_tip, the fragment first checks for a user
 * token. It then starts the flowerview animation timer and requests a result for the selected
 * channel with the saved coordinates. Two seconds after the response arrives, showData parses it,
 * stopGold ends the animation, and a result dialog may appear. Confirming a positive score rolls
 * the digit wheels forward. The fields running, isActive, can_show_dialog and needReShake, set by
 * the shake, dialog and lifecycle methods, decide whether a new round or a dialog may start. Two
 * picker wheels, filled from the channel request, choose the channel id used by the background and
 * result requests.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.ShakeBean;
import com.zenbefen.android.factory.bean.ShakeChannelBean;
import com.zenbefen.android.factory.bean.ShakeSpecialBean;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.listeners.ShakeListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.WheelScrollUtil;
import com.zenbefen.android.factory.util.YaoJsonUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.wheel.OnWheelChangedListener;
import com.zenbefen.android.factory.wheel.WheelView;
import com.zenbefen.android.factory.wheel.WheelView2;
import com.zenbefen.android.factory.wheel.secondary.ArrayWheelAdapter;
import com.zenbefen.android.factory.wheel.secondary.WheelView3;
import com.zenbefen.android.factory.widget.MMProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressLint({"InflateParams", "HandlerLeak"})
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ShakeCoinsFragment extends BaseSimpleFragment
        implements
        OnWheelChangedListener {
    // Holds one WheelView2 per digit of the user's score, left to right; initWheelLayout,
    // showShakeResultDialog and startScroll rebuild or extend it.
    @InjectByName
    private LinearLayout wheels_layout;
    @InjectByName
    private TextView myscore_used;
    @InjectByName
    private ImageView main_image, shake_tip, myScore_img;
    @InjectByName
    private TextView gold_exchange_img;
    @InjectByName
    private RelativeLayout current_channel_layout, main_layout;
    @InjectByName
    private TextView current_channel_text;
    @InjectByName
    private LinearLayout myscore_layout;
    // Loaded once in onCreate; the bottom pair slide the channel picker panel, and fade-out plays
    // when the animation view is hidden in stopGold.
    private Animation bottomInAnimation, bottomOutAnimation, fadeOutAnimation;
    private WheelView3 mChannelParent;
    private WheelView3 mChannelChild;
    private Dialog mResultDialog;
    private TextView mOkBtn, mScores, mScoresType, mBrief1, mShakeTip;
    private ImageView mCloseIcon, mIcon;
    private TextView mCancelTv, mConfirmTv;
    // The channel picker panel (shake_channel_layout) holding both picker wheels; its visibility
    // decides whether a shake or a tap on the channel bar opens or closes it.
    private View view;
    protected final int MENU_Rule = 2;
    private int mainColor;
    // Usable screen height: full height, minus the tab menu height when the tabbed UI shows this
    // module outside the "more" list; initMainBody stretches the background only when this is 960
    // or more.
    private int height;
    private TimerTask mTask;
    @InjectByName
    private FlowerView flowerview;
    private String currentChannel, currentId;
    // Index of the last score digit, so one less than the digit count; for a score of 507 it is 2.
    private int wheelNum;
    private String shakeExchangeText;
    private String hidenIntegralExchange = "";// 是否隐藏兑换
    private Timer myTimer;
    private boolean needReShake = false;// 为true时不弹出摇一摇结果弹窗
    private boolean inCurrentFragment = true;
    private boolean isFirstIn = true;
    private boolean location_is_add = false;
    private String latitude = "";
    private String longitude = "";
    // False while a shake round is in progress; it blocks new shakes and the exchange button until
    // the dialog closes, stopGold gets no bean, or resumeShake runs.
    private boolean running = true;
    // Set true at the start of each shake and false in stopShake, so a dialog is not built after
    // the fragment is paused or hidden.
    private boolean can_show_dialog = true;
    // Top-level channel categories from the channel request; the parent wheel's item index indexes
    // straight into this list.
    private ArrayList<ShakeBean> shakeBeanList = new ArrayList<ShakeBean>();
    private boolean isParentScrolled = false, isChildScrolled = false;
    // Receives the timer ticks from startGold on the thread that created this handler and redraws
    // flowerview there, because TimerTask runs on the timer's own thread.
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            flowerview.inva();
        }
    };
    private SoundPool soundPool;
    // Sample ids returned by SoundPool.load in initSound; they stay valid until onDestroyView
    // releases the pool.
    private int soundId_start, soundId_shaking, soundId_show_score, soundId_add_score;
    // 选中的位置及旋转前的位置
    private int childPosition = 0, parentPosition = 0;
    // The Temp positions are written by onChanged as the wheels move and copied into
    // parentPosition/childPosition only by confirm, so cancel leaves the committed channel
    // unchanged.
    private int childOldPosition = 0, parentTempPosition = 0, childTempPosition = 0, parentOldPosition = 0;
    private ShakeListener mShakeListener = null;
    // The user's current score, parsed from credit1 and raised by startScroll; its decimal string
    // drives the digit wheels.
    private int intScore = 0;
    // 定位的dialog
    private Dialog locationDialog;
    // Latest result from showData, kept so the exchange button can use its win_url while
    // start_flag is "true".
    private ShakeBean shakeBean;
    // False between stopShake and resumeShake; showShakeResultDialog returns early and onShake
    // starts nothing while it is false.
    private boolean isActive = true;

    public ShakeCoinsFragment() {

    }

    public ShakeCoinsFragment(String title) {
    }

    // Loads the panel and fade animations, then works out the usable height and the theme's main
    // color before any view is built.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bottomInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_bottom_in);
        bottomOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_bottom_out);
        fadeOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_fade_out);
        // The menu height falls back from menuActualHeight to menuHeight to 0; for example, a
        // 50-unit menu on a 1920 screen leaves 1920 minus toDip(50).
        if (ConfigureUtils.getMainUI() == MainUI.tabbed && !ConfigureUtils.isMoreModule(sign)) {
            height = Variable.HEIGHT - Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 0)));
        } else {
            height = Variable.HEIGHT;
        }
        mainColor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff");
    }

    // Adds the game-rule text item under id MENU_Rule before the base class builds the bar. The
    // second setTextColor call, with the template's nav title color, replaces the white set first.
    @Override
    protected void initActionBar() {
        TextView textView = Util.getNewTextView(mContext);
        textView.setTextColor(Color.WHITE);
        textView.setText(getResources().getString(R.string.shake_game_rule) + "  ");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map,
                "moduleNavTitleColor", "#ffffff"));
        actionBar.addMenu(MENU_Rule, textView, false);
        super.initActionBar();
    }

    // Opening the rule page sets needReShake, so a result that arrives while the page is open ends
    // its animation without popping the dialog.
    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {
            case MENU_Rule:
                needReShake = true;
                Bundle bundle = new Bundle();
                bundle.putString("ABOUT_TYPE", "3");
                bundle.putString("url", ConfigureUtils.getUrl(api_data, "game_rule"));
                Go2Util.goTo(mContext, Go2Util.join(sign, "About", null), "", "", bundle);
                break;

            default:
                break;
        }
    }

    // Builds the whole screen. Injection.init must run before any @InjectByName field is touched,
    // and mShakeListener and the panel view must exist before initMainBody, setListener and
    // resumeShake use them. Channel data, location and the first credit fetch all start from here.
    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = (RelativeLayout) inflater.inflate(R.layout.shake_main_gold, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", "#ffffff"));
        // 是否隐藏积分兑换
        hidenIntegralExchange = ConfigureUtils
                .getMultiValue(module_data, module_data, "hidenIntegralExchange", "attrs/hidenIntegralExchange", "");
        Injection.init(this, mContentView);
        boolean in_menu = ConfigureUtils.isMoreModule(sign);
        int menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 0));
        // Bottom padding keeps the content above the tab menu unless the module is opened from the
        // "more" list.
        mContentView.setPadding(
                0,
                0,
                0,
                in_menu ? 0 : Util.toDip(menuHight));
        mShakeListener = new ShakeListener(getActivity());
        view = mContentView.findViewById(R.id.shake_channel_layout);
        mChannelParent = (WheelView3) view.findViewById(R.id.channel_parent);
        mChannelChild = (WheelView3) view.findViewById(R.id.channel_child);
        shakeExchangeText = ConfigureUtils.getMultiValue(module_data, "attrs/shakeExchangeText", "积分兑换");
        mChannelParent.addChangingListener(this);
        mChannelChild.addChangingListener(this);
        initActionBar();
        initMainBody();
        // SDK levels above 10 turn on hardware acceleration for the whole activity window, not
        // only this view.
        if (Build.VERSION.SDK_INT > 10) {
            mActivity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        // The animation view is sized to the full screen before its content is loaded and its area
        // is set up.
        flowerview.setWH(Variable.WIDTH, Variable.HEIGHT, Variable.DESITY);
        flowerview.loadFlower();
        flowerview.addRect();
        setListener();
        initSound();
        getChannelData();
        // 提前获取定位
        onGetLocation();
        // 开始摇一摇
        resumeShake("life");
        LoginUtil.getInstance(mContext).register(this);
        // Without a token, a tip is shown and the login screen opens 800 ms later, but only while
        // this fragment is the visible one.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) && inCurrentFragment) {
            showToast(getString(R.string.shake_login_tip), 0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoginUtil.getInstance(mContext).goLogin(sign, null);
                }
            }, 800);
        }
        return mContentView;
    }

    // Fetches the background for the current channel id. A non-empty list sets both the image and
    // the points tip; an empty list or an error falls back to the bundled shake_2_bg image, and an
    // error also hides the tip.
    private void getBg() {
        String url = ConfigureUtils.getUrl(api_data, "get_lottery_bg") + "&sort_id=" + currentId;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                List<ShakeSpecialBean> list = YaoJsonUtil.getShakeSpecialBeanList(response);
                if (list != null && list.size() > 0) {
                    setBg(list);
                    setDataToTip(list);
                } else {
                    ThemeUtil.setImageResource(mContext, main_image, R.drawable.shake_2_bg);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                ThemeUtil.setImageResource(mContext, main_image, R.drawable.shake_2_bg);
                Util.setVisibility(myscore_used, View.GONE);
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection, 100);
                }
            }
        });
    }

    // Only the first entry is used; a missing bean, bg or empty url keeps the bundled image
    // instead of loading one.
    protected void setBg(List<ShakeSpecialBean> list) {
        ShakeSpecialBean bean = list.get(0);
        if (bean == null || bean.getBg() == null || TextUtils.isEmpty(bean.getBg().getUrl())) {
            ThemeUtil.setImageResource(mContext, main_image, R.drawable.shake_2_bg);
            return;
        }
        ImageLoaderUtil.loadingImg(mContext, bean.getBg().getUrl(), main_image);
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    // Anchors the channel panel to the bottom at full width, wires its cancel and confirm buttons,
    // sizes the score box and sets the exchange label.
    private void initMainBody() {
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(Variable.WIDTH, LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int menuHight = 0;
        // The menu height here is fixed at 0, so the panel's bottom margin is always zero.
        p.bottomMargin = Util.toDip(menuHight);
        view.setLayoutParams(p);
        mCancelTv = (TextView) view.findViewById(R.id.shake_channel_cancel_tv);
        mConfirmTv = (TextView) view.findViewById(R.id.shake_channel_confirm_tv);
        mCancelTv.setTextColor(mainColor);
        mConfirmTv.setTextColor(mainColor);
        mCancelTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        mConfirmTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        // The score box keeps a 452:265 aspect at 70% of the width; on a 1080-wide screen that is
        // 756 by 443.
        LinearLayout.LayoutParams myScoreParam = new LinearLayout.LayoutParams(
                (int) (Variable.WIDTH * 0.7), (int) (Variable.WIDTH * 0.7 * 265 / 452.0));
        myScoreParam.gravity = Gravity.CENTER_HORIZONTAL;
        myscore_layout.setLayoutParams(myScoreParam);
        if (height >= 960) {
            // On tall screens the background fills the height minus 70 dip and is center-cropped.
            FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(Variable.WIDTH, height - Util.toDip(70));
            main_layout.setLayoutParams(pa);
            main_image.setLayoutParams(pa);
            main_image.setScaleType(ScaleType.CENTER_CROP);
        }
        // A win text cached by an earlier result takes priority over the configured
        // shakeExchangeText, whose default is "积分兑换".
        if (!TextUtils.isEmpty(mSharedPreferenceService.get("SHAKE_WIN_TEXT", ""))) {
            gold_exchange_img.setText(mSharedPreferenceService.get("SHAKE_WIN_TEXT", ""));
        } else {
            gold_exchange_img.setText(shakeExchangeText);
        }
        // The exchange entry is hidden only when the module attribute is exactly "1".
        if (TextUtils.equals(hidenIntegralExchange, "1")) {
            gold_exchange_img.setVisibility(View.GONE);
        }

    }

    // 初始化wheel（数字显示部分）
    private void initWheelLayout(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (wheels_layout.getChildCount() > 0) {
                wheels_layout.removeAllViews();
            }
            wheelNum = str.length() - 1;
            WheelView2 wheel;
            int l = str.length();
            for (int i = 0; i < l; i++) {
                String ss = String.valueOf(str.charAt(i));
                if (TextUtils.isEmpty(ss)) {
                    return;
                }
                int digit = Integer.valueOf(ss);
                wheel = WheelScrollUtil.initWheel(getActivity(), i, digit, 1);
                wheels_layout.addView(wheel);
            }
        }
    }

    // Wires the four inputs: the exchange button, the debug shake tip, the channel bar and the
    // device shake callback.
    private void setListener() {
        gold_exchange_img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (running) {
                    // The exchange URL defaults to the credits shop. The current result's win_url
                    // replaces it while start_flag is "true"; otherwise a cached SHAKE_WIN_URL
                    // does.
                    String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/creditsshopurl");
                    if (shakeBean != null && TextUtils.equals(shakeBean.getStart_flag(), "true")
                            && !TextUtils.isEmpty(shakeBean.getWin_url())) {
                        url = shakeBean.getWin_url();
                    } else if (!TextUtils.isEmpty(mSharedPreferenceService.get("SHAKE_WIN_URL", ""))) {
                        url = mSharedPreferenceService.get("SHAKE_WIN_URL", "");
                    }
                    Go2Util.goTo(mContext, "", url, "", null);
                }
            }
        });
        shake_tip.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Debug builds only: a tap runs the same round as a shake, but without checking or
                // changing running, isActive, needReShake or can_show_dialog.
                if (Variable.IS_DEBUG) {
                    if (view.getVisibility() == View.VISIBLE) {
                        viewAnimBottomOut();
                    }
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        showToast(getResources().getString(R.string.shake_login_tip), 0);
                        // The login screen opens two seconds after the tip, so the toast can be
                        // read first.
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {

                                    @Override
                                    public void onLoginSuccess(Context mContext) {
                                    }
                                });
                            }
                        }.sendEmptyMessageDelayed(0, 2000);

                    } else {
                        mShakeListener.stop();
                        playSound(soundId_shaking);
                        startGold();
                        getShakeResult();
                    }
                }
            }
        });
        // Tapping the channel bar toggles the picker panel.
        current_channel_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (view.getVisibility() == View.GONE) {
                    viewAnimBottomIn();
                } else {
                    viewAnimBottomOut();
                }

            }
        });

        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

            @Override
            public void onShake() {
                // Casting mContext requires the hosting activity to implement HomeEvent; while its
                // side menu is open, shakes are ignored entirely.
                if (!((HomeEvent) mContext).isMenuOpen()) {
                    if (view.getVisibility() == View.VISIBLE) {
                        viewAnimBottomOut();
                    }
                    if (running && isActive) {
                        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                            showToast(getResources().getString(R.string.shake_login_tip), 0);
                            new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {

                                        @Override
                                        public void onLoginSuccess(Context mContext) {
                                        }
                                    });
                                }
                            }.sendEmptyMessageDelayed(0, 2000);

                        } else {
                            // Restarts the listener. Then, in order, it marks the round running,
                            // clears needReShake, allows the dialog, starts the shaking sound and
                            // animation, and sends the request.
                            mShakeListener.stop();
                            mShakeListener.start();
                            needReShake = false;
                            running = false;
                            can_show_dialog = true;
                            playSound(soundId_shaking);
                            startGold();
                            getShakeResult();
                        }
                    }
                }
            }

            @Override
            public void onShakeOver() {

            }
        });

    }

    // 获取用户积分
    private void getCredit() {
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_member_credits")
                    + "&access_token="
                    + Variable.SETTING_USER_TOKEN;
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    JSONObject creObj;
                    // Responses containing "ErrorCode" are skipped, so the wheels keep their
                    // previous digits.
                    if (!Util.isEmpty(response) && !response.contains("ErrorCode")) {
                        try {
                            creObj = new JSONObject(response).getJSONObject("credit");
                            if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(creObj, "credit1"))) {
                                intScore = Integer.parseInt(JsonUtil.parseJsonBykey(creObj, "credit1"));
                                ThemeUtil.setImageResource(mContext, myScore_img, R.drawable.shake_2_score);
                                wheels_layout.setVisibility(View.VISIBLE);
                            }
                            initWheelLayout(intScore + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                }
            });
        }
    }

    // Loads the channel tree. Only a non-empty list reaches setWheelData; an error shows a
    // server-error or no-connection toast depending on connectivity.
    private void getChannelData() {
        String url = ConfigureUtils.getUrl(api_data, "tv_interact_sort");
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                ArrayList<ShakeBean> list = YaoJsonUtil.getShakeList(response);
                if (list != null && list.size() > 0) {
                    setWheelData(list);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                if (Util.isConnected()) {
                    showToast(getString(R.string.error_connection), 100);
                } else {
                    showToast(getString(R.string.no_connection), 100);
                }

            }
        });
    }

    // Shows the tip only when the needed score is not "0". The red span runs from index 6 for the
    // score's length, so "30" colors indices 6 to 8. It lines up with the number only when the tip
    // text before it is six characters long.
    private void setDataToTip(List<ShakeSpecialBean> list) {
        ShakeSpecialBean bean = list.get(0);
        if (!bean.getNeed_score().equals("0")) {
            String str = getResources().getString(R.string.shake_coins_tip)
                    + bean.getNeed_score()
                    + getResources().getString(R.string.shake_coins_points);
            myscore_used.setText(SpannableStringUtil.addColor(
                    mContext,
                    str,
                    6,
                    6 + bean.getNeed_score().length(),
                    Color.parseColor("#FF0000")));
            Util.setVisibility(myscore_used, View.VISIBLE);
        }
    }

    // Gets coordinates for the result request at most until a location with a province name has
    // been received. The progress dialog is skipped on the first attempt, and both the success and
    // the fail callbacks copy Variable.LNG/LAT into the fields.
    private void onGetLocation() {
        // 判断是否有缓存
        if (location_is_add) {
            return;
        }
        if (!Util.isConnected()) {
            showToast(getResources().getString(R.string.no_connection), 0);
            return;
        }
        if (!isFirstIn) {
            locationDialog = MMProgress.showProgress(mContext, getResources().getString(R.string.shake_positioning), true);
        }
        LocationUtil.getLocation(BaseApplication.getInstance(), new CurrentLocationListener() {
            @Override
            public void onReceiveLocationSuccess(BDLocation location) {
                isFirstIn = false;
                if (locationDialog != null && locationDialog.isShowing()) {
                    locationDialog.dismiss();
                }
                longitude = Variable.LNG;
                latitude = Variable.LAT;
                if (!TextUtils.isEmpty(Variable.LOCATION_PROVINCE_NAME)) {
                    location_is_add = true;
                }
            }

            @Override
            public void onReceiveLocationFail() {
                isFirstIn = false;
                if (locationDialog != null && locationDialog.isShowing()) {
                    locationDialog.dismiss();
                }
                // 定位失败，沿用已保存的经纬度
                longitude = Variable.LNG;
                latitude = Variable.LAT;
            }
        });

    }

    // Sends the token, channel id and coordinates. A response is handled two seconds later through
    // a main-thread message so the shaking animation keeps running meanwhile. On error the round
    // ends with a bean carrying the connection error text, so stopGold still opens a dialog unless
    // needReShake is set.
    private void getShakeResult() {
        String url = ConfigureUtils.getUrl(api_data, "tv_interact") + "&access_token=" + Variable.SETTING_USER_TOKEN + "&sort_id=" + currentId + "&baidu_longitude="
                + longitude + "&baidu_latitude=" + latitude;
        mDataRequestUtil.request(url, 10000, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(final String response) {
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        showData(response);
                    }
                };
                handler.sendEmptyMessageDelayed(0, 2000);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                soundPool.stop(soundId_shaking);
                ShakeBean bean = new ShakeBean();
                bean.setUn_start_desc(getString(R.string.error_connection));
                stopGold(bean);
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                } else {
                    showToast(R.string.no_connection, 100);
                }
            }
        });
    }

    // Classifies the response with ValidateHelper, whose follow-up action re-sends the request.
    // "success" with a list stores the bean and caches its win text and url. "bind" leaves bean
    // null, so stopGold just re-enables shaking. Any other result becomes an un-started bean with
    // that text, or shake_not_open when empty. A success with an empty list also leaves bean null.
    private void showData(String data) {
        ShakeBean bean = null;
        String str = ValidateHelper.getHogeValidData(mContext, data, new ValidateHelper.IValidateListener() {

            @Override
            public void doNextAction() {
                getShakeResult();
            }
        });
        soundPool.stop(soundId_shaking);
        if (TextUtils.equals("success", str)) {
            List<ShakeBean> list = YaoJsonUtil.getShakeList(data);
            if (list != null && list.size() > 0) {
                bean = list.get(0);
                shakeBean = bean;
                String start_flag = bean.getStart_flag();
                if (!TextUtils.isEmpty(bean.getWin_text())) {
                    gold_exchange_img.setText(bean.getWin_text());
                    mSharedPreferenceService.put("SHAKE_WIN_TEXT", bean.getWin_text());
                }
                if (!TextUtils.isEmpty(bean.getWin_url())) {
                    mSharedPreferenceService.put("SHAKE_WIN_URL", bean.getWin_url());
                }
                // The score area is revealed when start_flag is "1" or "true".
                if (TextUtils.equals(start_flag, "1") || TextUtils.equals(start_flag, "true")) {
                    successShow();
                }
            }

        } else if (!TextUtils.equals("bind", str)) {
            bean = new ShakeBean();
            if (TextUtils.isEmpty(str)) {
                str = getResources().getString(R.string.shake_not_open);
            }
            bean.setUn_start_desc(str);
            shakeBean = bean;
        }
        stopGold(bean);
    }

    @SuppressLint("HandlerLeak")
    private void showShakeResultDialog(ShakeBean bean) {
        if (!isActive || getActivity().isFinishing()){
            return;
        }
        playSound(soundId_show_score);
        // A null bean is shown as a not-open message, not skipped.
        if (bean == null) {
            bean = new ShakeBean();
            bean.setUn_start_desc(getResources().getString(R.string.shake_not_open));
        }
        if (mResultDialog == null && can_show_dialog) {
            mResultDialog = new Dialog(mContext, R.style.shakeResultDialog);
            View view = LayoutInflater.from(mContext).inflate(R.layout.shake_result_layout, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (Variable.WIDTH * 0.8),
                    LayoutParams.WRAP_CONTENT);
            mResultDialog.setContentView(view, params);
            mResultDialog.setCanceledOnTouchOutside(false);
            Window window = mResultDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.AnimTopIn);
            mShakeTip = (TextView) view.findViewById(R.id.shake_result_tip);
            mBrief1 = (TextView) view.findViewById(R.id.shake_result_brief);
            mScores = (TextView) view.findViewById(R.id.shake_result_score);
            mScoresType = (TextView) view.findViewById(R.id.shake_result_type);
            mOkBtn = (TextView) view.findViewById(R.id.shake_result_button);
            mIcon = (ImageView) view.findViewById(R.id.shake_result_icon);

            final String startFlag = bean.getStart_flag();
            final String score = bean.getScores();
            final String exchange_url = bean.getExchange_url();
            // 更新积分
            if (wheels_layout.getChildCount() > 0) {
                wheels_layout.removeAllViews();
            }
            // Rebuilds wheelNum + 1 wheels from the digits of intScore, so the two must agree. For
            // intScore 507 and wheelNum 2 it creates wheels for 5, 0 and 7.
            int l = wheelNum;
            for (int i = 0; i <= l; i++) {
                String ss = String.valueOf((intScore + "").charAt(i));
                if (TextUtils.isEmpty(ss)) {
                    return;
                }
                int digit = ConvertUtils.toInt(ss, 0);
                WheelView2 wheel1 = WheelScrollUtil.initWheel(getActivity(), i, digit, 1);
                wheels_layout.addView(wheel1);
            }
            // Score details are shown only when start_flag is exactly "true"; any other value,
            // including "1", shows the un-started description, tip and icon.
            if (TextUtils.equals(startFlag, "true")) {
                mScoresType.setText(bean.getScore_type());
                mScores.setText(bean.getScores());
                mBrief1.setText(bean.getSense_desc());
                mShakeTip.setText(bean.getSense_tip());
                if (!TextUtils.isEmpty(bean.getSense_icon())) {
                    ImageLoaderUtil.loadingImg(mContext, bean.getSense_icon(), mIcon,
                            (int) (Variable.WIDTH * 0.8 - 20), (int) (Variable.WIDTH * 0.32));
                }
                if (!TextUtils.isEmpty(bean.getExchange_text())) {
                    mOkBtn.setText(bean.getExchange_text());
                }
            } else {
                mBrief1.setText(bean.getUn_start_desc());
                if (!TextUtils.isEmpty(bean.getUn_start_tip())) {
                    mShakeTip.setText(bean.getUn_start_tip());
                } else {
                    mShakeTip.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.getUn_start_icon())) {
                    ImageLoaderUtil.loadingImg(mContext, bean.getUn_start_icon(), mIcon,
                            (int) (Variable.WIDTH * 0.8 - 20), (int) (Variable.WIDTH * 0.32));
                }
            }
            // Both close paths dismiss the dialog and set running true. For a "true" result with a
            // positive score they also roll the wheels. Only the OK button opens exchange_url,
            // when it is non-empty.
            mOkBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    soundPool.stop(soundId_show_score);
                    dismissDialog();
                    running = true;
                    if (TextUtils.equals(startFlag, "true")) {
                        int iscore = ConvertUtils.toInt(score);
                        if (iscore > 0) {
                            startScroll(ConvertUtils.toInt(score));
                        }
                        if (!TextUtils.isEmpty(exchange_url)) {
                            Go2Util.goTo(mContext, "", exchange_url, "", null);
                        }
                    }

                }
            });
            mCloseIcon = (ImageView) view.findViewById(R.id.shake_result_close);
            mCloseIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    soundPool.stop(soundId_show_score);
                    dismissDialog();
                    running = true;
                    if (TextUtils.equals(startFlag, "true")) {
                        int iscore = ConvertUtils.toInt(score);
                        if (iscore > 0) {
                            startScroll(ConvertUtils.toInt(score));
                        }
                    }
                }
            });
            // The dialog is shown 400 ms later; if it was dismissed in between, showDialog finds
            // null and does nothing.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    showDialog();
                }
            };
            handler.sendEmptyMessageDelayed(0, 400);
        }
    }

    // Returns null for a null or empty list, otherwise one name per category in list order.
    private String[] getChannelParentNames(ArrayList<ShakeBean> list) {
        String[] parentList = null;
        if (list != null && list.size() > 0) {
            parentList = new String[list.size()];
            for (int j = 0; j < shakeBeanList.size(); j++) {
                ShakeBean bean = shakeBeanList.get(j);
                parentList[j] = bean.getName();
            }
        }
        return parentList;
    }

    // A category without sub-channels yields a single blank item, so the child wheel is never
    // empty.
    private String[] getChannelChildNames(ShakeBean bean) {

        String[] childList;
        if (bean.getSubList() != null && bean.getSubList().size() > 0) {
            childList = new String[bean.getSubList().size()];
            for (int i = 0; i < bean.getSubList().size(); i++) {
                ShakeChannelBean channelBean = bean.getSubList().get(i);
                childList[i] = channelBean.getName();
            }

        } else {
            childList = new String[]{" "};
        }
        return childList;
    }

    // Appends the categories and hides the parent wheel when there is only one. When the first
    // category has sub-channels, it selects that first sub-channel and loads its background; it
    // then fills both wheels.
    private void setWheelData(ArrayList<ShakeBean> list) {
        shakeBeanList.addAll(list);
        if (shakeBeanList != null && shakeBeanList.size() > 0) {
            if (shakeBeanList.size() == 1) {
                Util.setVisibility(mChannelParent, View.GONE);
            } else {
                Util.setVisibility(mChannelParent, View.VISIBLE);
            }
            if ((shakeBeanList.get(0).getSubList() != null && shakeBeanList.get(0).getSubList().size() > 0)) {
                currentChannel = shakeBeanList.get(0).getSubList().get(0).getName();
                if (!TextUtils.isEmpty(currentChannel)) {
                    current_channel_text.setText(currentChannel);
                }
                // The first sub-channel's id becomes currentId; getBg and getShakeResult send it
                // as sort_id.
                currentId = list.get(0).getSubList().get(0).getId();
                getBg();

            }
            parentPosition = 0;
            childPosition = 0;
        }
        if (getChannelParentNames(shakeBeanList) != null &&
                getChannelParentNames(shakeBeanList).length > 0) {
            mChannelParent.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
                    getChannelParentNames(shakeBeanList)));
        }
        mChannelParent.setVisibleItems(5);
        mChannelChild.setVisibleItems(5);
        updateChannelChild();
    }

    /**
     * Updates the child channel wheel
     */
    private void updateChannelChild() {
        // Takes the parent wheel's current item as an index into shakeBeanList, so the list must
        // already hold that many categories. It then resets the child wheel to its first item.
        int pCurrent = mChannelParent.getCurrentItem();

        mChannelChild.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
                getChannelChildNames(shakeBeanList.get(pCurrent))));
        mChannelChild.setCurrentItem(0);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }

    @Override
    public void onChanged(WheelView2 wheel,
                          final int oldValue, final int newValue) {

    }

    // Only WheelView3 changes matter. A parent change rebuilds the child names and resets the
    // child selection to 0; a child change records its new index. Neither commits anything until
    // confirm.
    @Override
    public void onChanged(WheelView3 wheel,
                          int oldValue, int newValue) {
        if (wheel == mChannelParent) {
            isParentScrolled = true;
            updateChannelChild();
            parentTempPosition = newValue;
            parentOldPosition = oldValue;
            childPosition = 0;
            childOldPosition = 0;
        } else if (wheel == mChannelChild) {
            isChildScrolled = true;
            childTempPosition = newValue;
            childOldPosition = oldValue;
            parentOldPosition = parentPosition;
        }
    }

    // Commits the temp positions. For parent 1 and child 2, currentId becomes the id of
    // sub-channel 2 of category 1. A category without sub-channels shows its own name and clears
    // currentId. It then reloads the background and closes the panel.
    private void confirm() {
        parentPosition = parentTempPosition;
        childPosition = childTempPosition;
        if (shakeBeanList.get(parentPosition).getSubList() != null
                && shakeBeanList.get(parentPosition).getSubList().size() > 0) {
            ShakeChannelBean bean = shakeBeanList.get(parentPosition).getSubList().get(childPosition);
            currentChannel = bean.getName();
            currentId = bean.getId();
            current_channel_text.setText(bean.getName());
        } else {
            current_channel_text.setText(shakeBeanList.get(parentPosition).getName());
            currentId = "";
        }
        getBg();
        viewAnimBottomOut();
        flowerview.setVisibility(View.GONE);
    }

    // Closes the panel without touching the committed channel.
    private void cancel() {
        viewAnimBottomOut();
        flowerview.setVisibility(View.GONE);

    }

    // Rolls the digit wheels up by addScore. oldScore is captured before the posted runnable
    // raises intScore. The runnable sleeps 200 ms on the handler's thread, then plays the
    // add-score sound.
    private void startScroll(final int addScore) {
        final int oldScore = intScore;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                playSound(soundId_add_score);
                intScore = intScore + addScore;
                WheelScrollUtil.addWhell(getActivity(), WheelScrollUtil.findWheelById(getActivity(), wheelNum),
                        wheelNum, addScore, new WheelScrollUtil.ChangeListener() {
                            @Override
                            public void onAddWheelListener(WheelView2 wheel) {
                                // When WheelScrollUtil calls back, leading wheels are inserted for
                                // the new digits: 95 + 10 = 105 gives wheelNum 2 and l = 2 - 2 + 1
                                // = 1, so one wheel showing 1 goes in at index 0.
                                String temp = intScore + "";
                                wheelNum = temp.length() - 1;
                                int l = wheelNum - (oldScore + "").length() + 1;
                                for (int i = 0; i < l; i++) {
                                    int digit = ConvertUtils.toInt(String.valueOf(temp.charAt(i)));
                                    WheelView2 wheel1 = WheelScrollUtil.initWheel(getActivity(), wheelNum - i, digit, 1);
                                    wheels_layout.addView(wheel1, i);
                                }
                            }
                        });

            }
        });

    }

    // Ends the animation and its timer. With a bean, the dialog opens unless needReShake is set;
    // with no bean, shaking is re-enabled at once.
    private void stopGold(final ShakeBean bean) {
        flowerview.setVisibility(View.GONE);
        flowerview.startAnimation(fadeOutAnimation);
        if (myTimer != null) {
            myTimer.cancel();
            myTimer = null;
        }
        if (bean != null) {
            if (!needReShake) {
                showShakeResultDialog(bean);
            }
        } else {
            running = true;
        }
    }

    // Shows the score area the first time a round succeeds, if getCredit had not already shown it.
    private void successShow() {
        if (wheels_layout.getVisibility() == View.GONE) {
            ThemeUtil.setImageResource(mContext, myScore_img, R.drawable.shake_2_score);
            wheels_layout.setVisibility(View.VISIBLE);
        }
    }

    // Looks up flowerview again when stopShake has recycled it. It then schedules a tick every 10
    // ms with no initial delay, and mHandler turns each tick into a redraw on the main thread;
    // stopGold or stopShake cancels the timer.
    private void startGold() {
        if (flowerview == null || flowerview.isRecycled()) {
            flowerview = (FlowerView) mContentView.findViewById(R.id.flowerview);
        }
        flowerview.setVisibility(View.VISIBLE);
        flowerview.addRect();
        myTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {

                Message msg = new Message();
                mHandler.sendMessage(msg);
            }
        };
        myTimer.schedule(mTask, 0, 10);
    }

    // Opening the panel hides the animation view, and closing it shows the view again.
    private void viewAnimBottomIn() {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(bottomInAnimation);
        flowerview.setVisibility(View.GONE);
    }

    // Closing also clears the scrolled flags.
    private void viewAnimBottomOut() {
        view.setVisibility(View.GONE);
        view.startAnimation(bottomOutAnimation);
        isParentScrolled = false;
        isChildScrolled = false;
        flowerview.setVisibility(View.VISIBLE);
    }

    @SuppressLint("NewApi")
    private void initSound() {
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundId_start = soundPool.load(mContext, R.raw.shake_sound_1, 1);
        soundId_shaking = soundPool.load(mContext, R.raw.shake_sound_2, 1);
        soundId_show_score = soundPool.load(mContext, R.raw.shake_show_score, 1);
        soundId_add_score = soundPool.load(mContext, R.raw.shake_add_score, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // The start sound plays once, when it has loaded.
                if (sampleId == soundId_start && status == 0) {
                    playSound(soundId_start);
                }
            }
        });


    }

    // Plays at full volume on both channels, priority 0, no loop, normal rate.
    private void playSound(int soundId) {
        soundPool.play(soundId, 1, 1, 0, 0, 1);
    }


    // Pausing stops shake detection, the timer and any dialog; onResume and onHiddenChanged
    // restart them only while the fragment is visible.
    @Override
    public void onPause() {
        super.onPause();
        stopShake("life");
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeShake("hide");
    }

    @Override
    public void onDestroy() {
        // Unregisters from LoginUtil, matching the register call in getContentView.
        super.onDestroy();
        LoginUtil.getInstance(mContext).unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view built its own sound pool.
        soundPool.release();
    }

    // inCurrentFragment must be updated before resumeShake, which checks it.
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            inCurrentFragment = false;
            stopShake("hide");
        } else {
            inCurrentFragment = true;
            resumeShake("hide");
        }
    }

    // Nulling the field is what lets showShakeResultDialog build the next dialog.
    private void dismissDialog() {
        if (mResultDialog != null) {
            mResultDialog.dismiss();
            mResultDialog = null;
        }
    }

    private void showDialog() {
        if (mResultDialog != null) {
            mResultDialog.show();
        }
    }

    // Blocks new rounds and dialogs, stops the listener and timer, recycles the animation view and
    // closes any open dialog.
    private void stopShake(String type) {
        isActive = false;
        can_show_dialog = false;
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        if (myTimer != null) {
            myTimer.cancel();
            myTimer = null;
        }
        if (flowerview != null) {
            flowerview.recly();
        }
        dismissDialog();
    }

    // Re-reads the score, re-enables rounds and restarts shake detection, but only while this
    // fragment is the one shown.
    private void resumeShake(String type) {
        if (inCurrentFragment) {
            getCredit();
            isActive = true;
            running = true;
            mShakeListener.start();
        }
    }
}
