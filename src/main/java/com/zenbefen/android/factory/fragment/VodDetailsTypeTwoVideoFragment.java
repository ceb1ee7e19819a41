/*
 * Shows one video item as a player on top with a tab pager of lists below it, and handles praise,
 * favorite, share, comment and screen projection for that item. getContentView builds the view
 * once: it reads display flags from module_data, copies ids and player data out of the VodBean,
 * builds one tab per configured "tag=label" pair and wires the listeners. Each tab has a list at
 * the same index in listViews and dataIsInViewList, and onLoadMore picks the comment or
 * related-content request by the tag of the current tab. On refresh it shows a cached copy first,
 * then replaces it with the network answer. The player reports back, full screen, share, comment
 * and danmu through VideoLayoutListener, and rotation shows or hides the detail area.
 */
package com.zenbefen.android.factory.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.NewCommentListAdapter;
import com.zenbefen.android.factory.adapter.VodNewSingleListAdapter;
import com.zenbefen.android.factory.adapter.VodNewTwoWayListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SerializableMap;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.player.PlayBean;
import com.zenbefen.android.factory.ui.views.ExpandableTextView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;
import com.zenbefen.android.util.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * tags, views, listViews and dataIsInViewList are filled together in getTags in tab order, so one
 * tab index addresses all four; currentindex is that index for the tab on screen.
 */
