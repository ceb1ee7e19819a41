/*
 * Shows one district's car parks and announcements as two tabs in a CarParkDataList. On the first
 * onStart, loadTab runs after 500 ms and installs the two fixed tabs; the list view then calls
 * onLoadMore for each refresh or page. onLoadMore picks the URL and adapter type from the tab tag.
 * On a refresh into an empty list it first shows the cached page, then requests the page, caching
 * refresh responses and appending new items. dataIsInView becomes true once a response has been
 * handled, so later onStart calls skip reloading the tabs.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CarParkBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.CarParkJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.viewstyle.CarParkDataList;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CarParkRegionDetailActivity extends BaseSimpleActivity
		implements DataLoadListener {
	
	private LinearLayout mCarParkListMapLayout;
	
	private ArrayList<String> tag_list;
	
	/**
	 * False until a response has been handled; while false, onStart shows the loading layout and
	 * reloads the tabs.
	 */
	private boolean dataIsInView = false;

	private String district_id = "";
	private String district_name = "";
	/**
	 * Sent as type_id only in the nearest-car-park query.
	 */
	private String type;
	private BaseDataList dataView;
	/**
	 * Field starts true and both tab branches set it true, so in this code left2Right always
	 * reaches the superclass.
	 */
	private boolean isCanScrollToRight = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		district_id = bundle.getString("district_id");
		district_name = bundle.getString("district_name");
		type = bundle.getString("type");
		actionBar.setTitle(district_name);
		RelativeLayout mContentView = (RelativeLayout) mLayoutInflater
				.inflate(R.layout.main_layout, null);
		setContentView(mContentView, false);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", "#ffffff"));
		
		mCarParkListMapLayout = new LinearLayout(mContext);
		mCarParkListMapLayout.setOrientation(LinearLayout.VERTICAL);
		mCarParkListMapLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		mContentView.addView(mCarParkListMapLayout, 0);// 向主布局中添加view

		initBaseViews(mContentView);// 初始化载入状态、错误提示等view

		dataView = new CarParkDataList(mActivity,R.layout.default_tag_pager_layout, module_data,actionBar);
		dataView.getTagLayout().setShowType(1);
		dataView.setDataLoadListener(this);
		mContentView.findViewById(R.id.space).setVisibility(View.GONE);
		mCarParkListMapLayout.addView(dataView.getView(), 0);
		// Starts false so the first onStart loads the tabs.
		dataIsInView = false;

		setListener();
	}
	@Override
	protected void left2Right() {
		if(isCanScrollToRight){
			super.left2Right();
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// Only the first visible start defers loadTab by 500 ms; reinit below runs on every start.
		if (!dataIsInView) {
			mRequestLayout.setVisibility(View.VISIBLE);
			mLoadingFailureLayout.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadTab();
				}
			}, 500);
		}
		if(dataView != null){
			dataView.reinit();
		}
	}

	protected void setListener() {
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry reloads the tabs, and each tab's list then requests again.
				loadTab();
				mRequestLayout.setVisibility(View.VISIBLE);
				mLoadingFailureLayout.setVisibility(View.GONE);
			}
		});
	}

	/** Shared by all tabs; each request keeps its own copy to key the cache. */
	private String url = "";

	@Override
	public void onLoadMore(final DataListView xListLayout,
			final boolean isRefresh) {
		final DataListAdapter adapter = xListLayout
				.getAdapter();
		if(adapter != null){
			// A refresh starts at offset 0; loading more starts after the items held, e.g. 20
			// shown gives offset=20.
			int offset = 0;
			if (!isRefresh) {
				offset = adapter.getCount();
			}
			TabData tab = xListLayout.getTab();
			// A tag matching neither branch would keep the URL of the previous call; loadTab
			// creates only these two tags.
			if ("离我最近".equals(tab.getTag())) {
				url = ConfigureUtils.getUrl(api_data, "get_carpark")
						+ "&distance=20000" + "&wd=" + Variable.LAT + "&jd="
						+ Variable.LNG + "&offset=" + offset+"&district_id="+district_id+"&type_id="+type;
				dataView.setListAdapterType(0);
				isCanScrollToRight = true;
			} else if("站点公告".equals(tab.getTag())){
				url = ConfigureUtils.getUrl(api_data, "get_announcement")+"&district_id="+district_id+"&offset="+offset;
				dataView.setListAdapterType(2);
				isCanScrollToRight = true;
			}
	
			// The cached page is shown only when refreshing an empty adapter, before the network
			// answers; showData(false) marks it as not yet fresh.
			if (isRefresh && adapter.isEmpty()) {
				DBListBean bean = Util.find(fdb, DBListBean.class, url);
				if(bean != null){
					ArrayList<CarParkBean> newItems = CarParkJsonUtil.getCarParkList(bean.getData());
					adapter.clearData();
					// 60 density-scaled pixels, e.g. 120 px at density 2.0.
					xListLayout.showRefreshProgress((int)(60* Variable.DESITY));
					xListLayout.setRefreshTime(bean.getSave_time());
					adapter.appendData(newItems);
					xListLayout.showData(false);
				}
			}
			final String pageUrl = url;
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
					@Override
					public void successResponse(String response) {
						try{
							// An early return still runs the finally block, so the list is shown
							// and dataIsInView set.
							if(!ValidateHelper.isValidData(mActivity, response)){
								return;
							}
							// Only first-page responses are cached, under the URL of their own
							// request.
							if(isRefresh){
								Util.save(fdb, DBListBean.class, response, pageUrl);
							}
							ArrayList<CarParkBean> newItems = CarParkJsonUtil.getCarParkList(response);
							// An empty refresh keeps the items already shown; an empty load-more
							// shows a no-more-data toast.
							if (newItems.size() == 0) {
								if(!isRefresh) {
									showToast("没有更多数据",100);
								}
							}else{
								if (isRefresh){
									adapter.clearData();
									xListLayout.updateRefreshTime();
								}
								adapter.appendData(newItems);
							}
							// Full pages of 20 or more keep pull-to-load on; e.g. 7 items turns it
							// off.
							xListLayout.setPullLoadEnable(newItems.size() >= 20);
						}catch (Exception e) {
							
						}finally{
							dataIsInView = true;
							xListLayout.showData(true);
						}

					}
			}, new DataRequestUtil.ErrorResponseListener() {
				
				@Override
				public void errorResponse(String error) {
					xListLayout.showFailure();
					ValidateHelper.showFailureError(mActivity,error);
				}
			});
		}
	}

	/**
	 * Rebuilds the same two tabs each call, using one string as both arguments of TabData; the
	 * size check is always true here.
	 */
	public void loadTab() {
		tag_list = new ArrayList<String>();
		tag_list.add("离我最近");
		tag_list.add("站点公告");
		
		if (tag_list.size() > 0) {
			List<TabData> datas = new ArrayList<TabData>();
			for (int i = 0, len = tag_list.size(); i < len; i++) {
				datas.add(new TabData(tag_list.get(i), tag_list.get(i)));
			}
			dataView.setTabs(datas);
		}
		dataView.show(true);
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
	}
}
