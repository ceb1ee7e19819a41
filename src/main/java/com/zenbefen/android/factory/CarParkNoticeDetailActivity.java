/*
 * Shows one car park announcement, identified by the notice_id extra of the launching bundle.
 * onCreate inflates and finds the views, then getDataFromDB reads a cached response keyed by the
 * request URL into carParkBean before getData requests the same URL from the network. A good
 * response replaces the bean, is saved to the cache under that URL and is rendered. On a failed
 * request the cached bean is shown if there is one; otherwise a retry layout is shown. The from
 * extra picks the renderer, and both renderers set the title and map that the share button reads.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CarParkBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.util.CarParkJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class CarParkNoticeDetailActivity extends BaseSimpleActivity{
	
	/**
	 * Detail layout inflated from carpark_notice_detail and filled by whichever renderer runs.
	 */
	private RelativeLayout mCarParkDetailLayout;
	
	private TextView mTitle;
	private TextView mTime;
	private TextView mName;
	private TextView mStation;
	private TextView mContent;
	
	private ImageView mShareImg;
	
	private LinearLayout mCongtentLayout;
	
	private CarParkBean carParkBean;
	private String notice_id;
	private LinearLayout footLayout;
	/**
	 * Empty or null selects setData; any other value selects setCarParkData.
	 */
	private String from = "";
	private Map<String, String> map;
	/**
	 * Set by the last renderer to run; while it is empty, the share button refuses to share.
	 */
	private String title = "";
	private String region = "";
	private String staionName = "";
	/**
	 * Set by getData and used as the cache key when a response is saved; getDataFromDB builds its
	 * own local copy of the same URL.
	 */
	String url = "";
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bundle and the other unqualified members used here are inherited; notice_id is appended
		// as is to the announcement query.
		notice_id = bundle.getString("notice_id");
		from = bundle.getString("from");
		
		RelativeLayout mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.main_layout, null);
		setContentView(mContentView, false);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", "#ffffff"));
		
		mCarParkDetailLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.carpark_notice_detail, null);
		mCarParkDetailLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		mTitle = (TextView) mCarParkDetailLayout.findViewById(R.id.carpark_notice_detail_title);
		mTime = (TextView) mCarParkDetailLayout.findViewById(R.id.carpark_notice_detail_time);
		mName = (TextView) mCarParkDetailLayout.findViewById(R.id.carpark_notice_detail_name);
		mStation = (TextView) mCarParkDetailLayout.findViewById(R.id.carpark_notice_detail_station);
		mContent = (TextView) mCarParkDetailLayout.findViewById(R.id.carpark_notice_detail_content);
		mCongtentLayout = (LinearLayout) mCarParkDetailLayout.findViewById(R.id.carpark_notice_content_layout);
		mShareImg = (ImageView) mCarParkDetailLayout.findViewById(R.id.share_img);
		footLayout = (LinearLayout) mCarParkDetailLayout.findViewById(R.id.footer_2_layout);
		// An isOpenShare value of "0" hides the footer that holds the share button; the default
		// "1" keeps it.
		if("0".equals(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "1"))){
			footLayout.setVisibility(View.GONE);
		}
		
		// Index 0 places the detail layout beneath any children main_layout already has, so those
		// draw on top of it.
		mContentView.addView(mCarParkDetailLayout, 0);
		
		initBaseViews(mContentView);
		setListener();
		// Runs only after every view is found, because the request it starts renders into them.
		getDataFromDB();
	}
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("公告");
	}
	
	private void setListener() {
		mShareImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sharing is refused until the notice shown has filled title.
				if(TextUtils.isEmpty(title)) {
					showToast("无分享内容", 100);
				}else{
					// For example, a title "Closed" gives "Closed " followed by the share_by_user
					// string.
					String content = title +" "+getString(R.string.share_by_user);
					// Replaces the inherited bundle field, so the launch extras are no longer
					// reachable through it after a share.
					bundle = new Bundle();
					bundle.putString("content",content);
					bundle.putString("module",sign);
					bundle.putString("title", title);
					Go2Util.goShareActivity(mContext, sign, bundle,map);
				}
			}
		});
	}
	
	/**
	 * Whatever from holds, both branches build the same URL, so the cache key does not depend on
	 * from. The cached bean is not rendered here; it is shown only if the network request fails.
	 */
	private void getDataFromDB(){
		String url = "";
		if (TextUtils.isEmpty(from)) {
			url = ConfigureUtils.getUrl(api_data, "get_announcement")+"&id="+notice_id;
		} else {
			url = ConfigureUtils.getUrl(api_data, "get_announcement")+"&id="+notice_id;
		}
		
		DBDetailBean bean = Util.find(fdb, DBDetailBean.class, url);
		if(bean != null){
			try {
				// A failed parse here is only logged; carParkBean stays null and getData's error
				// path then shows the failure layout.
				List<CarParkBean> list=CarParkJsonUtil.getCarParkList(bean.getData());
				carParkBean=list.get(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		getData();
	}
	
	protected void getData() {
		// Both branches give the same URL; it must match the one getDataFromDB used, or the cache
		// read and write would use different keys.
		if (TextUtils.isEmpty(from)) {
			url = ConfigureUtils.getUrl(api_data, "get_announcement")+"&id="+notice_id;
		} else {
			url = ConfigureUtils.getUrl(api_data, "get_announcement")+"&id="+notice_id;
		}
		
		// Kept final so the success callback can send parse failures through the same fallback.
		final DataRequestUtil.ErrorResponseListener errorListener = new DataRequestUtil.ErrorResponseListener() {
			
			@Override
			public void errorResponse(String error) {
				if (!Util.isConnected()) {
					showToast(getResources().getString(R.string.no_connection),100);
				} else {
					showToast(getResources().getString(R.string.error_connection),100);
				}
				// The toast is shown either way; the screen then falls back to the bean from the
				// cache or an earlier load.
				if(carParkBean != null) {
					mRequestLayout.setVisibility(View.GONE);
					mLoadingFailureLayout.setVisibility(View.GONE);
					mCongtentLayout.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(from)) {
						setData(carParkBean);
					} else {
						setCarParkData(carParkBean);
					}
				} else {
					mRequestLayout.setVisibility(View.GONE);
					mLoadingFailureLayout.setVisibility(View.VISIBLE);
					mCongtentLayout.setVisibility(View.GONE);
					// A retry repeats only the network request, not the cache read.
					mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mRequestLayout.setVisibility(View.VISIBLE);
							mCongtentLayout.setVisibility(View.GONE);
							mLoadingFailureLayout.setVisibility(View.GONE);
							getData();
						}
					});
				}
			}
		};
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			
			@Override
			public void successResponse(String response) {
				try{
					List<CarParkBean> list=CarParkJsonUtil.getCarParkList(response);
					// Only the first bean of the list is shown; an empty list throws here and is
					// handled as a failed request, so the cached copy stays and is shown.
					carParkBean=list.get(0);
					// The cache is written only after list.get(0) succeeds, so an empty or
					// unparsable response never replaces a good cached entry.
					Util.save(fdb, DBDetailBean.class, response, CarParkNoticeDetailActivity.this.url);
					if (TextUtils.isEmpty(from)) {
						setData(carParkBean);
					} else {
						setCarParkData(carParkBean);
					}

				}catch (Exception e) {
					errorListener.errorResponse(e.getMessage());
				}
			}
		}, errorListener);
	}
	
	/**
	 * Region, station and time views are hidden when their text is empty or the literal "null".
	 */
	private void setData(final CarParkBean bean){
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		mCongtentLayout.setVisibility(View.VISIBLE);
		region=bean.getDistrictName();
		staionName = bean.getCarparkName();
		title = bean.getTitle();
		map = bean.getShareMap();
		if (!TextUtils.isEmpty(region)&& !region.equals("null")) {
			mName.setVisibility(View.VISIBLE);
			mName.setText(region);
		} else {
			mName.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(staionName)&& !staionName.equals("null")) {
			mStation.setVisibility(View.VISIBLE);
			mStation.setText(staionName);
		} else {
			mStation.setVisibility(View.GONE);
		}
		
		// An empty title leaves the previous text in mTitle, but the title field stays empty, so
		// sharing is still refused.
		if(!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}
		mContent.setText(bean.getContent());
		
		String time = bean.getCreate_time();
		if (!TextUtils.isEmpty(time) && !time.equals("null")) {
			mTime.setVisibility(View.VISIBLE);
			// create_time is in seconds, as the announcement lists read it; other text shows as given.
			try {
				// Same pattern for input and output.
				mTime.setText(DataConvertUtil.getRefrshTime(time, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm"));
			} catch (NumberFormatException e) {
				mTime.setText(time);
			}
		} else {
			mTime.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike setData, fields are not hidden or checked for "null".
	 */
	private void setCarParkData(CarParkBean bean) {
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		mCongtentLayout.setVisibility(View.VISIBLE);
		title = bean.getTitle();
		map = bean.getShareMap();
		mTitle.setText(bean.getTitle());
		mName.setText(bean.getDistrictName());
		mStation.setText(bean.getCarparkName());
		mContent.setText(bean.getContent());
		// The raw create_time text is shown without conversion.
		mTime.setText(bean.getCreate_time());
	}
}
