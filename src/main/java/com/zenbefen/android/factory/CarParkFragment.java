/*
 * Shows car parks in two swappable modes: a tabbed list and a map of markers, with a flip
 * animation between them. On start, loadTab builds the tabs and, after a delay, getSort fetches
 * the car park categories; the first category becomes type_id and the title. Each tab's list calls
 * onLoadMore, which picks an endpoint by tab tag, shows a cached first page and then requests
 * fresh data. Marker loads go through initRoadMapTitleContent, which searches around the static
 * CARPARK_LAT/CARPARK_LNG that map drags move. Picking a category in the title popup changes
 * type_id and reloads the current tab. The list and marker requests all send the shared type_id.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.slidingmenu.lib.SlidingMenu;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.base.BaseSlidingActivity;
import com.zenbefen.android.factory.bean.CarParkBean;
import com.zenbefen.android.factory.bean.CarParkTitleTagBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.ui.views.animation.RotateAnimation;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.BaiduMapUtils;
import com.zenbefen.android.factory.util.CarParkJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.viewstyle.CarParkDataList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the data-load listener of its CarParkDataList and the back-event handler, so list
 * paging and back presses both run through this class.
 */
@SuppressLint({"NewApi","InflateParams" })
public class CarParkFragment extends BaseSimpleFragment implements  DataLoadListener,ModuleBackEvent {
	
	// Tabbed list view; its view and carParkMapView are the two children of mCarParkListMapLayout,
	// and only one is visible at a time.
	private CarParkDataList dataView;
	private TextView mapModleView;//切换按钮，用于切换到地图
	private LinearLayout mCarParkListMapLayout;
	// Set to true in the finally block of a list response, and reset to false in getContentView;
	// onStart only schedules loadTab while it is false.
	private boolean dataIsInView = false;//数据已经载入到视图中
	// Static, so every instance shares them; initLocation and touchMapFinish update them, and only
	// initRoadMapTitleContent reads them.
	public  static String CARPARK_LAT = Variable.LAT;
	public  static String CARPARK_LNG = Variable.LNG;
	// Timestamp of the last drag end that was not counted as fast; isFastDragMap resets it to 0
	// after a fast one.
	private static long lastClickTime;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private BaiduMapUtils mBaiduMapUtils;
	private ImageView mLocationBtn;
	private Button mapZoomDown,mapZoomUp;
	// Holds the last list given to addMapMarker, including car parks that got no marker;
	// setMarkerOnClick needs it to be non-empty.
	private List<CarParkBean> mCurrentTagCarParkBeanList = null;
	// False while a marker request is in flight, so drag ends do not start a second overlapping
	// request.
	private boolean canLoadMap = true;
	
	// True in list mode and false in map mode; goBack only goes back while it is true.
	private boolean isCanScrollToRight = true;

	boolean isDefaultStyle = false;
	
	private ImageView column_image;
	private PopupWindow mPop;
	// Name of the last category picked in the popup; it starts null, so the first pick always
	// reloads.
	private String currentTitle;
	private View view;
	private TextView titleTextView;
	private ListView mSortList;
	private ArrayList<CarParkTitleTagBean>  sortList;
	private View carParkMapView;
	private LinearLayout mHeaderSortLayout;
	
	// One-shot guard for roadTrunSwitch: the swap happens once per animation, even though the time
	// listener fires on many frames.
	private boolean enableRefresh = true;
	
	// Category id appended to every list and marker request; it stays "1" until getSort loads the
	// categories.
	public String type_id="1";
	private View infoContent = null;
	private Map<String,String> loadedTitleByTag=new HashMap<>();
	public String getType_id() {
		return type_id;
	}
	
	
	// Category JSON read from the local cache before each getSort request, used only when that
	// request fails.
	private String DBSortData;
	
	// Adapter stored per page position of dataView each time onLoadMore runs.
	private SparseArray<DataListAdapter> road_list_map = new SparseArray<DataListAdapter>();
	private ArrayList<TabData> tag_list;
	
