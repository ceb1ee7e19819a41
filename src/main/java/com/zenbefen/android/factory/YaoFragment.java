/*
 * Runs a slot-machine style draw screen. Building the view loads the channel list, picks the first
 * channel, fetches that channel's background image and starts a location lookup. A callback from
 * the shake listener spins three wheels, plays a spin sound and requests a result for the current
 * channel with the user token and coordinates. That result later sets the wheel positions and
 * either opens a link or shows a result dialog. The running flag admits one draw at a time, and
 * isActive and inCurrentFragment follow the fragment's visibility to gate both shakes and dialogs.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.zenbefen.android.factory.adapter.ChannelBaseAdapter;
import com.zenbefen.android.factory.adapter.SlotMachineAdapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.ShakeBean;
import com.zenbefen.android.factory.bean.ShakeChannelBean;
import com.zenbefen.android.factory.bean.ShakeSpecialBean;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.listeners.ShakeListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.login.LoginUtil;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.YaoJsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.wheel.WheelView;
import com.zenbefen.android.factory.widget.MMProgress;

import java.util.List;

/**
 * The suppression covers inflating layouts with a null parent and the many anonymous Handler
 * subclasses used here for delayed work.
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class YaoFragment extends BaseSimpleFragment implements AdapterView.OnItemClickListener,
        StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener {

    // Fields marked @InjectByName are filled when Injection.init runs in getContentView, so they
    // are only touched after that call.
    @InjectByName
    private RelativeLayout main_layout;
    @InjectByName
    private ImageView shake_hand, channel_img, shake_light, shake_layout_bg;
    @InjectByName
    private WheelView wheel_1, wheel_2, wheel_3;
    @InjectByName
    private LinearLayout current_channel_layout;
    @InjectByName
    private TextView current_channel_text, shake_tip;
    @InjectByName
    private FrameLayout current_channel_frame_layout;
    @InjectByName
    private RelativeLayout shake_layout_top;


    // The channel list panel. Its VISIBLE or GONE state is the panel's open or closed state, and
    // changeShakemore toggles it.
    private View view;
    private StickyListHeadersListView stickyList;
    // Loaded in onCreate, which runs before getContentView, so both are ready before the panel is
    // first toggled.
    private Animation topInAnimation, bottomOutAnimation;
    private ChannelBaseAdapter channelBaseAdapter;
    private AnimationDrawable animation;

    // Menu id passed to actionBar.addMenu and matched again in onMenuClick.
    protected final int MENU_Rule = 2;//规则说明
    private ShakeListener mShakeListener = null;
    // Copied from Variable.HEIGHT in onCreate and used only to size the channel panel in
    // initMainBody.
    private int height;
    private List<ShakeBean> shakeBeanList;
    // The selected channel. currentId is sent as sort_id in both the background and the result
    // requests, and it stays null until channel data arrives.
    private String currentChannel;
    private String currentId;
    private SoundPool soundPool;
    // Sample ids returned by SoundPool.load. Sound 1 plays once loaded, sound 2 plays while the
    // wheels spin, and sound 3 plays with a result.
    private int soundId_1, soundId_2, soundId_3;
    // The two frames alternated by the light animation built in initMainBody, 500 ms each.
    private int[] res = {R.drawable.shake_light_deep, R.drawable.shake_light_higher};

    // Set when the rule page opens and cleared when a shake starts. If it is still set when a
    // result arrives, the wheels are reset and no dialog is shown.
    private boolean needReShake = false;
    // False while the fragment is hidden, so resumeShake from onResume does not re-arm a hidden
    // screen.
    private boolean inCurrentFragment = true;
    // Cleared by either location callback. The progress dialog is suppressed only while it is
    // still true.
    private boolean isFirstIn = true;
    // Becomes true after a successful fix with a non-empty province, after which onGetLocation
    // does nothing.
    private boolean location_is_add = false;
    // Empty until a location callback copies Variable.LAT and Variable.LNG. These values go into
    // the result request as the baidu coordinates.
    private String latitude = "";
    private String longitude = "";
    // True when a new draw may start. A shake sets it false. It is set back to true on a request
    // error, a link redirect, a null result bean, dialog dismissal or resumeShake.
    private boolean running = true;
    // Rebound to freshly inflated views each time showShakeResultDialog builds its content.
    private TextView mShakeTip, mBrief1, mScores, mScoresType, mOkBtn;
    private ImageView mIcon, mCloseIcon;
    // Reused across results until stopShake dismisses it and sets it to null, after which the next
    // result creates a new dialog.
    private Dialog mResultDialog;
    private Dialog locationDialog;
    // False between stopShake and resumeShake. It gates both shake handling and showing the result
    // dialog.
    private boolean isActive = true;

    // The framework re-creates fragments through the public no-argument constructor.
    public YaoFragment() {
    }

    public YaoFragment(String title) {
    }

    // Loads the panel animations before the view exists. If no user token is set, it shows a toast
    // and opens login 800 ms later, but the screen is still built.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_in);
        bottomOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_out);
        height = Variable.HEIGHT;
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            showToast(getString(R.string.shake_login_first), 0);
            // The delay gives the toast time to appear before the login screen covers it.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    LoginUtil.getInstance(mContext).goLogin(sign, null);
                }
            }.sendEmptyMessageDelayed(0, 800);
        }
    }

    // Adds the rule text as menu MENU_Rule, with two trailing spaces as padding. The second
    // setTextColor replaces white with the template's moduleNavTitleColor, which defaults to
    // #ffffff. Menu id 1 is then removed.
    @Override
    protected void initActionBar() {
        super.initActionBar();
        TextView textView = Util.getNewTextView(mContext);
        textView.setTextColor(Color.WHITE);
        textView.setText(getString(R.string.shake_game_rule) + "  ");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
        actionBar.addMenu(MENU_Rule, textView, false);
        actionBar.removeMenu(1);
    }

    // Opening the rule page sets needReShake. A draw result that arrives while the user is away
    // then resets the wheels instead of popping a dialog.
    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {
            case MENU_Rule:
                //游戏规则说明
                needReShake = true;
                Bundle bundle = new Bundle();
                bundle.putString("ABOUT_TYPE", "3");
                bundle.putString("url", ConfigureUtils.getUrl(api_data, "game_rule"));
                Go2Util.goTo(mContext, Go2Util.join(sign, "About", null), "", "", bundle);
                break;
        }
    }

    // The order matters. Injection must run before any injected field is read. mShakeListener must
    // exist before setListener and resumeShake use it. initSound must run before any sound plays.
    // The wheels start at 10, 11 and 10, the same rest positions that startWheel(10, 11, 10)
    // restores later. Channel data and location load asynchronously.
    @Override
    protected View getContentView(LayoutInflater inflater) {
        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.shake_main, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", "#ffffff"));
        Injection.init(this, mContentView);
        mShakeListener = new ShakeListener(getActivity());
        view = mContentView.findViewById(R.id.shake_channel_layout);
        initActionBar();
        String tip = ConfigureUtils.getMultiValue(module_data, "attrs/index_content", "");
        if (!TextUtils.isEmpty(tip)) {
            shake_tip.setText(tip);
        }
        initMainBody();
        // These starting indices match the rest positions restored in showData, so a reset looks
        // the same as the first screen.
        initWheel(wheel_1, 10);
        initWheel(wheel_2, 11);
        initWheel(wheel_3, 10);
        setListener();
        initSound();
        getChannelData();
        onGetLocation();
        resumeShake("resume");
        LoginUtil.getInstance(mContext).register(this);
        return mContentView;
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    // Sizes the screen from its width. Example with WIDTH 720 and DESITY 2: top_wid is
    // 720*240*0.9/640 = 243, the main box is 576 wide, rate is 2*0.18 + 1*0.17 = 0.53, and
    // topMargin is 243*0.53/0.9 = 143.
    private void initMainBody() {
        /*手*/
        Animation anim1 = AnimationUtils.loadAnimation(mContext, R.anim.shake_anim);
        shake_hand.startAnimation(anim1);
        int top_wid = (int) (Variable.WIDTH * 240 * 0.9 / 640);
        RelativeLayout.LayoutParams top_pm = new RelativeLayout.LayoutParams(top_wid, top_wid);
        top_pm.addRule(RelativeLayout.CENTER_HORIZONTAL);
        shake_layout_top.setLayoutParams(top_pm);
        /*电视机*/
        int width = (int) (Variable.WIDTH * 0.8);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        float rate = (float) (Variable.DESITY * 0.18 + (3 - Variable.DESITY) * 0.17);//计算电视机的topMargin
        params.topMargin = (int) (top_wid * rate / 0.9);
        main_layout.setLayoutParams(params);
        // If decoding the frames runs out of memory, the light is left without this animation and
        // the rest of the screen still builds.
        try {
            animation = new AnimationDrawable();
            for (int i = 0; i < res.length; i++) {
                animation.addFrame(getResources().getDrawable(res[i]), 500);
            }
            animation.setOneShot(false);
            shake_light.setImageDrawable(animation);
            animation.start();
        } catch (OutOfMemoryError err) {
        }
        // Panel height with HEIGHT 1280 is (1280-180)/2.2+30 = 530.
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(Variable.WIDTH, (int) ((height - 180) / 2.2 + 30));
        view.setLayoutParams(p);
        stickyList = (StickyListHeadersListView) view.findViewById(R.id.channel_list);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        // Rows come only from the adapter set in setListData, so this empty view shows until
        // channel data loads or whenever the list is empty.
        stickyList.setEmptyView(findViewById(R.id.channel_empty));
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
    }

    // Only the first entry's bg url is used. An empty list, a missing url or a request error all
    // fall back to the bundled shake_bg drawable. This runs after the first channel is chosen and
    // again on each channel change.
    private void getBg() {
        String url = ConfigureUtils.getUrl(api_data, "get_lottery_bg") + "&sort_id=" + currentId;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                List<ShakeSpecialBean> list = YaoJsonUtil.getShakeSpecialBeanList(response);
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

    // getBg calls this only with a non-empty list, so list.get(0) cannot fail on size.
    private void setBg(List<ShakeSpecialBean> list) {
        ShakeSpecialBean bean = list.get(0);
        if (bean != null && bean.getBg() != null && !TextUtils.isEmpty(bean.getBg().getUrl())) {
            ImageLoaderUtil.loadingImg(mContext, bean.getBg().getUrl(), shake_layout_bg);
        } else {
            ThemeUtil.setImageResource(mContext, shake_layout_bg, R.drawable.shake_bg);
        }
    }

    private void setListener() {
        current_channel_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeShakemore();
            }
        });

        // mContext must implement HomeEvent, or the cast throws. A shake while the home menu is
        // open is ignored entirely. Otherwise an open panel is closed, and a draw starts only when
        // running and isActive are both true.
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                if (!((HomeEvent) mContext).isMenuOpen()) {
                    if (view.getVisibility() == View.VISIBLE) {
                        viewAnimOut();
                    }
                    if (running && isActive) {
                        // Without a token no draw starts and running stays true. Login opens 2 s
                        // after the toast.
                        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                            showToast(getString(R.string.shake_login_tip), 0);
                            new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    LoginUtil.getInstance(mContext).goLogin(sign, null);
                                }
                            }.sendEmptyMessageDelayed(0, 2000);
                        } else {
                            // running is set false here, which blocks further shakes until a
                            // result path or resumeShake sets it back. Each wheel scrolls a random
                            // 100 to 599 steps: Math.random() is below 1, so 0.999*500+100
                            // truncates to 599. The long 30000 duration keeps them moving until
                            // showData or the error path stops them.
                            mShakeListener.stop();
                            mShakeListener.start();
                            needReShake = false;
                            running = false;
                            wheel_1.scroll((int) (Math.random() * 500 + 100), 30000);
                            wheel_2.scroll((int) (Math.random() * 500 + 100), 30000);
                            wheel_3.scroll((int) (Math.random() * 500 + 100), 30000);
                            soundPool.play(soundId_2, 1, 1, 0, 0, 1);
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

    // Only a non-empty parsed list reaches setListData. An empty list selects no channel and
    // fetches no background, and an error only shows a toast that differs by whether a connection
    // exists.
    private void getChannelData() {
        String url = ConfigureUtils.getUrl(api_data, "tv_interact_sort");
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                shakeBeanList = YaoJsonUtil.getShakeList(response);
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

    // In the shown code this is called only from getContentView. Because isFirstIn lives on the
    // instance, a progress dialog appears only if the view is rebuilt after a first callback. Both
    // callbacks copy Variable.LNG and Variable.LAT, so a failed fix still sends whatever those
    // hold.
    private void onGetLocation() {
        if (!location_is_add) {
            if (!Util.isConnected()) {
                showToast(getResources().getString(R.string.no_connection), 0);
            } else {
                if (!isFirstIn) {
                    locationDialog = MMProgress.showProgress(mContext, getString(R.string.shake_positioning), true);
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
                        if (!TextUtils.isEmpty(Variable.LOCATION_PROVINCE_NAME)) {
                            location_is_add = true;
                        }
                    }
                });
            }
        }
    }


    // The coordinates are sent as they stand, so they are empty strings if no location callback
    // has run yet. The extra 10000 argument is passed to mDataRequestUtil.request with the URL.
    private void getShakeResult() {
        String url = ConfigureUtils.getUrl(api_data, "tv_interact") + "&access_token=" + Variable.SETTING_USER_TOKEN +
                "&sort_id=" + currentId + "&baidu_longitude=" + longitude + "&baidu_latitude=" + latitude;
        mDataRequestUtil.request(url, 10000, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(final String response) {
                // A successful response is handled 2000 ms later, which keeps the wheels spinning
                // for at least that long after it arrives.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The rule page was opened during this draw, so the wheels go to 12, 13
                        // and 14 without a dialog. running is restored by resumeShake when the
                        // fragment resumes.
                        if (needReShake) {
                            wheel_1.stopScrolling();
                            wheel_2.stopScrolling();
                            wheel_3.stopScrolling();
                            startWheel(12, 13, 14);
                        } else {
                            showData(response);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 2000);
            }

        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // A failed request stops the wheels and the spin sound, and sets running back to
                // true so the next shake can retry.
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

    // Stops the wheels, then lets ValidateHelper classify the response. Its doNextAction callback
    // repeats the request. Only the string "success" leads to parsing. All other outcomes fall
    // through to the generic dialog at the end.
    private void showData(String data) {

        wheel_1.stopScrolling();
        wheel_2.stopScrolling();
        wheel_3.stopScrolling();
        ShakeBean bean = null;
        String str = ValidateHelper.getHogeValidData(mContext, data, new ValidateHelper.IValidateListener() {
            @Override
            public void doNextAction() {
                getShakeResult();
            }
        });
        if (TextUtils.equals("success", str)) {
            List<ShakeBean> list = YaoJsonUtil.getShakeList(data);
            if (list != null && list.size() > 0) {
                bean = list.get(0);
                // A link result with link_switch "1" and a non-empty address resets the wheels,
                // opens the address and re-arms shaking, with no dialog and no result sound.
                if (TextUtils.equals("1", bean.getLink_switch()) && !TextUtils.isEmpty(bean.getLink_address())) {
                    soundPool.stop(soundId_2);
                    startWheel(10, 11, 10);
                    Go2Util.goTo(mContext, "", bean.getLink_address(), "", null);
                    running = true;
                    return;
                } else {
                    String start_flag = bean.getStart_flag();
                    // The start flag is accepted as "1" or "true", here and in the dialog.
                    if (TextUtils.equals(start_flag, "1") || TextUtils.equals(start_flag, "true")) {
                        // The last three characters of the score string drive the three wheels,
                        // right to left: "57" sets wheel_1 to 0, wheel_2 to 5 and wheel_3 to 7,
                        // and "1234" uses only "234". A score that is not all digits leaves the
                        // wheels at rest.
                        char c[] = bean.getScores().toCharArray();
                        if (c != null && c.length > 0 && TextUtils.isDigitsOnly(bean.getScores())) {
                            int index2 = -1, index1 = -1, index3 = c.length - 1;
                            if (c.length > 1) {
                                index2 = c.length - 2;
                            }
                            if (c.length > 2) {
                                index1 = c.length - 3;
                            }
                            startWheel(index1 == -1 ? 0 : Integer.parseInt("" + c[index1]), index2 == -1 ? 0 : Integer.parseInt("" + c[index2]),
                                    index3 == -1 ? 0 : Integer.parseInt("" + c[index3]));
                        } else {
                            // A started result whose score is not all digits resets the wheels to
                            // 10, 11 and 10. A result that has not started shows 12, 13 and 14.
                            startWheel(10, 11, 10);
                        }
                    } else {
                        startWheel(12, 13, 14);
                    }
                    soundPool.stop(soundId_2);
                    showShakeResultDialog(bean);
                    soundPool.play(soundId_3, 1, 1, 0, 0, 1);
                    return;
                }
            }
        }

        // Reached when validation did not return "success" or the list was empty. For "bind" the
        // bean stays null, so the dialog step only sets running to true. Any other text becomes
        // the dialog's description, and an empty or "success" value is replaced by the
        // shake_not_open text.
        startWheel(10, 11, 10);
        soundPool.stop(soundId_2);
        if (!TextUtils.equals("bind", str)) {
            bean = new ShakeBean();
            if (TextUtils.isEmpty(str) || "success".equals(str)) {
                str = getString(R.string.shake_not_open);
            }
            bean.setUn_start_desc(str);
        }
        showShakeResultDialog(bean);
        soundPool.play(soundId_3, 1, 1, 0, 0, 1);
    }

    // Does nothing while inactive or while the activity is finishing, and running stays false
    // until resumeShake. A null bean just re-enables shaking. Otherwise a new layout is inflated
    // into the reused dialog each time, at 80% of the screen width, for example 576 px on a 720 px
    // screen.
    private void showShakeResultDialog(ShakeBean bean) {
        if (isActive && !getActivity().isFinishing()) {
            if (bean == null) {
                running = true;
            } else {
                if (mResultDialog == null) {
                    mResultDialog = new Dialog(mContext, R.style.shakeResultDialog);
                }
                View view = LayoutInflater.from(mContext).inflate(R.layout.shake_result_layout, null);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (Variable.WIDTH * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                mResultDialog.setContentView(view, params);
                // Touches outside cannot cancel the dialog, so the OK and close buttons are the
                // paths that set running back to true.
                mResultDialog.setCanceledOnTouchOutside(false);
                if (isActive) {
                    Window window = mResultDialog.getWindow();
                    window.setGravity(Gravity.CENTER);
                    window.setWindowAnimations(R.style.AnimTopIn);
                    mShakeTip = (TextView) view.findViewById(R.id.shake_result_tip);
                    mBrief1 = (TextView) view.findViewById(R.id.shake_result_brief);
                    mScores = (TextView) view.findViewById(R.id.shake_result_score);
                    mScoresType = (TextView) view.findViewById(R.id.shake_result_type);
                    mOkBtn = (TextView) view.findViewById(R.id.shake_result_button);
                    mIcon = (ImageView) view.findViewById(R.id.shake_result_icon);
                    // A started result fills score type, score, description, tip and icon. Empty
                    // text fields are shown blank, or hidden in the case of the description and
                    // tip.
                    if (TextUtils.equals(bean.getStart_flag(), "1") || TextUtils.equals(bean.getStart_flag(), "true")) {
                        mScoresType.setText(Util.isEmpty(bean.getScore_type()) ? "" : bean.getScore_type());
                        mScores.setText(Util.isEmpty(bean.getScores()) ? "" : bean.getScores());
                        if (!Util.isEmpty(bean.getSense_desc())) {
                            mBrief1.setText(bean.getSense_desc());
                        } else {
                            mBrief1.setVisibility(View.GONE);
                        }
                        if (!Util.isEmpty(bean.getSense_tip())) {
                            mShakeTip.setText(bean.getSense_tip());
                        } else {
                            mShakeTip.setVisibility(View.GONE);
                        }
                        if (!Util.isEmpty(bean.getSense_icon())) {
                            // The icon is requested at 80% of the width minus 20 by 32% of the
                            // width, for example 556 by 230 on a 720 px screen.
                            ImageLoaderUtil.loadingImg(mContext, bean.getSense_icon(), mIcon, (int) (Variable.WIDTH * 0.8 - 20), (int) (Variable.WIDTH * 0.32));
                        }
                    } else {
                        // For a result that has not started, a tip with no description hides the
                        // description line. Otherwise an empty description becomes the
                        // shake_not_open text.
                        if (!Util.isEmpty(bean.getUn_start_tip()) && Util.isEmpty(bean.getUn_start_desc())) {
                            mBrief1.setVisibility(View.GONE);
                        } else {
                            if (Util.isEmpty(bean.getUn_start_desc())) {
                                bean.setUn_start_desc(getString(R.string.shake_not_open));
                            }
                            mBrief1.setText(bean.getUn_start_desc());
                        }
                        if (!Util.isEmpty(bean.getUn_start_tip())) {
                            mShakeTip.setText(bean.getUn_start_tip());
                        } else {
                            mShakeTip.setVisibility(View.GONE);
                        }
                        if (!Util.isEmpty(bean.getUn_start_icon())) {
                            ImageLoaderUtil.loadingImg(mContext, bean.getUn_start_icon(), mIcon, (int) (Variable.WIDTH * 0.8 - 20), (int) (Variable.WIDTH * 0.32));
                        }
                    }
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

                    // The dialog appears 400 ms later, and isActive is checked again because
                    // stopShake may have run in the meantime.
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (isActive) {
                                mResultDialog.show();
                            }
                        }
                    }.sendEmptyMessageDelayed(0, 400);
                }
            }

        }
    }


    // The panel's visibility is the only state here, so each call flips it.
    private void changeShakemore() {
        if (view.getVisibility() == View.GONE) {
            //向下展开listview
            viewAnimIn();
        } else {
            viewAnimOut();

        }
    }


    // The list must be non-empty, which getChannelData checks. The first group's first sub-channel
    // becomes current and labels the panel. If it has no sub-channels, or the sub-channel id is
    // null, the group's own id is used. The panel button appears only when a label was set, and
    // the panel then toggles after a delay.
    private void setListData(List<ShakeBean> list) {
        if (list.get(0).getSubList() != null && list.get(0).getSubList().size() > 0) {
            currentChannel = list.get(0).getSubList().get(0).getName();
            if (!TextUtils.isEmpty(currentChannel)) {
                current_channel_text.setText(getString(R.string.shake_channel) + currentChannel);
            }
            currentId = list.get(0).getSubList().get(0).getId();
        }
        // changeChannelHandler is handed to the adapter, and its what == 11 messages switch the
        // current channel.
        channelBaseAdapter = new ChannelBaseAdapter(mContext, list, changeChannelHandler);
        stickyList.setAdapter(channelBaseAdapter);
        if (!TextUtils.equals(current_channel_text.getText(), "")) {
            current_channel_layout.setVisibility(View.VISIBLE);
            //延迟2.5s后切换频道列表
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    changeShakemore();
                }
            }.sendEmptyMessageDelayed(0, 2500);

        }
        if (currentId == null) {
            currentId = list.get(0).getId();
        }
        getBg();
    }


    // channel_img shows the back icon while the panel is open and the more icon while it is
    // closed.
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
        // Up to 10 sounds can play at once. The start sound plays once it has loaded.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundId_1 = soundPool.load(mContext, R.raw.shake_sound_1, 1);
        soundId_2 = soundPool.load(mContext, R.raw.shake_sound_2, 1);
        soundId_3 = soundPool.load(mContext, R.raw.shake_sound_3, 1);
        // Each sample reports completion separately. Only sound 1 with status 0, meaning a
        // successful load, is played.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (sampleId == soundId_1 && status == 0) {
                    YaoFragment.this.soundPool.play(soundId_1, 1, 1, 0, 0, 1);
                }
            }
        });
    }

    // A cyclic wheel wraps, so scroll counts far larger than its item count keep it turning. Each
    // wheel shows two items at a time.
    private void initWheel(WheelView wheel, int currentIndex) {
        wheel.setViewAdapter(new SlotMachineAdapter(mContext));
        wheel.setCurrentItem(currentIndex);
        wheel.setCyclic(true);
        wheel.setEnabled(false);
        wheel.setVisibleItems(2);
    }

    // Sets the wheel positions directly, from the rightmost wheel to the leftmost. Most callers
    // stop scrolling first.
    private void startWheel(int index1, int index2, int index3) {
        wheel_3.setCurrentItem(index3);
        wheel_2.setCurrentItem(index2);
        wheel_1.setCurrentItem(index1);
    }

    // Re-arms shaking each time the fragment resumes, for example on return from the rule page or
    // login, but only if it is not hidden.
    @Override
    public void onResume() {
        super.onResume();
        resumeShake("hide");
    }

    @Override
    public void onPause() {
        super.onPause();
        stopShake("stop");
    }

    // Tracks visibility for fragments that are shown and hidden rather than paused, so resumeShake
    // knows whether to re-arm.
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

    // A draw in progress, shown by running being false, has its spin sound stopped. The light
    // animation is stopped here, and resumeShake does not restart it. Dropping the dialog means
    // any later result builds a new one.
    private void stopShake(String tag) {
        isActive = false;
        if (!running) {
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

    // running is forced to true even if a draw was in flight, so a new shake can start before the
    // old result returns.
    private void resumeShake(String tag) {
        if (inCurrentFragment) {
            isActive = true;
            running = true;
            mShakeListener.start();
        }
    }

    // Messages with what 11 carry the chosen ShakeChannelBean. It becomes the current channel, its
    // background is fetched, the label is updated and the panel toggles. Other message codes are
    // ignored.
    private Handler changeChannelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    ShakeChannelBean bean = (ShakeChannelBean) msg.obj;
                    if (bean != null) {
                        currentChannel = bean.getName();
                        currentId = bean.getId();
                        getBg();
                        current_channel_text.setText(getString(R.string.shake_channel) + bean.getName());
                        changeShakemore();
                    }
                    break;
            }

        }
    };

    // These list callbacks are registered in initMainBody but have empty bodies, so sticky-header
    // changes and header clicks have no effect.
    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {

    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header,
                              int itemPosition, long headerId, boolean currentlySticky) {


    }

    // Pairs with the LoginUtil register call made in getContentView.
    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance(mContext).unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view built its own sound pool.
        soundPool.release();
    }
}