public class VodDetailsTypeTwoVideoFragment extends BaseSimpleFragment implements
		DataLoadListener, VideoViewLayout.VideoLayoutListener {
	@InjectByName
	private ImageView share_buttom;
	@InjectByName
	private ImageView favor_buttom;
	@InjectByName
	private LinearLayout tabpager_layout;
	@InjectByName
	private ImageView sharescreen_buttom;
	@InjectByName
	private RelativeLayout vod_detail_player_extra;
	@InjectByName
	private TextView play_num;
	@InjectByName
	private ImageView praise_buttom;
	@InjectByName
	private TextView praise_num;
	@InjectByName
	private LinearLayout video_detail_layout;
	@InjectByName
	private VideoViewLayout video_layout;

	private TextView vod_detail_area;
	private TextView vod_detail_year;
	private TextView vod_detail_type;
	private TextView vod_detail_playernum;
	private View vod_detail_mark;
	private View vod_detail_brief_line;
	private ExpandableTextView vod_detail_brief;
	private RelativeLayout vod_detail_mark_layout;

	private SimplePagerView dataView;
	private VodBean bean;
	/**
	 * Starts at 0, the first tab, and changes only in onPageSelected; onLoadMore and the event
	 * handler read the tag through it.
	 */
	private int currentindex;
	private Map<String, String> share_map;
	private String title;
	private String url;
	private String pic_url;
	private String is_audio;
	private String column_name;
	private String content_url;
	private String column_id;
	/**
	 * One flag per tab, set true once a network answer for that tab has been handled, so selecting
	 * a tab loads it only the first time.
	 */
	private List<Boolean> dataIsInViewList = new ArrayList<Boolean>();

	/**
	 * For a related tab the page and the list are the same object; for the detail tab the page is
	 * the wrapper layout and the list sits inside it, so the indices match while the objects
	 * differ.
	 */
	private List<View> views = new ArrayList<View>();
	private List<ListViewLayout> listViews = new ArrayList<ListViewLayout>();
	private List<TabData> tags = new ArrayList<TabData>();

	/**
	 * Defaults of 4:3, replaced by the bean's ratio in setVodDetailDate before the player is set
	 * up.
	 */
	private int ratioWidth = 4;
	private int ratioHeight = 3;

	/**
	 * Read from the tag bar before the tab lists are built, because each list layout is created
	 * with this height plus 10 passed through Util.toDip.
	 */
	private int tabHight;

	/**
	 * Mirrors the local favorite store; refreshed in onResume and flipped by the favor callbacks,
	 * and it decides whether a tap adds or removes.
	 */
	private boolean isFavor = false;
	/**
	 * Set once the praise list contains the current user, and from then on taps on the praise
	 * button send nothing.
	 */
	private boolean isPraise = false;
	private String id;
	private String bundle_id;
	private String module_id;
	private String content_id;
	private String content_fromid;
	/**
	 * Last URL built by onLoadMore; it is shared by all tabs, so the request callback keeps its
	 * own copy.
	 */
	private String requesturl;
	private String logo_url;
	private int listbackgroundcolor;
	/**
	 * Request code used when launching the external projection player.
	 */
	private int ACTIVITY_NORMAL_CHANGE_SUCCESS = 1;
	private boolean showVodCommentNum;
	private boolean showVodPayNum;
	private boolean showPraise;

	/**
	 * bean is dereferenced right away, so it must not be null here even though later methods test
	 * it.
	 */
	public VodDetailsTypeTwoVideoFragment(String id, VodBean bean) {
		this.id = id;
		this.bean = bean;
		content_url = bean.getContent_url();
		pic_url = bean.getIndexpic();
	}

	/**
	 * The view tree is built only on the first call; later calls reuse it and detach it from its
	 * old parent, since a view can have only one parent.
	 */
	@Override
	protected View getContentView(LayoutInflater inflater) {
		if (mContentView == null) {
			((Activity) mContext)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			mContentView = mLayoutInflater.inflate(
					R.layout.vod_detail_typetwo_player, null);
			Injection.init(this, mContentView);
			// The comment and play-count flags default to "1", the praise button flag to "0", when
			// module_data does not set them.
			showVodCommentNum = ConvertUtils.toBoolean(ConfigureUtils
					.getMultiValue(module_data, "attrs/showVodCommentNum", "1"));
			showVodPayNum = ConvertUtils.toBoolean(ConfigureUtils
					.getMultiValue(module_data, "attrs/showVodPayNum", "1"));
			showPraise = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(
					module_data, "attrs/isVodShowPraiseBtn", "0"));
			// setVodDetailDate must run first because the tab lists use column_id, content_id and
			// module_id; setListener must follow setTabPagerView because it reaches the pager
			// through dataView.
			setVodDetailDate();
			setTabPagerView();
			setListener();
			share_buttom
					.setVisibility(ConvertUtils.toBoolean(ConfigureUtils
							.getMultiValue(module_data, "attrs/isOpenShare", "0")) ? View.VISIBLE
							: View.INVISIBLE);
			sharescreen_buttom
					.setVisibility(ConvertUtils
							.toBoolean(ConfigureUtils
									.getMultiValue(
											ConfigureUtils.template_map,
											"hasScreenProjectionFunction", "0")) ? View.VISIBLE
							: View.INVISIBLE);
			praise_buttom.setVisibility(showPraise ? View.VISIBLE : View.GONE);
			praise_num.setVisibility(showPraise ? View.VISIBLE : View.GONE);
		}

		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		// Registration happens on every call; onDestroy undoes it.
		EventUtil.getInstance().register(this);
		LoginUtil.getInstance(mContext).register(this);
		return mContentView;
	}

	@Override
	public void onEventMainThread(EventBean event) {
		super.onEventMainThread(event);
		// The tag of the tab on screen decides whether a comment event matters; only the detail
		// tab reloads.
		String mark = (String) tags.get(currentindex).getTag();
		if ("detail".equals(mark)
				&& EventUtil.isEvent(event, sign, "comment_action_comment")) {
			if (TextUtils.equals("success", (String) event.object)) {
				// After a successful comment the list reloads from offset 0 after 100 ms.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						onLoadMore(listViews.get(currentindex), true);
					}
				}, 100);

			}
		}
	}

	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(bean.getTitle());
		actionBar.setTitleColor(Color.WHITE);
		actionBar.setBackView(R.drawable.nav_back_selector);
	}

	private void setVodDetailDate() {
		url = bean.getVideo();
		title = bean.getTitle();
		is_audio = bean.getIs_audio();
		ratioWidth = bean.getRatioWidth();
		ratioHeight = bean.getRatioHeight();
		// An empty logo falls back to the index picture.
		logo_url = TextUtils.isEmpty(bean.getLogo()) ? bean.getIndexpic()
				: bean.getLogo();

		column_id = bean.getColumn_id();
		column_name = bean.getColumn_name();
		bundle_id = bean.getBundle_id();
		module_id = bean.getModule_id();
		content_id = bean.getContent_id();
		content_fromid = bean.getContent_fromid();
		// Both calls below depend on the ids and player fields assigned above.
		initVideoView();
		getRewardPraiseInfo();
	}

	public void goToReward() {
		// Query parameters are appended with '&', so the configured base URL is expected to carry
		// its own '?' already.
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,
				"publish/praise")
				+ "&bundle_id="
				+ bundle_id
				+ "&column_id="
				+ column_id
				+ "&content_fromid=" + content_fromid + "&type_id=1";
		DataRequestUtil.getInstance(mContext).request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				// A valid answer re-reads the praise info, which updates the count and sets
				// isPraise; a failed request changes nothing.
				if (ValidateHelper.isHogeValidData(mContext, response)) {
					getRewardPraiseInfo();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
			}
		});
	}

	public void getRewardPraiseInfo() {
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,
				"publish/praise_info")
				+ "&bundle_id="
				+ bundle_id
				+ "&column_id="
				+ column_id
				+ "&content_fromid=" + content_fromid + "&type_id=1";
		DataRequestUtil.getInstance(mContext).request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				if (ValidateHelper.isHogeValidData(mContext, response)) {
					try {
						// The answer is a JSON array whose first object holds person_num and
						// person_info; any parse failure is printed and leaves the views as they
						// were.
						JSONObject obj = new JSONArray(response)
								.getJSONObject(0);
						try {
							// The count is written only when it is non-empty and not "0", so a
							// zero count leaves whatever text the layout had.
							if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj,
									"person_num"))
									&& !TextUtils.equals("0",
											JsonUtil.parseJsonBykey(obj,
													"person_num"))) {
								praise_num.setText(JsonUtil.parseJsonBykey(obj,
										"person_num"));
							}
							JSONArray person_info = obj
									.getJSONArray("person_info");

							if (person_info != null && person_info.length() > 0) {
								// Stops at the first entry whose member_id equals the signed-in
								// user id, marking the item as praised and switching the icon.
								for (int i = 0; i < person_info.length(); i++) {
									if (JsonUtil
											.parseJsonBykey(
													person_info.getJSONObject(i),
													"member_id")
											.equals(Variable.SETTING_USER_ID)) {
										isPraise = true;
										ThemeUtil.setImageResource(mContext,
												praise_buttom,
												R.drawable.vod_play_praise_select);
										return;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, null);
	}

	private void initVideoView() {
		// The builder chain hands the player its size ratio, logo, title, upload data and this
		// fragment as listener, and starts it in portrait layout.
		video_layout
				.setVideoLayoutBaseData(sign, module_data, ratioWidth,
						ratioHeight, Variable.WIDTH)
				.displayLogo(logo_url)
				.setProgramName(title)
				.setUploadData(false, id, title, column_id, column_name)
				.setOnVideoLayoutListener(this).setAutoRoate(true)
				.showWithActionBar(actionBar).setIs_audio(is_audio)
				.onOrientationPortrait();
		// With ad data the video URL goes through initAdData; otherwise it is set on the player
		// directly.
		if (bean != null && bean.getAd_basebean() != null) {
			video_layout.initAdData(bean.getAd_basebean(), url);
		} else {
			video_layout.setVideoUrl(url);
		}

		// Danmu is turned on only for player type 1, with a PlayBean holding the content id,
		// bundle id and title.
		if (Variable.VIDEOPLAYERTYPE == 1) {
			PlayBean playBean = new PlayBean();
			playBean.setId(bean.getContent_id());
			playBean.setBundle_id(bean.getBundle_id());
			playBean.setTitle(bean.getTitle());
			video_layout.setLive(false);
			video_layout.setDanmu(true, playBean);
		}
	}

	private void setTabPagerView() {
		dataView = new SimplePagerView(mContext,
				R.layout.default_tag_pager_layout, module_data, actionBar);
		dataView.enableTabBar(true);

		dataView.getTagLayout().setShowType(1);
		// Must be read before getTags, which creates the lists from this height.
		tabHight = dataView.getTagLayout().getTagHeight();
		// getTags returns the tags field itself, so this local and the field are one list.
		List<TabData> tags = getTags();
		dataView.getTagLayout().setTags(tags);

		dataView.setViews(views);
		tabpager_layout.addView(dataView);

		// The first load is posted 100 ms later for the tab at currentindex, which is still 0 at
		// this point.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				onLoadMore(listViews.get(currentindex), true);
			};
		}, 100);
	}

	private List<TabData> getTags() {
		// Each comma-separated entry is "tag=label"; the default gives "correlation" at index 0
		// and "detail" at index 1. An entry without '=' makes the split below throw.
		String help_column = ConfigureUtils.getMultiValue(module_data,
				"attrs/vodDetailTypeTwoColumnSet",
				"correlation=相关,detail=详情·评论");
		String[] help_column_array = help_column.split(",");
		for (String s : help_column_array) {
			String[] columnarray = s.split("=");
			tags.add(new TabData(columnarray[1], columnarray[0]));
		}
		// Exactly the tag "detail" gets the comment view; every other tag gets a related-content
		// list.
		for (TabData data : tags) {
			if (TextUtils.equals((String) data.getTag(), "detail")) {
				initDetailView();
			} else {
				initRelatedView();
			}
		}
		return tags;
	}

	private void initRelatedView() {
		ListViewLayout relatedList = new ListViewLayout(mContext, null,
				Util.toDip(tabHight + 10), 0);
		relatedList.setListLoadCall(this);
		// A line count of 2 picks the two-column adapter; any other value, including the default
		// 0, picks the single-column one.
		if (ConfigureUtils.getMultiNum(module_data, "attrs/vodDetailLineNum",
				0) == 2) {
			relatedList.setAdapter(new VodNewTwoWayListAdapter(mContext,
					module_data));
		} else {
			relatedList.setAdapter(new VodNewSingleListAdapter(mContext,
					module_data));
		}
		relatedList.setEmptyText("没有相关信息");
		relatedList.setEmptyTextColor("#999999");
		relatedList.setBackgroundColor(listbackgroundcolor);
		relatedList.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		// Pull-to-load starts off; onLoadMore turns it on when a page returns at least 5 items.
		relatedList.getListView().setPullLoadEnable(false);
		dataIsInViewList.add(false);
		views.add(relatedList);
		listViews.add(relatedList);
	}

	private void initDetailView() {
		View comment_layout = LayoutInflater.from(mContext).inflate(
				R.layout.vod_detail_typetwo_player_comment, null);
		LinearLayout list_layout = (LinearLayout) comment_layout
				.findViewById(R.id.list_layout);
		TextView comment_img = (TextView) comment_layout
				.findViewById(R.id.comment_img);
		comment_img.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				comment();
			}
		});
		ListViewLayout detailList = new ListViewLayout(mContext, null,
				Util.toDip(tabHight + 10), 0);
		detailList.setListLoadCall(this);
		// The header carries the item's area, year, type, play count and brief above the comments.
		detailList.setHeaderView(initDetailTopView());
		NewCommentListAdapter comment_adapter = new NewCommentListAdapter(
				mContext, mDataRequestUtil, sign, fdb);
		comment_adapter.setBundleData(sign, id, content_id, module_id, null,
				column_id, null, id);
		comment_adapter.setCloseOther(false);
		detailList.setAdapter(new DataListAdapter(comment_adapter));
		detailList.setEmptyText("没有相关评论");
		detailList.setEmptyTextColor("#999999");
		detailList.setBackgroundColor(listbackgroundcolor);
		detailList.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		detailList.getListView().setPullLoadEnable(false);
		dataIsInViewList.add(false);
		// The inner list goes into listViews and the wrapper into views, keeping both at the same
		// tab index.
		listViews.add(detailList);
		list_layout.addView(detailList);
		views.add(comment_layout);
	}

	private View initDetailTopView() {
		View topView = mLayoutInflater.inflate(
				R.layout.vod_detail_typetwo_player_top, null);
		// These fields are assigned only here, so when no detail tab is configured they stay null
		// and setTopView skips its work.
		vod_detail_area = (TextView) topView.findViewById(R.id.vod_detail_area);
		vod_detail_year = (TextView) topView.findViewById(R.id.vod_detail_year);
		vod_detail_type = (TextView) topView.findViewById(R.id.vod_detail_type);
		vod_detail_playernum = (TextView) topView
				.findViewById(R.id.vod_detail_playernum);
		vod_detail_mark = (View) topView.findViewById(R.id.vod_detail_mark);
		vod_detail_brief_line = (View) topView
				.findViewById(R.id.vod_detail_brief_line);
		vod_detail_brief = (ExpandableTextView) topView
				.findViewById(R.id.vod_detail_brief);
		vod_detail_mark_layout = (RelativeLayout) topView
				.findViewById(R.id.vod_detail_mark_layout);
		vod_detail_mark.setBackgroundColor(ConfigureUtils.getMultiColor(
				module_data, "attrs/button_backgroundcolor", "#ef4850"));
		setTopView();
		return topView;
	}

	private void setTopView() {
		if (vod_detail_area != null && bean != null) {
			vod_detail_area.setText("地区：" + Variable.CITY_NAME);
			// publish_time is taken as seconds and times 1000 gives milliseconds, so it must be a
			// numeric string or Long.valueOf throws.
			vod_detail_year.setText("年份："
					+ DataConvertUtil.timestampToString(
							Long.valueOf(bean.getPublish_time()) * 1000,
							"yyyy-MM-dd"));
			vod_detail_type.setText("类型："
					+ ConvertUtils.toString(bean.getColumn_name()));
			// The bar under the player is hidden only when the play count, sharing and projection
			// are all switched off.
			Util.setVisibility(
					vod_detail_player_extra,
					!showVodPayNum
							&& !ConvertUtils.toBoolean(ConfigureUtils
									.getMultiValue(module_data,
											"attrs/isOpenShare", "0"))
							&& !ConvertUtils
									.toBoolean(ConfigureUtils
											.getMultiValue(
													ConfigureUtils.template_map,
													"hasScreenProjectionFunction",
													"0")) ? View.GONE
							: View.VISIBLE);
			Util.setVisibility(vod_detail_playernum,
					showVodPayNum ? View.VISIBLE : View.INVISIBLE);
			Util.setVisibility(play_num, showVodPayNum ? View.VISIBLE
					: View.INVISIBLE);
			if (showVodPayNum) {
				vod_detail_playernum.setText("播放次数："
						+ ConvertUtils.toString(bean.getClick_num()));
				// The suffix is joined before toString, so the text reads count followed by the
				// suffix.
				play_num.setText(ConvertUtils.toString(bean.getClick_num()
						+ "次播放"));
			}
			// An empty brief hides both the brief and its divider line.
			if (TextUtils.isEmpty(bean.getBrief())) {
				vod_detail_brief.setVisibility(View.GONE);
				vod_detail_brief_line.setVisibility(View.GONE);
			} else {
				vod_detail_brief.setVisibility(View.VISIBLE);
				vod_detail_brief_line.setVisibility(View.VISIBLE);
				vod_detail_brief.setText("简介："
						+ ConvertUtils.toString(bean.getBrief()));
			}
		}
	}

	private void setListener() {
		share_buttom.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				goShare("");
			}
		});

		favor_buttom.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				favor();
			}
		});
		dataView.getViewPager().setOnPageChangeListener(
				new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						currentindex = position;
						dataView.getTagLayout().updatePosition(position, false);
						// Tabs already loaded keep their content; the delayed runnable reads
						// currentindex when it runs, so a quick second swipe loads the tab that is
						// showing then.
						if (!dataIsInViewList.get(currentindex)) {
							new Handler().postDelayed(new Runnable() {
								public void run() {
									ListViewLayout lsitview = listViews
											.get(currentindex);
									lsitview.showRefreshProgress((int) (60 * Variable.DESITY));
									lsitview.setSelection(0);
									onLoadMore(lsitview, true);
								};
							}, 100);
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						// The tab indicator follows the swipe by page plus fractional offset.
						dataView.getTagLayout().move(position, positionOffset);
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

		sharescreen_buttom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the projection app installed the video is handed to it; otherwise a store
				// page opens through ACTION_VIEW.
				if (Util.isApkExist(mContext, "com.arcsoft.hrmtp")) {
					goGRTNController(url, title);
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri downloadUri = Uri
							.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.arcsoft.hrmtp");
					intent.setData(downloadUri);
					startActivity(intent);
				}
			}
		});

		praise_buttom.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				// Without a token, login opens after a 500 ms delay and praise is sent only after
				// login succeeds; with a token it is sent at once, in both cases only while
				// isPraise is false.
				if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
					new Handler() {
						public void handleMessage(Message msg) {
							LoginUtil.getInstance(mContext).goLogin(sign,
									new ILoginListener() {

										@Override
										public void onLoginSuccess(
												Context mContext) {
											if (!isPraise)
												goToReward();
										}
									});
						}
					}.sendEmptyMessageDelayed(0, 500);

				} else {
					if (!isPraise)
						goToReward();
				}
			}
		});
	}

	private void goGRTNController(String url, String displayName) {
		try {
			// Starts the projection app by explicit component with the video URL and title as
			// extras; a missing activity throws, which is caught and printed.
			Intent mIntent = new Intent();
			ComponentName comp = new ComponentName("com.arcsoft.hrmtp",
					"com.arcsoft.hrmt.SplashScreen");
			mIntent.setComponent(comp);
			mIntent.setAction("android.intent.action.VIEW");
			mIntent.putExtra("url", url);
			mIntent.putExtra("displayName", displayName);
			startActivityForResult(mIntent, ACTIVITY_NORMAL_CHANGE_SUCCESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void favor() {
		Map<String, String> map = new HashMap<>();
		map.put("id", id);
		map.put("module_id", "vod");
		// The outlink lets the favorites list reopen this item by id.
		map.put("outlink", sign + "/VodDetailsTypeTwoPlayer?id=" + id);
		// An item without a title is never stored; the user gets the failure toast instead.
		if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
			map.put("title", bean.getTitle());
			map.put("pic1", bean.getIndexpic());
			// handlerFavor chooses add or remove from isFavor, and the callback flips isFavor and
			// the icon to match.
			FavoriteUtil.handlerFavor(isFavor, fdb, map, new FavoriteUtil.HandleFavor() {
				@Override
				public void removeFavorite() {
					isFavor = false;
					ThemeUtil.setImageResource(mContext, favor_buttom,
							R.drawable.vod_newdetail_favor);
					CustomToast.showToast(mActivity, R.string.remove_favor_success, 0);
				}

				@Override
				public void addFavorite() {
					isFavor = true;
					ThemeUtil.setImageResource(mContext, favor_buttom,
							R.drawable.vod_newdetail_isfavor);
					CustomToast.showToast(mActivity, R.string.add_favor_success, 0);
				}
			});
		} else {
			CustomToast.showToast(mActivity, R.string.add_favor_fail, 0);
		}
	}

	@Override
	public void onLoadMore(final DataListView xListLayout,
			final boolean isRefresh) {
		final DataListAdapter adapter = xListLayout.getAdapter();
		if(adapter!=null) {
			// A refresh starts at 0; loading more starts after the rows already held, so 5 rows
			// give offset 5.
			int offset = 0;
			if (!isRefresh) {
				offset = adapter.getSize();
			}
			final String mark = (String) tags.get(currentindex).getTag();
			Map<String, String> map = new HashMap<String, String>();
			if ("detail".equals(mark)) {
				// The comment API receives content_fromid under three keys.
				map.put("cid", content_fromid);
				map.put("contentid", content_fromid);
				map.put("content_id", content_fromid);
				map.put("column_id", column_id);
				map.put("mod_uniqueid", module_id);
				map.put("app_uniqueid", bundle_id);
				map.put("offset", String.valueOf(offset));
				requesturl = ConfigureUtils.getUrl(ConfigureUtils.api_map,
						"comment/comment_url", map);
			} else {
				if (bean == null)
					return;
				map.put("site_id", bean.getSite_id());
				map.put("column_id", bean.getColumn_id());
				map.put("title", bean.getTitle());
				// The related request excludes the current item and asks for 5 rows per page.
				map.put("exclude_id", bean.getContent_id());
				map.put("bundle_id", bean.getBundle_id());
				map.put("keywords", bean.getKeywords());
				map.put("offset", String.valueOf(offset));
				map.put("count", "5");
				requesturl = ConfigureUtils.getUrl(api_data,
						"related_content", map);
			}
			// On a refresh of an empty list, a cached answer stored under the same URL is shown at
			// once, before the network answers.
			if (isRefresh && xListLayout.getAdapter().isEmpty()) {
				DBListBean bean = Util.find(fdb, DBListBean.class,
						requesturl);
				if (bean != null) {
					adapter.clearData();
					xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
					xListLayout.setRefreshTime(bean.getSave_time());
					ArrayList<?> listItems = null;
					if ("detail".equals(mark)) {
						listItems = JsonUtil.getCommentBeanList(bean.getData());
					} else {
						listItems = VodJsonParse.getVodDetailList(bean
								.getData());
					}
					adapter.appendData(listItems);
					xListLayout.showData(false);
				}
			}
			// The request's own tab and url, whatever tab is shown when the answer comes.
			final int index = currentindex;
			final String pageUrl = requesturl;
			mDataRequestUtil.requestForVod(requesturl, 0,
					new DataRequestUtil.SuccessResponseListener() {
						@Override
						public void successResponse(String response) {
							try {
								// An invalid answer on refresh empties the list and hides the
								// detail mark layout; on load-more the rows already shown stay.
								if (!ValidateHelper.isValidData(mActivity, response,
										false)) {
									if (isRefresh) {
										adapter.clearData();
										vod_detail_mark_layout
												.setVisibility(View.GONE);
									}
									return;
								}
								// Only refreshes are cached, keyed by this request's own URL, so a
								// later refresh of the same tab can show them first.
								if (isRefresh) {
									Util.save(fdb, DBListBean.class, response,
											pageUrl);
								}
								ArrayList<?> listItems = null;
								if ("detail".equals(mark)) {
									listItems = JsonUtil
											.getCommentBeanList(response);
								} else {
									listItems = VodJsonParse.getVodDetailList(response);
								}
								int lsitsize = listItems.size();
								// An empty page on load-more shows a "no more data" toast; an
								// empty refresh leaves the list as it was.
								if (lsitsize == 0) {
									if (!isRefresh) {
										CustomToast.showToast(mContext, "没有更多数据",
												0);
									}
								} else {
									if (isRefresh) {
										adapter.clearData();
										xListLayout.setSelection(0);
										xListLayout.updateRefreshTime();
										vod_detail_mark_layout
												.setVisibility(View.VISIBLE);
									}
									adapter.appendData(listItems);
								}
								// A full page of 5 or more suggests more rows, so pull-to-load
								// stays on; a shorter page turns it off.
								xListLayout.setPullLoadEnable(lsitsize >= 5);
							} finally {
								// Runs even after an invalid answer, so the tab counts as loaded;
								// the error path does not set the flag, so a failed tab reloads
								// when selected again.
								dataIsInViewList.set(index, true);
								xListLayout.showData(true);
							}
						}
					}, new DataRequestUtil.ErrorResponseListener() {
						@Override
						public void errorResponse(String error) {
							xListLayout.showFailure();
							ValidateHelper.showFailureError(mActivity, error);
						}
					});
		}
	}

	/** VideoView的相关回掉 */
	@Override
	public void back() {
		// In landscape, back only rotates to portrait; in portrait it leaves the screen.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			((Activity) mContext)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			goBack();
		}
	}

	@Override
	public void next() {

	}

	@Override
	public void finish() {
	}

	@Override
	public void loadVideoUrl(String url) {
		// Checking "" first keeps the test null-safe; null or empty shows an invalid-address
		// toast.
		if (!"".equals(url) && url != null) {
			video_layout.setVideoUrl(url);
		} else {
			showToast("无效地址！", 100);
		}
	}

	@Override
	public void fullScreen() {
		((Activity) mContext)
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	public void share() {
		// "1" marks the share as coming from the full-screen player; the share button passes an
		// empty string, which omits that extra.
		goShare("1");
	}

	private void goShare(String full_screen) {
		String content = "我正通过@" + Variable.APP_NAME_ZH + " 客户端观看《" + title
				+ "》 ";
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("content", content);
		bundle.putString("module", sign);
		String outlink;
		// The out-link is joined with '&' when the item URL already has a query and with '?'
		// otherwise, and is then appended to content_url.
		if (bean.getContent_url().contains("?")) {
			outlink = "&_hgOutLink=vod/NewsDetail&id=" + id;
		} else {
			outlink = "?_hgOutLink=vod/NewsDetail&id=" + id;
		}
		bundle.putString("content_url", content_url + outlink);
		bundle.putString("pic_url", pic_url);
		if(!TextUtils.isEmpty(full_screen)) bundle.putString("from_full_video", full_screen);
		Go2Util.goShareActivity(mContext, sign, bundle, null);
	}

	@Override
	public void download() {

	}

	@Override
	public void comment() {
		if (!TextUtils.isEmpty(module_id)) {
			Bundle bundle = new Bundle();
			bundle.putString("cmid", id);
			bundle.putString("app_uniqueid", bundle_id);
			bundle.putString("mod_uniqueid", module_id);
			bundle.putString("content_id", content_id);
			bundle.putString("column_id", column_id);
			Go2Util.goToComment(mContext, sign, true, bundle);
		}
	}

	@Override
	public String sendDanmu() {
		// Builds the danmu posting URL from the item ids, passing the raw video URL as vid.
		return ConfigureUtils
				.getUrl(ConfigureUtils.baseset_map, "comment_barrage_create")
				+ "&bundle_id="
				+ bundle_id
				+ "&module_id="
				+ module_id
				+ "&content_id="
				+ content_id
				+ "&vid="
				+ url;
	}

	/**
	 * This is the full-screen share path with edited pictures. Unlike goShare, it sends
	 * content_url without the out-link part. share_map is never assigned in this class.
	 */
	@Override
	public void newShare(ArrayList<String> pictures) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("pictures", pictures);

		SerializableMap map = new SerializableMap();
		map.setMap(share_map);
		bundle.putSerializable("share_map", map);

		String content = "我正通过@" + Variable.APP_NAME_ZH + " 客户端观看《" + title
				+ "》 ";
		bundle.putString("title", title);
		bundle.putString("content", content);
		bundle.putString("module", sign);
		bundle.putString("content_url", content_url);
		bundle.putString("pic_url", pic_url);
		bundle.putString("from_full_video", "1");
		Go2Util.startDetailActivity(mContext, sign, "PictureEdit", null, bundle);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape gives the player the whole screen and hides the details and tinted bar;
		// portrait restores both.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			video_layout.onOrientationLandscape();
			video_detail_layout.setVisibility(View.GONE);
			Util.enabledSystemBarTintManager(tintManager, (Activity) mContext,
					layout_4, false);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			video_layout.onOrientationPortrait();
			video_detail_layout.setVisibility(View.VISIBLE);
			Util.enabledSystemBarTintManager(tintManager, (Activity) mContext,
					layout_4, true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		video_layout.onResume();
		// Re-read on every resume so a favorite changed on another screen shows the right icon
		// here.
		FavoriteUtil.isFavor(new FavoriteUtil.IsFavor() {
			@Override
			public void isFavorite() {
				if (FavoriteUtil.isFavor(fdb, id, "vod")) {
					ThemeUtil.setImageResource(mContext, favor_buttom,
							R.drawable.vod_newdetail_isfavor);
					isFavor = true;
				} else {
					ThemeUtil.setImageResource(mContext, favor_buttom,
							R.drawable.vod_newdetail_favor);
					isFavor = false;
				}
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		video_layout.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventUtil.getInstance().unregister(this);
		LoginUtil.getInstance(mContext).unregister(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		video_layout.onPause();
	}

	@Override
	public void onDetach() {
		// The player is released before the fragment detaches.
		video_layout.onDestroy();
		super.onDetach();
	}

	@Override
	public void left2Right() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the first granted screen-capture result is kept, stored in shared variables and
		// remembered in preferences.
		if (requestCode == Variable.REQUEST_MEDIA_PROJECTION
				&& resultCode == Activity.RESULT_OK
				&& Variable.CAPTUREINTENT == null) {
			Variable.CAPTUREINTENT = data;
			Variable.CAPTURERESULT = resultCode;
			mSharedPreferenceService.put("screenpermission", true);
		}
	}

}