	// Shared request url; if a tab tag matches none of the three known tags, onLoadMore reuses the
	// previous url.
	private String url = "";
	@Override
	public void goBack() {
		// Back is handled only when the list is in list mode and dataView reports it is not on a
		// left view; otherwise the press is ignored.
		if(dataView.isNonLeftView()&&isCanScrollToRight){
			super.goBack();
		}
	}
	@Override
	public void left2Right() {
		
	}
	
	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The first page is loaded only once per content view, 100 ms after start; later starts
		// just reinit the list.
		if(!dataIsInView){
			new Handler().postDelayed(new Runnable() {
				public void run() {
					loadTab();
				}
			}, 100);
		}
		if(dataView != null){
			dataView.reinit();
		}
	}
	
	@SuppressLint({ "InlinedApi", "InflateParams" })
	@Override
	protected View getContentView(LayoutInflater inflater) {
		// Builds the hierarchy: the vertical layout at index 0 holds the list (index 0) and the
		// hidden map (index 1); the switch button sits at index 1 of the root, bottom right.
		RelativeLayout mContentView = (RelativeLayout)inflater.inflate(R.layout.main_layout, null);		
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", "#ffffff"));
		mCarParkListMapLayout = new LinearLayout(mContext);
		mCarParkListMapLayout.setOrientation(LinearLayout.VERTICAL);
		mCarParkListMapLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mContentView.addView(mCarParkListMapLayout,0);
		//初始化默认view参数
		initBaseViews(mContentView);
		//列表view
		dataView = new CarParkDataList(mContext,R.layout.default_tag_pager_layout, module_data,actionBar);
		dataView.getTagLayout().setShowType(1);
		dataView.setDataLoadListener(this);
		dataView.setFragment(this);
		mCarParkListMapLayout.addView(dataView.getView(),0);
		//地图layout
		carParkMapView = inflater.inflate(R.layout.carpark_fragment, null);
		mMapView = (MapView)carParkMapView.findViewById(R.id.carpark_map_main);
		mBaiduMapUtils = new BaiduMapUtils(mMapView);
		mBaiduMap = mBaiduMapUtils.getBaiduMap();
		mBaiduMapUtils.setMapViewFocus(false);
		mapZoomDown = (Button)carParkMapView.findViewById(R.id.map_zoomdown);
		mapZoomUp = (Button)carParkMapView.findViewById(R.id.map_zoomup);
		mLocationBtn = (ImageView) carParkMapView.findViewById(R.id.map_location_btn);
		carParkMapView.setVisibility(View.GONE);
		mCarParkListMapLayout.addView(carParkMapView,1);
		//列表切换按钮
		mapModleView = Util.getNewTextView(mContext);
		// Hidden until onLoadMore shows it for a tab that has a map mode.
		mapModleView.setVisibility(View.GONE);
		ThemeUtil.setBackground(mContext, mapModleView, R.drawable.switch_map_selector);//切换按钮
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.toDip(44),Util.toDip(34));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.bottomMargin = Util.toDip(48);
		mContentView.addView(mapModleView, 1, params);
		// Reset here so a freshly built view makes onStart load the tabs again.
		dataIsInView = false;
		
		setListener();
		
		Util.openGPSSettings(mContext);
		return mContentView;
	}

	protected void initLocation(Context c,
						SharedPreferenceService sf) {
		// The lat/lng are copied from Variable right after the call, so they hold whatever
		// Variable contains at that moment.
		LocationUtil.getLocation(BaseApplication.getInstance(), null);
		CARPARK_LAT = Variable.LAT;
		CARPARK_LNG = Variable.LNG;
	} 
	@SuppressLint("InflateParams")
	protected void initActionBar() {
		super.initActionBar();
		actionBar.removeTitleViews();
	    // Replaces the default title with a custom view whose arrow points up while the category
	    // popup is open and down again on dismiss.
	    infoContent =	LayoutInflater.from(mContext).inflate(R.layout.carpark_header_center_pop, null);
	    titleTextView = (TextView)infoContent.findViewById(R.id.header_1_center);
	    column_image = (ImageView) infoContent.findViewById(R.id.header_1_column);//箭头显示图片
	    ThemeUtil.setImageResource(mContext, column_image, R.drawable.column_select_down);
	    
	    mHeaderSortLayout = (LinearLayout)infoContent.findViewById(R.id.header_pop_layout);
	    view = LayoutInflater.from(mContext).inflate(R.layout.carpark_sort, null);
	    mSortList = (ListView) view.findViewById(R.id.list_view);
	    actionBar.setTitleView(infoContent);
	    titleTextView.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
	    // Starts with the navBarTitle attribute or the module name; getSort later replaces it with
	    // the first category name.
	    setTitle(ConvertUtils.outFirstNotEmpty(ConfigureUtils.getMultiValue(module_data, "attrs/navBarTitle", ""),
				module_data != null ? module_data.get("name") : ""));
	    infoContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup opens only after getSort has filled sortList.
				if(sortList!=null){
					ThemeUtil.setImageResource(mContext, column_image, R.drawable.column_select_up);
					setSortData();
				}
			}
		});
	    
		
	}
	
	private void setTitle(String title){
		titleTextView.setText(title);
	}
	
	private void setListener() {
		dataView.setPageSelectListener(new OnPageSelectListener() {
			@Override
			public void onPageSelect(int index) {
			}
		});
		/**
		 * 地图界面的切换
		 */
		mapModleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				roadTrunSwitch();
			}
		});
		/**
		 * 功能：视图缩小
		 */
		mapZoomDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMapUtils.mapZoomOut();
			}
		});
		/**
		 * 功能：视图放大
		 */
		mapZoomUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMapUtils.mapZoomIn();
			}
		});
		/**
		 * 功能：定位操作
		 */
		mLocationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMapUtils.getLocation();
			}
		});
		/**
		 * 功能：地图滑动监听
		 */
		mBaiduMapUtils.setMapTouchListener(new BaiduMapUtils.MapTouchListener() {
			@Override
			public void touchMaping(MapStatus mapStatus) {
				
			}
			@Override
			public void touchMapStart(MapStatus mapStatus) {
				
			}
			@Override
			public void touchMapFinish(MapStatus mapStatus) {
				// On a drag end that is not counted as fast, all overlays (markers and the info
				// window) are cleared and the search center moves to the new map center. A fast
				// drag keeps the old markers.
				if (!isFastDragMap()){
					mBaiduMap.clear();
					LatLng centerLatLng = mapStatus.target;
					CARPARK_LAT = centerLatLng.latitude + "";
					CARPARK_LNG = centerLatLng.longitude + "";
					// While a marker request is pending, the center is still saved but no new
					// request starts, so the next drag end uses it.
					if(canLoadMap){
						initRoadMapTitleContent();
					}
				}
  
			}
		});
	}
	
	// Counts a drag end as fast when it comes within 1000 ms of the last stored one. Example: ends
	// at 5000, 5600 and 5900 ms give false (stores 5000), true (resets to 0), then false again,
	// because the reset makes the next call compare against 0.
	public static boolean isFastDragMap() {
		long time = System.currentTimeMillis();
		boolean drag = false;
		if (time - lastClickTime < 1000) {//1秒内不能连续点击
			lastClickTime = 0;
			drag = true;
		}else{
			lastClickTime = time;
		}
		return drag;
	}

	/**
	 * 功能：翻转动画切换地图和列表视图
	 */
	private void roadTrunSwitch() {
		// Rotates around the layout's center; the swap waits until past the halfway point, when
		// the flip hides the content.
		float cx = mCarParkListMapLayout.getWidth()/2.0f;
		float cy = mCarParkListMapLayout.getHeight()/2.0f;
		RotateAnimation animation = new RotateAnimation(cx, cy, true);
		animation.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {
			@Override
			public void interpolatedTime(float interpolatedTime) {
				// enableRefresh is set true just before the animation starts and false after the
				// swap, so later frames of the same animation change nothing.
				if(enableRefresh && interpolatedTime > 0.5f){
					if(carParkMapView.getVisibility() == View.VISIBLE){//地图>>列表
						// Back in list mode the sliding menu gets touch mode 1; in map mode
						// TOUCHMODE_MARGIN limits it to the edge, so map drags do not open the
						// menu.
						if(getActivity() instanceof BaseSlidingActivity){
							try {
								((BaseSlidingActivity)getActivity()).getSlidingMenu().setTouchModeAbove(1);
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
						isCanScrollToRight = true;
						dataView.getView().setVisibility(View.VISIBLE);
						carParkMapView.setVisibility(View.GONE);
						ThemeUtil.setBackground(mContext, mapModleView, R.drawable.switch_map_selector);
						}else{//列表>>地图
						if(getActivity() instanceof BaseSlidingActivity){
						try {
								((BaseSlidingActivity)getActivity()).getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						isCanScrollToRight = false;
						dataView.getView().setVisibility(View.GONE);
						carParkMapView.setVisibility(View.VISIBLE);
						ThemeUtil.setBackground(mContext, mapModleView, R.drawable.switch_list_selector);
					}
					enableRefresh = false;
				}
			}
		});
		// Keeps the final transformation applied once the animation ends.
		animation.setFillAfter(true);
		enableRefresh = true;
		mCarParkListMapLayout.startAnimation(animation);
	}
	
	/** 地图获取数据 **/
	private void initRoadMapTitleContent() {
			// The markers are those around CARPARK_LAT/LNG: the located position, or the center the
			// map was last dragged to.
			String url = ConfigureUtils.getUrl(api_data, "get_carpark")+ "&distance=20000&wd=" + CARPARK_LAT + "&jd=" + CARPARK_LNG + "&type_id=" + type_id;
			// Blocks further drag-triggered loads until this request succeeds or fails; the search
			// radius is fixed at 20000.
			canLoadMap = false;
			mDataRequestUtil.request(url,new DataRequestUtil.SuccessResponseListener() {
				public void successResponse(String response) {
					ArrayList<CarParkBean> newItems = CarParkJsonUtil.getCarParkList(response);
					if(newItems != null && newItems.size() >= 0){
						addMapMarker(newItems);
						canLoadMap = true;
					}
				}
			},new DataRequestUtil.ErrorResponseListener() {
				@Override
				public void errorResponse(String error) {
					canLoadMap = true;
				}
			});
	}

	/**地图添加标注  **/
	private void addMapMarker(List<CarParkBean> list) {
		// Builds three parallel lists that addMultiMapMarker pairs by index. All markers share one
		// icon descriptor.
		mCurrentTagCarParkBeanList = list;
		ArrayList<LatLng> geolist = new ArrayList<LatLng>();
		ArrayList<Bundle> bundles = new ArrayList<Bundle>();
		ArrayList<BitmapDescriptor> markIcons = new ArrayList<BitmapDescriptor>();
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.carpark_icon_loc);
        int size = list.size();
        for (int i = 0; i < size; i++) {
        	CarParkBean bean = list.get(i);
			String x = bean.getGPS_x();
			String y = bean.getGPS_y();
			// GPS_y is the latitude and GPS_x the longitude. A car park whose coordinates are
			// empty or not numbers gets no marker.
			LatLng geo;
			try {
				geo = new LatLng(Double.parseDouble(y),Double.parseDouble(x));
			} catch (NumberFormatException e) {
				continue;
			}
        	// The bundle is created only after the coordinates parse, so bundles, geolist and
        	// markIcons stay index-aligned.
        	Bundle bundle = new Bundle();
        	// Stored under "data" and read back from the marker's extra info when it is tapped.
        	bundle.putSerializable("data", bean);
        	bundles.add(bundle);
        	
			geolist.add(geo);
			markIcons.add(bitmapDescriptor);
		}
        mBaiduMapUtils.addMultiMapMarker(geolist,bundles,markIcons,new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				setMarkerOnClick(marker);
				// Returning true marks the tap as consumed by this listener.
				return true;
			}
		});
	}

	/**
	 * 功能：点击marker后的操作
	 * @param marker
	 */
	@SuppressLint("InflateParams")
	private void setMarkerOnClick(Marker marker) {
		if(mCurrentTagCarParkBeanList != null && mCurrentTagCarParkBeanList.size() > 0){
			View tapview = LayoutInflater.from(mContext).inflate(R.layout.carpark_map_tab, null);
			final TextView name;
			final TextView pop_business_time;
			LinearLayout head_layout;
			ImageView carparkState;
			Button go2there;
			name = (TextView)tapview.findViewById(R.id.name);
			pop_business_time = (TextView)tapview.findViewById(R.id.pop_business_time);
			head_layout = (LinearLayout) tapview.findViewById(R.id.carpark_tap_head_layout);
			carparkState = (ImageView)tapview.findViewById(R.id.carpark_tap_state);
			go2there = (Button)tapview.findViewById(R.id.go2there);
			// The info window is anchored 20 px above the marker on screen: a marker drawn at
			// (300, 500) anchors at (300, 480), converted back to a LatLng.
			LatLng ll = marker.getPosition();
	        Point p = mBaiduMap.getProjection().toScreenLocation(ll);
	        p.y -= 20;
	        LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
	        
	         CarParkBean bean = (CarParkBean) marker.getExtraInfo().getSerializable("data");
	         name.setText(bean.getName());
	         String state = bean.getIs_business();
	          // Only the exact value "1" selects the pressed icon; null or any other value gets
	          // the normal one.
	          if(TextUtils.equals("1", state)){
	        	  ThemeUtil.setImageResource(mContext, carparkState, R.drawable.carpark_business_detail_pop_press);
	          }else{
	        	  ThemeUtil.setImageResource(mContext, carparkState, R.drawable.carpark_business_detail_pop);
	          }
	         pop_business_time.setVisibility(View.INVISIBLE);
	         go2there.setOnClickListener(new OnClickEffectiveListener() {
				@Override
				public void onClickEffective(View v) {
					Bundle bundle=new Bundle();
					// "lat" takes GPS_y and "log" takes GPS_x, the same axes the marker was placed
					// with.
					bundle.putString("lat", bean.getGPS_y());
					bundle.putString("log", bean.getGPS_x());
					bundle.putString("name", bean.getName());
					Go2Util.goTo(mContext, Go2Util.join(sign, "CarParkThere", null), "", "", bundle);
					mBaiduMap.hideInfoWindow();
					}
			});
	          // The header and the whole window both open the station detail page with the same
	          // three values.
	          head_layout.setOnClickListener(new OnClickEffectiveListener() {
				@Override
				public void onClickEffective(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("station_id", bean.getDataId());
					bundle.putString("distance", bean.getDistance());
					bundle.putString("station_name", bean.getName());
					Go2Util.goTo(mContext, Go2Util.join(sign, "CarParkStationDetail", null), "", "", bundle);
				}
			});
	          
	          tapview.setOnClickListener(new OnClickEffectiveListener() {
				@Override
				public void onClickEffective(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("station_id", bean.getDataId());
					bundle.putString("distance", bean.getDistance());
					bundle.putString("station_name", bean.getName());
					Go2Util.goTo(mContext, Go2Util.join(sign, "CarParkStationDetail", null), "", "", bundle);
				}
	          });
	          mBaiduMapUtils.showInfoWindow(tapview, llInfo, null);
		}
	}

	@Override
	public void onDestroy() {
		// The map is destroyed before super.onDestroy and the list after it.
		mBaiduMapUtils.onDestroy();
		super.onDestroy();
		if(dataView!=null){
			dataView.destory();
		}
		
	}
	@Override
	public void onPause() {
		// Forwards the lifecycle to the MapView.
		mBaiduMapUtils.onPause();
		super.onPause();
	}
	@Override
	public void onResume() {
		mBaiduMapUtils.onResume();
		super.onResume();
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		final DataListAdapter adapter = xListLayout.getAdapter();
		// Without an adapter there is nothing to fill, so no request is made.
		if (adapter == null) {
			return;
		}
		road_list_map.put(dataView.getPosition(), adapter);
		int offset=0;
		// Refresh starts at offset 0; a load-more continues after the rows already shown, e.g. 20
		// rows give offset=20.
		if(!isRefresh){		
			offset=adapter.getCount();
		}
		
		
		final TabData tab = xListLayout.getTab();
		mapModleView.setVisibility(View.VISIBLE);
		// loadedTitleByTag holds, per tab tag, the title the tab was last loaded under. The progress
		// bar is shown only when the category changed since a real earlier load.
		String loadedTitle = loadedTitleByTag.get(tab.getTag().toString());
		String currentTitle = (titleTextView.getText().toString());

	   if(!currentTitle.equals(loadedTitle)) {
		if(!TextUtils.isEmpty(loadedTitle)&&!TextUtils.equals(loadedTitle,"null"))
			xListLayout.showRefreshProgress((int)(60*Variable.DESITY));
		}
		loadedTitleByTag.put(tab.getTag().toString(), titleTextView.getText().toString());

		// "station" lists announcements with adapter type 2 and no map button; "near" and "line"
		// search around Variable.LAT/LNG (not the map center) with types 0 and 1.
		if ("station".equals(tab.getTag())) {
				mapModleView.setVisibility(View.INVISIBLE);//站点公告无地图模式
				url = ConfigureUtils.getUrl(api_data, "get_announcement")+"&type_id="+type_id+"&offset="+offset;
				dataView.setListAdapterType(2);
			} else if ("near".equals(tab.getTag())) {
				url = ConfigureUtils.getUrl(api_data, "get_carpark")+ "&distance=20000&wd=" + Variable.LAT + "&jd=" + Variable.LNG + "&type_id="+type_id+"&offset="+offset;
				dataView.setListAdapterType(0);
			} else if ("line".equals(tab.getTag())) {
				  url=ConfigureUtils.getUrl(api_data, "get_carpark_by_district") + "&wd=" + Variable.LAT + "&jd=" + Variable.LNG + "&type_id="+type_id+"&offset="+offset;
				  dataView.setListAdapterType(1);
			}
		//刷新且列表为空时，先从缓存读取数据
		if (isRefresh && adapter.isEmpty()) {
			DBListBean bean = Util.find(fdb, DBListBean.class, url);
			if (bean != null) {
				ArrayList<CarParkBean> newItems = CarParkJsonUtil.getCarParkList(bean.getData());
				adapter.clearData();
				xListLayout.showRefreshProgress((int)(60*Variable.DESITY));
				xListLayout.setRefreshTime(bean.getSave_time());
				adapter.appendData(newItems);
				xListLayout.showData(false);
		}
	 }
			// The page's own url keys the cache, whatever tab loads in the meantime.
			final String pageUrl = url;
			mDataRequestUtil.request(url,new DataRequestUtil.SuccessResponseListener() {
				public void successResponse(String response) {
					try {
						// An invalid response returns early, but the finally block still marks
						// data as shown and calls showData.
						if (!ValidateHelper.isValidData(mActivity,
								response)) {
							return;
						}
						if (isRefresh) {
							Util.save(fdb, DBListBean.class, response, pageUrl);
						}
						ArrayList<CarParkBean> newItems = CarParkJsonUtil.getCarParkList(response);
						// An empty page means end of data on load-more; on refresh it empties the
						// list and hides the map button.
						if (newItems.size() == 0) {
							if (!isRefresh) {
								showToast("没有更多数据", 0);
							} else {
								adapter.clearData();
								mapModleView.setVisibility(View.GONE);
							}
						}else{
							if (isRefresh) {
								adapter.clearData();
								xListLayout.updateRefreshTime();
							}
							adapter.appendData(newItems);
						}
						System.out.println("newsItem.size = " + newItems.size());
						// Pull-to-load stays enabled only when a page had at least 10 items, e.g.
						// 7 items end paging.
						xListLayout.setPullLoadEnable(newItems.size() >= 10 ? true: false);
					} catch (Exception e) {
					} finally {
						dataIsInView = true;
						xListLayout.showData(true);
					}
				}
			},new DataRequestUtil.ErrorResponseListener() {
				@Override
				public void errorResponse(String error) {
					xListLayout.showFailure();
					ValidateHelper.showFailureError(mActivity,error);
				
				}
			});
			// Checked right after the request is issued; for any tab whose map button is visible,
			// markers are reloaded 100 ms later.
			if(mapModleView.getVisibility() == View.VISIBLE){
			new Handler().postDelayed(new Runnable() {
				public void run() {
					initRoadMapTitleContent();
				}
			}, 100);
		}
	}
	
	 public void loadTab(){
		 // Hides the loading and failure layouts; categories load 500 ms later, so list pages
		 // requested before then use the current type_id.
		 mRequestLayout.setVisibility(View.GONE);
		 mLoadingFailureLayout.setVisibility(View.GONE);
		 new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					getSort();
				}
			},500);
		 
		 tag_list = new ArrayList<TabData>();
		 
			try {
				    // Config entries have the form tag=title separated by commas. An empty value
				    // splits into a single "" with no index 1, so the catch appends the three
				    // default tabs.
				    String[] carpark_column = ConfigureUtils.getMultiValue(api_data,"carpark_column","").split(",");
					for(String column : carpark_column){
						TabData bean = new TabData();
						String[] columnarray = column.split("=");
						bean.setTitle(columnarray[1]);
						bean.setTag(columnarray[0]);
						tag_list.add(bean);
					}
			} catch (Exception e) {
				tag_list.add(new TabData("离我最近", "near"));
				tag_list.add(new TabData("区域筛选", "line"));
				tag_list.add(new TabData("站点公告", "station"));
			}
			
			// Tabs are set only when the list is non-empty.
			if (tag_list.size()>0) {
				dataView.setTabs(tag_list);
			}
			dataView.show(true);
			// First marker load 500 ms after the tabs are shown.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					initRoadMapTitleContent();
				}
			}, 500);
	}

	
	private void getSort() {
		final String url = ConfigureUtils.getUrl(api_data,"get_carpark_type");
		// The cached copy is kept in DBSortData for the error path only; the network result is
		// always requested.
		DBListBean bean = Util.find(fdb, DBListBean.class, url);
		if (bean!=null) {
			DBSortData = bean.getData();
		}
		mDataRequestUtil.request(url,new DataRequestUtil.SuccessResponseListener() {
			public void successResponse(String response) {
				// A valid response is cached, and its first category becomes type_id and the title
				// before the popup adapter is built.
				if (ValidateHelper.isHogeValidData(mContext,response)) {
					Util.save(fdb, DBListBean.class,response, url);
					sortList = CarParkJsonUtil.getTagBeanList(response);
					if (sortList!=null&&sortList.size()>0){
						type_id = sortList.get(0).getId();
						setTitle(sortList.get(0).getName().toString());
						MyAdapter adapter = new MyAdapter(sortList);
						mSortList.setAdapter(adapter);
					}
				}else {
					mLoadingFailureLayout.setVisibility(View.VISIBLE);
					mRequestLayout.setVisibility(View.GONE);
					mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mLoadingFailureLayout.setVisibility(View.GONE);
							mRequestLayout.setVisibility(View.VISIBLE);
							getSort();
						}
					});
					
				}
			}
		},
		new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				// The toast depends on connectivity; then the cached categories, if any, set
				// type_id and the title. The failure layout with retry is shown in either case.
				if (Util.isConnected()) {
					CarParkFragment.this.showToast(R.string.error_connection, 101);
				} else {
					CarParkFragment.this.showToast(	R.string.no_connection,101);
				}
				if (!TextUtils.isEmpty(DBSortData)) {
					try {
						sortList = CarParkJsonUtil.getTagBeanList(DBSortData);
						if (sortList!=null&&sortList.size()>0){
							type_id = sortList.get(0).getId();
							setTitle(sortList.get(0).getName().toString());
							MyAdapter adapter = new MyAdapter(sortList);
							mSortList.setAdapter(adapter);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mLoadingFailureLayout.setVisibility(View.VISIBLE);
				mRequestLayout.setVisibility(View.GONE);
				mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mLoadingFailureLayout.setVisibility(View.GONE);
						mRequestLayout.setVisibility(View.VISIBLE);
						getSort();
					}
				});
			}
		});

	}
	/**
	 * 弹出分类选择框
	 */
	private void setSortData() {
		initPopWindow();
		// Centers the popup under the header: a popup 440 px wide under a header 200 px wide gives
		// x = -220 + 100 = -120.
		int x = -mPop.getWidth()/2 + mHeaderSortLayout.getWidth()/2;
		mPop.showAsDropDown(mHeaderSortLayout, x, 0);
		
		mSortList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mPop.dismiss();
				((ListViewLayout)dataView.getCurrentListViewLayout()).setSelection(0);
				if (!sortList.get(position).getName().equals(currentTitle)) {
					currentTitle = sortList.get(position).getName();
					setTitle(currentTitle);
					type_id=sortList.get(position).getId();
					updateCurrentAdapter();
				}
			}
		});
	}
	protected void updateCurrentAdapter() {
		// Refreshes the visible tab from offset 0 with the new type_id.
		ListViewLayout mlistViewLayout = (ListViewLayout) dataView.getCurrentListViewLayout();
		onLoadMore(mlistViewLayout, true);
	}

	private class MyAdapter extends BaseAdapter{
		private  List<CarParkTitleTagBean> list;
		public MyAdapter(List<CarParkTitleTagBean>list) {
			this.list=list;
		}
		
		@Override
		public int getCount() {
		
			return list.size();
		}
		
		@Override
		public Object getItem(int position) {
			
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout layout = new LinearLayout(mContext);
			TextView text = Util.getNewTextView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(220), Util.dip2px(30));
			text.setGravity(Gravity.CENTER);
			text.setTextColor(Color.parseColor("#ffffff"));
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			text.setSingleLine(true);
			
			layout.addView(text, params);
			
			CarParkTitleTagBean bean  = list.get(position);
			text.setText(bean.getName());
			
			return layout;
		}
		
	}
	
	
	private void initPopWindow(){
		// Built once and reused; later calls only show it again.
		if(mPop==null){
			mPop = new PopupWindow(view, Util.dip2px(220),  ViewGroup.LayoutParams.WRAP_CONTENT);
			mPop.setFocusable(true);
			mPop.setOutsideTouchable(true);
			// A background drawable is set so that, together with outside-touchable, touches
			// outside dismiss the popup.
			mPop.setBackgroundDrawable(new BitmapDrawable());
			mPop.setAnimationStyle(R.style.popAnimation);
			mPop.update();
			mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss(){
					// Restores the down arrow however the popup was closed.
					ThemeUtil.setImageResource(mContext, column_image, R.drawable.column_select_down);
				}
			});
		}
			
	}

}
