/*
 * Builds a screen with a bottom bar of three tabs above a content frame. The first two tabs swap
 * child fragments into the frame, and the third opens a configured link. getContentView inflates
 * the layout and injects the views, styles the background and divider, wires the listeners, reads
 * the tab titles, then clicks the second tab so that its fragment is shown. A single listener
 * instance keeps the selected tab, and each fragment it creates is cached in fragmentMap under
 * that tab's index.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShakeTypeThreeFragment extends BaseSimpleFragment {

	@InjectByName
	private RelativeLayout main_bottom_layout;
	@InjectByName
	private LinearLayout shake_notice_ll;
	@InjectByName
	private LinearLayout shake_yy_ll;
	@InjectByName
	private LinearLayout shake_contribute_ll;
	@InjectByName
	private TextView shake_notice_text;
	@InjectByName
	private TextView shake_yy_text;
	@InjectByName
	private TextView shake_contribute_text;
	@InjectByName
	private ImageView shake_notice_img;
	@InjectByName
	private ImageView shake_yy_img;
	@InjectByName
	private ImageView shake_contribute_img;
	@InjectByName
	private FrameLayout type3_content;

	@InjectByName
	private View divider;

	/**
	 * Both lists hold only the first two tabs, and position i in each matches mTabCommon[i] and
	 * mTabClicked[i]. The contribute tab has no entry here because it is never marked as selected.
	 */
	private List<TextView> mTabTexts = null;

	private List<ImageView> mTabImgs = null;

	/**
	 * Tab titles keyed by "notice", "yao" and "contribute", filled by loadTab and read by initTag.
	 */
	private Map<String, String> tag_columns = new HashMap<>();
	private int[] mTabCommon = new int[] { R.drawable.shake_notice_tab_icon00,
			R.drawable.shake_yy_tab_icon00 };

	private int[] mTabClicked = new int[] { R.drawable.shake_notice_tab_icon01,
			R.drawable.shake_yy_tab_icon01 };

	/**
	 * Child fragments keyed by their tab index as a string, "0" or "1".
	 */
	private Map<String, Fragment> fragmentMap = new HashMap<>();

	@Override
	protected View getContentView(LayoutInflater inflater) {
		mContentView = (RelativeLayout) inflater.inflate(
				R.layout.shake_typethree_main, null);
		Injection.init(this, mContentView);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(
				module_data, "attrs/listBackground", "#ebebeb"));
		mContentView.setPadding(0, 0, 0, 0);
		Util.setVisibility(actionBar, View.GONE);
		RelativeLayout.LayoutParams dividerpar=(RelativeLayout.LayoutParams) divider.getLayoutParams();
		// The height comes from the template setting "menuDividerHeight", defaulting to 1,
		// converted through Util.toDip.
		dividerpar.height=Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuDividerHeight", 1));
		String color=ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuDividerColor", "#00ffffff");
		divider.setBackgroundColor(ConfigureUtils.parseColor(color));
		// collectViews and setListeners must run before the performClick below, since the click
		// handler reads mTabTexts and only fires once a listener is set.
		collectViews();
		setListeners();
		loadTab();
		initTag();
		// The inherited index is forced to 1, so the switch always clicks the second tab; the
		// listener keeps its own separate index.
		index = 1;
		switch (index) {
		case 0:
			shake_notice_ll.performClick();
			break;
		case 1:
			shake_yy_ll.performClick();
			break;
		case 2:
			shake_contribute_ll.performClick();
			break;
		default:
			shake_notice_ll.performClick();
			break;
		}
		return mContentView;
	}

	private void collectViews() {
		mTabTexts = new ArrayList<>();
		mTabTexts.add(shake_notice_text);
		mTabTexts.add(shake_yy_text);

		mTabImgs = new ArrayList<>();
		mTabImgs.add(shake_notice_img);
		mTabImgs.add(shake_yy_img);
	}

	private void setListeners() {
		MyCommunityTabClickListener myCommunityTabClickListener = new MyCommunityTabClickListener();
		shake_notice_ll.setOnClickListener(myCommunityTabClickListener);
		shake_yy_ll.setOnClickListener(myCommunityTabClickListener);
		shake_contribute_ll.setOnClickListener(myCommunityTabClickListener);
	}

	/**
	 * Caches the fragment under key before committing, and gives it fresh arguments carrying sign
	 * and HIDE_ACTIONBAR on every call.
	 */
	private void replaceFragment(Fragment fragment, String key) {
		Bundle bundle = new Bundle();
		fragmentMap.put(key, fragment);
		bundle.putString("sign", sign);
		bundle.putString("HIDE_ACTIONBAR",
				getArguments().getString("HIDE_ACTIONBAR"));
		fragment.setArguments(bundle);
		FragmentTransaction tran = getChildFragmentManager().beginTransaction();
		tran.replace(R.id.type3_content, fragment);
		tran.commit();
	}

	private void loadTab() {
		// columnSet is read as comma-separated key=title pairs. An entry without "=" makes
		// columnarray[1] throw, and the catch then writes defaults for all three keys. For
		// "notice=A,yao", notice is stored as A, but "yao" then throws and the catch overwrites
		// notice with the default. An empty value gives [""] and also ends in the catch.
		try {
			String column_set = ConfigureUtils.getMultiValue(api_data,
					"columnSet", "");
			String[] help_column = column_set.split(",");
			for (String s : help_column) {
				String[] columnarray = s.split("=");
				tag_columns.put(columnarray[0], columnarray[1]);
			}
		} catch (Exception e) {
			tag_columns.put("notice", getString(R.string.shake_announcement));
			tag_columns.put("yao", getString(R.string.shake_shake));
			tag_columns.put("contribute",
					getString(R.string.shake_interactive));
		}
	}

	private void initTag() {
		// Any key missing from the map falls back to its string resource.
		if (!tag_columns.isEmpty()) {
			shake_notice_text
					.setText(tag_columns.get("notice") == null ? getString(R.string.shake_announcement)
							: tag_columns.get("notice"));
			shake_yy_text
					.setText(tag_columns.get("yao") == null ? getString(R.string.shake_shake)
							: tag_columns.get("yao"));
			shake_contribute_text.setText(tag_columns.get("contribute") == null ? getString(R.string.shake_interactive)
					: tag_columns.get("contribute"));
		}
	}

	private class MyCommunityTabClickListener implements View.OnClickListener {
		/**
		 * -1 means no tab is selected yet, so the first click on either tab always goes through.
		 */
		private int index = -1;

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			int tempIndex;
			if (v == shake_notice_ll) {
				tempIndex = 0;
			} else if (v == shake_yy_ll) {
				tempIndex = 1;
			} else if (v == shake_contribute_ll) {
				// The contribute tab never changes the selection. It only navigates when
				// internal_external_links is non-empty, and does nothing otherwise.
				String module_sign = ConfigureUtils.getMultiValue(api_data,
						"internal_external_links", "");
				if (!TextUtils.isEmpty(module_sign)) {
					Go2Util.goTo(mContext, module_sign, "", "", null);
				}
				return;
			} else {
				return;
			}
			// A repeat click on the tab that is already active returns here, leaving the shown
			// fragment untouched.
			if (tempIndex == index) {
				return;
			} else {
				index = tempIndex;
			}
			// The selected tab gets the configured button colour and its clicked icon; the other
			// tab gets grey #999999 and its normal icon.
			for (int i = 0; i < 2; i++) {
				if (i == index) {
					mTabTexts.get(i).setTextColor(
							ConfigureUtils.getMultiColor(module_data,
									ConfigureUtils.template_map,
									"attrs/button_backgroundcolor",
									"colorScheme/main", "#ffffff"));
					ThemeUtil.setImageResource(mContext, mTabImgs.get(i), mTabClicked[i]);
				} else {
					mTabTexts.get(i).setTextColor(Color.parseColor("#999999"));
					ThemeUtil.setImageResource(mContext, mTabImgs.get(i), mTabCommon[i]);
				}
			}
			// A fragment cached from an earlier visit is reused. Otherwise a new one is built, and
			// replaceFragment stores it.
			if (fragmentMap.get(index + "") != null) {
				replaceFragment(fragmentMap.get(index + ""), index + "");
			} else {
				switch (index) {
				case 0:
					replaceFragment(new ShakeNoticeFragment(bundle), index + "");
					break;
				case 1:
					replaceFragment(new ShakeYyFragment(bundle), index + "");
					break;
				default:
					replaceFragment(new ShakeNoticeFragment(bundle), index + "");
					break;
				}
			}

		}
	}

	@Override
	public void left2Right() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the support library's child fragment manager so it is recreated on re-attach
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

}
