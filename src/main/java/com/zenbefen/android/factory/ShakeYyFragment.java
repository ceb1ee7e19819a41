/*
 * Runs a shake-to-play slot machine screen: a shake sensor callback spins three wheels, requests a
 * result with the user's token, the chosen channel id and the last known location, then sets the
 * wheels from the returned score and shows a result dialog. The channel list is fetched when the
 * view is built and shown in a sticky-header list. The adapter reports a picked channel by posting
 * message 11 to changeChannelHandler, which updates the channel id and reloads the background. The
 * running flag lets only one spin run at a time. It is cleared when a spin starts and set again on
 * a request error, a link redirect, a dialog dismissal or a resume. isActive and inCurrentFragment
 * follow pause, resume and hide events to stop the sensor and drop any open dialog.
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
import android.widget.Toast;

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
 * The four list callbacks are registered on the sticky list or required by the interfaces, but
 * their bodies are empty; a channel pick reaches this class only through changeChannelHandler.
 */
public class ShakeYyFragment extends BaseSimpleFragment implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener,
		StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, StickyListHeadersListView.OnStickyHeaderChangedListener{

	/**
	 * Menu id handed to actionBar.addMenu and matched again in onMenuClick.
	 */
	protected final int MENU_Rule = 2;

	@InjectByName
	private RelativeLayout main_layout;
	@InjectByName
	private RelativeLayout shake_layout_top;

	@InjectByName
	private FrameLayout current_channel_frame_layout;
	@InjectByName
	private LinearLayout current_channel_layout; 
	@InjectByName
	private TextView current_channel_text;
	@InjectByName
	private TextView shake_tip;
	@InjectByName
	private ImageView shake_hand;
	@InjectByName
	private ImageView shake_light;
	@InjectByName
	private ImageView channel_img;
	@InjectByName
	private ImageView shake_layout_bg;
	/**
	 * Wheel fields are filled by Injection.init and must not be used before getContentView runs
	 * it; startWheel maps its first, second and third arguments onto wheel_1, wheel_2 and wheel_3.
	 */
	@InjectByName
	private WheelView wheel_1,wheel_2,wheel_3;
	/**
	 * Sent as sort_id with both the background and the result requests; it stays null until
	 * setListData or a channel pick sets it.
	 */
	private String currentId;
	private String currentChannel;

	private ChannelBaseAdapter channelBaseAdapter;

	private StickyListHeadersListView stickyList;

	private ShakeListener mShakeListener = null;

	private Animation topInAnimation;
	private Animation bottomOutAnimation;	
	/**
	 * The channel picker panel; changeShakemore toggles it, and every shake hides it if it is
	 * visible.
	 */
	private View view;

	private SoundPool soundPool;
	private int soundId_1;
	private int soundId_2;
	private int soundId_3;

	/**
	 * Two frames, each shown for 500 ms, looped by the AnimationDrawable built in initMainBody.
	 */
	private int[] res = new int[] {R.drawable.shake_light_deep,R.drawable.shake_light_higher};
	private AnimationDrawable animation;

	/**
	 * Screen height captured in onCreate and used only to size the channel panel.
	 */
	private int height;

	private Dialog mResultDialog;
	private TextView mShakeTip;
	private TextView mBrief1;
	private TextView mScores;
	private TextView mScoresType;
	private TextView mOkBtn;
	private ImageView mIcon;
	private ImageView mCloseIcon;

	private List<ShakeBean> shakeBeanList; 

	/**
	 * Set when the rule page is opened and cleared when a spin starts, so a result arriving after
	 * the user left for the rules only stops the wheels, with no dialog.
	 */
	private boolean needReShake = false;
	/**
	 * False while the fragment is hidden, so an onResume during that time does not restart the
	 * sensor through resumeShake.
	 */
	private boolean inCurrentFragment = true;
	/**
	 * Skips the positioning progress dialog on the first location attempt; either location
	 * callback clears it.
	 */
	private boolean isFirstIn = true;

	private Dialog locationDialog;
	/**
	 * Becomes true only after a successful fix that also yields a province name; onGetLocation
	 * does nothing once it is set.
	 */
	private boolean location_is_add = false;

	/**
	 * Empty until a location callback runs, so a shake before then sends empty baidu_longitude and
	 * baidu_latitude values.
	 */
	private String latitude = "";
	private String longitude = "";

	/**
	 * True means a new spin may start; onShake returns early while it is false.
	 */
	private boolean running = true ;

	/**
	 * The channel adapter posts message 11 with a ShakeChannelBean. The handler stores its name
	 * and id, reloads the background for the new id, relabels the channel bar and toggles the
	 * picker panel. A null bean is ignored.
	 */
	private Handler changeChannelHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				ShakeChannelBean channelBean = (ShakeChannelBean) msg.obj;
				if (channelBean != null) {
					currentChannel = channelBean.getName();
					currentId = channelBean.getId();
					getBg();
					current_channel_text.setText(getString(R.string.shake_channel) + channelBean.getName());
					changeShakemore();
				}
				break;
			default: 
				break;
			}
		}
	};

	/**
	 * Cleared by stopShake; while false, shakes are ignored and result dialogs are neither built
	 * nor shown.
	 */
	private boolean isActive = true;
	private String title;
	public ShakeYyFragment() {
		super();
	}

	public ShakeYyFragment(Bundle bundle) {
		title = bundle.getString("moduleTitle");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both animations are loaded once here and reused on every panel toggle.
		topInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_in); 
		bottomOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_out); 
		height = Variable.HEIGHT;
	}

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

	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		switch (mid) {
		case MENU_Rule:
			// Flags the pending result so that, if a spin is in progress, its result is not shown
			// on top of the rules page.
			needReShake = true;
			Bundle bundle = new Bundle();
			bundle.putString("ABOUT_TYPE", "3");
			bundle.putString("url", ConfigureUtils.getUrl(api_data, "game_rule"));
			Go2Util.goTo(mContext, Go2Util.join(sign, "About", null), "", "", bundle);
			break;
		}
	}
	@Override
	protected View getContentView(LayoutInflater inflater) {
		RelativeLayout mContentView = (RelativeLayout)inflater.inflate(R.layout.shake_main, null);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", "#ffffff"));
		// Injection must run first: the shake_tip update, initMainBody and setListener all use
		// injected views, and the shake listener must exist before setListener and resumeShake use
		// it.
		Injection.init(this, mContentView);
		mShakeListener = new ShakeListener(getActivity());
		view = mContentView.findViewById(R.id.shake_channel_layout);
		initActionBar();

		String index_content = ConfigureUtils.getMultiValue(module_data, "attrs/index_content","");
		if (!TextUtils.isEmpty(index_content)) {
			shake_tip.setText(index_content);
		}
		
		initMainBody();
		initWheel(wheel_1,10);
		initWheel(wheel_2,11);
		initWheel(wheel_3,10);
		setListener();
		initSound();
		getChannelData();
		onGetLocation();
		// Starts the sensor listener, since the view is only now ready for shakes.
		resumeShake("resume");
		LoginUtil.getInstance(mContext).register(this);
		return mContentView ;
	}

	@Override
	protected boolean isBelowActionBar() {
		return true;
	}
	private void initMainBody(){
		Animation anim1 = AnimationUtils.loadAnimation(mContext, R.anim.shake_anim);
		shake_hand.startAnimation(anim1);

		// Top block width scaled from a 640-wide design: with a width of 720, 720*240*0.9/640 =
		// 243 px, square.
		int top_wid = (int)(Variable.WIDTH * 240 * 0.9 / 640);
		RelativeLayout.LayoutParams top_pm = new RelativeLayout.LayoutParams(top_wid, top_wid);
		top_pm.addRule(RelativeLayout.CENTER_HORIZONTAL);
		shake_layout_top.setLayoutParams(top_pm);

		int wid = (int)(Variable.WIDTH * 0.8);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wid,wid);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// Margin rate blends two factors by density. At density 2 the rate is 0.36 + 0.17 = 0.53,
		// so topMargin = 243*0.53/0.9 ≈ 143 px for the example width. The main block is 720*0.8 =
		// 576 px square.
		float  rate = (float) (Variable.DESITY * 0.18 + (3 - Variable.DESITY) * 0.17);
		params.topMargin = (int)(top_wid * rate / 0.9);
		main_layout.setLayoutParams(params);		

		// An OutOfMemoryError while decoding the frames is swallowed and the light stays
		// unanimated. animation may still be non-null, and stopShake stops it.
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

		// Panel height from screen height: with a height of 1280, (1280-180)/2.2 + 30 = 530 px,
		// full width.
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(Variable.WIDTH, (int)((height - 180)/2.2 + 30));
		view.setLayoutParams(p);

		stickyList = (StickyListHeadersListView) view.findViewById(R.id.channel_list);
		stickyList.setOnHeaderClickListener(this);
		stickyList.setOnStickyHeaderChangedListener(this);
		stickyList.setOnStickyHeaderOffsetChangedListener(this);
		// The empty view is shown while the adapter has no rows, for example when the channel
		// request fails.
		stickyList.setEmptyView(findViewById(R.id.channel_empty));
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setAreHeadersSticky(true);

	}

	/**
	 * Fetches the background for currentId. An empty list, a failed request or a bean without an
	 * image URL all fall back to the bundled shake_bg drawable.
	 */
	private void getBg(){
		String bg_url = ConfigureUtils.getUrl(api_data,"get_lottery_bg") + "&sort_id=" + currentId;
		mDataRequestUtil.request(bg_url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				List<ShakeSpecialBean> list = YaoJsonUtil.getShakeSpecialBeanList(response);
				if (list != null && list.size() > 0) {
					setBg(list);
				}else {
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

	private void setBg(List<ShakeSpecialBean> list){
		// Only the first entry's background is used.
		ShakeSpecialBean bean = list.get(0);
		if (bean != null && bean.getBg() != null && !TextUtils.isEmpty(bean.getBg().getUrl())) {
			ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getBg().getUrl(), shake_layout_bg);
		}else {
			ThemeUtil.setImageResource(mContext, shake_layout_bg, R.drawable.shake_bg);
		}
	}

	private void setListener(){
		current_channel_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeShakemore();
			}
		});
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				// mContext must be an activity implementing HomeEvent; shakes are ignored while
				// its menu is open.
				if (!((HomeEvent) mContext).isMenuOpen()) {
					if (view.getVisibility() == View.VISIBLE) {
						viewAnimOut();
					}
					// The panel is hidden before this check, so even an ignored shake closes the
					// picker.
					if (!running || !isActive) {
						return ;
					}
					// Without a token, the login tip shows and login opens after 2 s; running
					// stays true, so the user can shake again.
					if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
						showToast(getString(R.string.shake_login_tip), Toast.LENGTH_SHORT);
						Handler handler = new Handler(){
							@Override
							public void handleMessage(Message msg) {
								LoginUtil.getInstance(mContext).goLogin(sign, null);
							}
						};
						handler.sendEmptyMessageDelayed(0, 2000);
					}else {
						// Restarts the sensor listener, then marks the spin as started so further
						// shakes return early until running is reset.
						mShakeListener.stop();
						mShakeListener.start();
						needReShake = false;
						running = false;
						// Each wheel scrolls a random 100 to 599 items over 30000 ms. The scroll
						// is long enough to keep spinning until showData or an error stops it.
						wheel_1.scroll((int) (100 + Math.random() * 500), 30000);
						wheel_2.scroll((int) (100 + Math.random() * 500), 30000);
						wheel_3.scroll((int) (100 + Math.random() * 500), 30000);
						soundPool.play(soundId_2, 1f, 1f, 0, 0, 1f);
						getShakeResult();
					}
				}
			}
			@Override
			public void onShakeOver() {}
		});
	}

	/**
	 * Loads the channel tree. A non-empty list fills the picker; an empty list leaves the empty
	 * view. Errors only toast, with the message chosen by connectivity.
	 */
	private void getChannelData(){
		String url = ConfigureUtils.getUrl(api_data,"tv_interact_sort");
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

	/**
	 * Requests a location once per view unless a province is already known. Both outcomes copy the
	 * global Variable.LNG and Variable.LAT, so a failed fix still sends whatever values those
	 * hold. The progress dialog appears only after the first attempt.
	 */
	private void onGetLocation() {
		if(!location_is_add){
			if(!Util.isConnected()){
				showToast(getResources().getString(R.string.no_connection), 0);
			}else{
				if (!isFirstIn) {
					locationDialog = MMProgress.showProgress(mContext, getString(R.string.shake_positioning), true);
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
						longitude = Variable.LNG;
						latitude = Variable.LAT;
					}
				});
			}
		}
	}

	private void getShakeResult(){
		// Builds the result request from the token, the channel id and the stored coordinates; the
		// token sits in plain text in the URL.
		String url = ConfigureUtils.getUrl(api_data,"tv_interact") +
				"&access_token=" + Variable.SETTING_USER_TOKEN + 
				"&sort_id=" + currentId + 
				"&baidu_longitude=" + longitude + 
				"&baidu_latitude=" + latitude;
		// the access token is masked before logging
		Log.i("url","-------------->" + url.replace("&access_token=" + Variable.SETTING_USER_TOKEN, "&access_token=***"));
		mDataRequestUtil.request(url, 10000,new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				// The response is acted on 2 s later, so the wheels keep spinning at least that
				// long after it arrives. needReShake is read then, not when the response comes in.
				Handler handler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						if (needReShake) {
							wheel_1.stopScrolling();
							wheel_2.stopScrolling();
							wheel_3.stopScrolling();
							startWheel(12 ,13 ,14);
						}else {
							showData(response);
						}
					}};
					handler.sendEmptyMessageDelayed(0, 2000);
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				// On failure the spin is undone: the wheels stop, the spin sound is told to stop
				// and running is reset so the user can shake again.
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

	/**
	 * Stops the wheels, then branches on the validator. On "success" with a non-empty list, a link
	 * redirect navigates away with no dialog. Otherwise start_flag picks score digits or the fixed
	 * indices 12, 13, 14, and the dialog shows the bean. Any other outcome sets the wheels to 10,
	 * 11, 10 and shows a message.
	 */
	private void showData(String data){
		wheel_1.stopScrolling();
		wheel_2.stopScrolling();
		wheel_3.stopScrolling();
		
		ShakeBean shakeBean = null;
		// The validator returns "success", "bind" or a message to show. Its doNextAction callback
		// issues the whole result request again.
		String valid = ValidateHelper.getHogeValidData(mContext, data, new ValidateHelper.IValidateListener() {
			@Override
			public void doNextAction() {
				getShakeResult();
			}
		});
		if (TextUtils.equals("success", valid)) {
			List<ShakeBean> list = YaoJsonUtil.getShakeList(data);
			if (list != null && list.size() > 0) {
				shakeBean = list.get(0);
				// A link switch of "1" with a non-empty address sends the user to that address
				// instead of showing a result, and re-enables shaking at once.
				if (TextUtils.equals("1", shakeBean.getLink_switch()) && !TextUtils.isEmpty(shakeBean.getLink_address())) {
					soundPool.stop(soundId_2);
					startWheel(10, 11, 10);
					Go2Util.goTo(mContext, "", shakeBean.getLink_address(), "", null);
					running = true;
					return;
				}
				String start_flag = shakeBean.getStart_flag();
				if(TextUtils.equals(start_flag,"1") || TextUtils.equals(start_flag,"true")){
					// The last three characters of the score drive the wheels right to left: "385"
					// gives 3,8,5 and "7" gives 0,0,7. A score that is not all digits leaves the
					// wheels at rest.
					char[] cc = shakeBean.getScores().toCharArray();
					if (cc != null && cc.length > 0 && TextUtils.isDigitsOnly(shakeBean.getScores())) {
						int index2 = -1;
						int index1 = -1;
						// With "1234", index1 = 1, index2 = 2 and index3 = 3, so the wheels get 2,
						// 3, 4. Characters before the last three are ignored.
						int index3 = cc.length - 1;
						if (cc.length > 1) {
							index2 = cc.length - 2;
						}
						if (cc.length > 2) {
							index1 = cc.length - 3;
						}
						startWheel(index1 == -1 ? 0 : Integer.parseInt(""+ cc[index1])
								,index2 == -1 ? 0 : Integer.parseInt(""+ cc[index2])
								,index3 == -1 ? 0 : Integer.parseInt(""+ cc[index3]));
					}else{
						startWheel(10 ,11 ,10);
					}
				}else{
					startWheel(12 ,13 ,14);
				}
				soundPool.stop(soundId_2);
				showShakeResultDialog(shakeBean);
				soundPool.play(soundId_3, 1f, 1f, 0, 0, 1f);
				return ;
			}
		}
		startWheel(10 ,11 ,10);
		soundPool.stop(soundId_2);
		
		// For "bind" the bean stays null, so showShakeResultDialog only resets running. Otherwise
		// the validator's text becomes the description, with an empty string or a "success" that
		// had no list replaced by the not-open string.
		if (!TextUtils.equals("bind", valid)) {
			shakeBean = new ShakeBean();
			if (TextUtils.isEmpty(valid) || "success".equals(valid)) {
				valid = getString(R.string.shake_not_open);
			}
			shakeBean.setUn_start_desc(valid);
		}
		showShakeResultDialog(shakeBean);
		soundPool.play(soundId_3, 1f, 1f, 0, 0, 1f);
	}

	/**
	 * Rebuilds the dialog content on each call, reusing the Dialog object until stopShake clears
	 * it. A null bean only re-enables shaking. The show is delayed 400 ms, and the isActive and
	 * null checks there stop a dialog appearing after a pause in between.
	 */
	private void showShakeResultDialog(ShakeBean shakeBean){
		if (!isActive || getActivity().isFinishing()) {
			return ;
		}
		if (shakeBean == null) {
			running = true;
		}else {	
			if (mResultDialog == null) {
				mResultDialog = new Dialog(mContext,R.style.shakeResultDialog);
			}
			View view = LayoutInflater.from(mContext).inflate(R.layout.shake_result_layout, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int)(Variable.WIDTH*0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
			mResultDialog.setContentView(view,params);
			mResultDialog.setCanceledOnTouchOutside(false);
			Window dialogWindow = mResultDialog.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			dialogWindow.setWindowAnimations(R.style.AnimTopIn);

			mShakeTip = (TextView) view.findViewById(R.id.shake_result_tip);
			mBrief1 = (TextView) view.findViewById(R.id.shake_result_brief);
			mScores = (TextView) view.findViewById(R.id.shake_result_score);
			mScoresType = (TextView) view.findViewById(R.id.shake_result_type);
			mOkBtn = (TextView) view.findViewById(R.id.shake_result_button);
			mIcon = (ImageView) view.findViewById(R.id.shake_result_icon);

			// "1" and "true" both count as started, as in showData.
			boolean isStartShake = TextUtils.equals(shakeBean.getStart_flag(), "1") || TextUtils.equals(shakeBean.getStart_flag(), "true");
			if (isStartShake) {//开奖就显示分数 什么的
				mScoresType.setText(Util.isEmpty(shakeBean.getScore_type()) ? "" : shakeBean.getScore_type());
				mScores.setText(Util.isEmpty(shakeBean.getScores()) ? "" : shakeBeanScores(shakeBean));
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
					// The icon is requested at 80% of the width minus 20 by 32% of the width; a
					// width of 720 gives 556 by 230 px.
					ImageLoaderUtil.loadingImg(mContext, shakeBean.getSense_icon(), mIcon,
							(int) (Variable.WIDTH * 0.8 - 20), (int) (Variable.WIDTH * 0.32));
				}
			} else {//未开奖就是未开奖提示，描述，icon
				// A tip with no description hides the description line. If both are empty, the
				// description falls back to the not-open string and the tip line is hidden.
				if ( !Util.isEmpty(shakeBean.getUn_start_tip()) && Util.isEmpty(shakeBean.getUn_start_desc())) {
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
					ImageLoaderUtil.loadingImg(mContext, shakeBean.getUn_start_icon(), mIcon,
							(int) (Variable.WIDTH * 0.8 - 20), (int) (Variable.WIDTH * 0.32));
				}
			}
			mOkBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both the OK button and the close icon dismiss the dialog and re-enable
					// shaking; tapping outside does not cancel it.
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
			Handler mhandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if (isActive && mResultDialog != null) {
						mResultDialog.show();
					}
				}
			};
			mhandler.sendEmptyMessageDelayed(0, 400);
		}
	}

	private String shakeBeanScores(ShakeBean shakeBean){
		return shakeBean.getScores();
	}

	/**
	 * Only GONE counts as hidden, so a panel left INVISIBLE would be animated out again rather
	 * than in.
	 */
	private void changeShakemore(){
		if (view.getVisibility() == View.GONE) {
			viewAnimIn();
		}else {
			viewAnimOut();
		}
	}

	/**
	 * The first sub-item of the first group is the default channel. When the channel bar has text,
	 * it is shown and the picker opens by itself after 2.5 s. If no sub-item supplied an id, the
	 * first group's own id is used. The background is then fetched for that id.
	 */
	private void setListData(List<ShakeBean> list){
		if (list.get(0).getSubList() != null && list.get(0).getSubList().size() > 0) {
			currentChannel = list.get(0).getSubList().get(0).getName();
			if (!TextUtils.isEmpty(currentChannel)) {
				current_channel_text.setText(getString(R.string.shake_channel) + currentChannel);
			}
			currentId = list.get(0).getSubList().get(0).getId();
		}

		channelBaseAdapter = new ChannelBaseAdapter(mContext, list, changeChannelHandler);
		stickyList.setAdapter(channelBaseAdapter);

		if (!TextUtils.equals(current_channel_text.getText(), "")) {
			current_channel_layout.setVisibility(View.VISIBLE);
			Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					changeShakemore();
				}
			};
			handler.sendEmptyMessageDelayed(0, 2500);
		}
		if (currentId == null) {
			currentId = list.get(0).getId();
		}
		getBg();

	}

	private void viewAnimIn(){
		// Visibility is set before the animation starts, and the arrow icon is swapped to match
		// the panel state.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(topInAnimation);		
		ThemeUtil.setImageResource(mContext, channel_img, R.drawable.shake_more_back);
	}

	private void viewAnimOut(){
		view.setVisibility(View.GONE);
		view.startAnimation(bottomOutAnimation);
		ThemeUtil.setImageResource(mContext, channel_img, R.drawable.shake_more);
	}
	@SuppressLint("NewApi")
	private void initSound() {
		// Up to 10 streams on the music stream. The three load calls return the sample ids used
		// later with play and stop.
		soundPool= new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
		soundId_1 = this.soundPool.load(mContext, R.raw.shake_sound_1, 1);
		soundId_2 = this.soundPool.load(mContext, R.raw.shake_sound_2, 1);
		soundId_3 = this.soundPool.load(mContext, R.raw.shake_sound_3, 1);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// The intro sound is played from its own load callback because SoundPool cannot
				// play a sample before it has loaded.
				if (sampleId == soundId_1 && status == 0) {
					ShakeYyFragment.this.soundPool.play(soundId_1 , 1f, 1f, 0, 0, 1f);
				}
			}
		});
	}

	/**
	 * Each wheel gets a slot adapter, the given starting item, cyclic scrolling, two visible items
	 * and disabled input.
	 */
	private void initWheel(WheelView wheel,int values) {
		wheel.setViewAdapter(new SlotMachineAdapter(mContext));
		wheel.setCurrentItem(values);
		wheel.setCyclic(true);
		wheel.setEnabled(false);
		wheel.setVisibleItems(2);
	}

	/**
	 * Sets the resting item of each wheel, third wheel first.
	 */
	private void startWheel(int first,int sec,int third){
		wheel_3.setCurrentItem(third);
		wheel_2.setCurrentItem(sec);
		wheel_1.setCurrentItem(first);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
	}

	/**
	 * Registered in initMainBody; header offset, header change and header clicks trigger nothing.
	 */
	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l,	View header, int offset) {
	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {

	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header,	int itemPosition, long headerId, boolean currentlySticky) {

	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing stops the sensor and drops any open result dialog through stopShake.
		stopShake("stop");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Goes through resumeShake, which does nothing while the fragment is hidden.
		resumeShake("hide");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hiding and showing are treated like pause and resume, with inCurrentFragment kept in
		// step so a later onResume respects the hidden state.
		super.onHiddenChanged(hidden); 
		if (hidden) {
			inCurrentFragment = false;
			stopShake("hide");
		}else {
			inCurrentFragment = true;
			resumeShake("hide");
		}
	}

	private void stopShake(String type){
		// isActive is cleared first, so a pending delayed dialog show and any shake arriving
		// meanwhile are both skipped. The dialog is nulled so the next result builds a new one.
		isActive = false;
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

	/**
	 * Re-enables shaking and restarts the sensor only while the fragment is visible. It also
	 * resets running, so a spin cut short by a pause cannot block shakes.
	 */
	private void resumeShake(String type){
		if (inCurrentFragment) {
			isActive = true;
			running = true;
			mShakeListener.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call made in getContentView.
		LoginUtil.getInstance(mContext).unregister(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Each view built its own sound pool.
		soundPool.release();
	}

}
