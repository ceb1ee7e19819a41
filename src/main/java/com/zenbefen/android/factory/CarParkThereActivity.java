/*
 * Shows a map route from the user's position to one car park, whose lat, log and name come from
 * the bundle. initMap wraps the MapView in BaiduMapUtils, puts a marker at the target, starts
 * getLocation and requests a mode 0 route 500 ms later. The walk, bus and drive buttons request
 * mode 0, 1 and 2 routes, and the zoom buttons call the helper. Lifecycle calls go to the helper
 * before the superclass; onDestroy first cancels the pending Handler task.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.BaiduMapUtils;
import com.zenbefen.android.factory.util.ConfigureUtils;

@SuppressLint("InflateParams")
public class CarParkThereActivity extends BaseSimpleActivity implements BaiduMap.OnMapClickListener {
	
	private LinearLayout mCarParkDetailLayout;

	private BaiduMap mBaiduMap;
	private BaiduMapUtils mBaiduMapUtils;
	
	private  MapView mMapView;
	private RadioButton walk_btn;
	private RadioButton bus_btn;
	private RadioButton drive_btn;

	private Button mapZoomDown;
	private Button mapZoomUp;
	/**
	 * Holds the deferred first route request so onDestroy can cancel it.
	 */
	private Handler mHandler = new Handler();

	String tlat = "";
	String tlog = "";
	String distance ="";
	String name = "";

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tlat = bundle.getString("lat");
		tlog = bundle.getString("log");
		name = bundle.getString("name");
		distance = bundle.getString("distance");
		actionBar.setTitle(name);
		RelativeLayout mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.main_layout, null);
		setContentView(mContentView, false);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", "#ffffff"));

		mCarParkDetailLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.carpark_go_2_there, null);
		mCarParkDetailLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		// Must come after carpark_go_2_there is inflated, since initMap finds map_view inside it.
		initMap();
		
		mapZoomDown = (Button)mCarParkDetailLayout.findViewById(R.id.map_zoomdown);
		mapZoomUp = (Button)mCarParkDetailLayout.findViewById(R.id.map_zoomup);
		
		
		walk_btn = (RadioButton)mCarParkDetailLayout.findViewById(R.id.walk_btn);
		bus_btn = (RadioButton)mCarParkDetailLayout.findViewById(R.id.bus_btn);
		drive_btn = (RadioButton)mCarParkDetailLayout.findViewById(R.id.drive_btn);

		mContentView.addView(mCarParkDetailLayout, 0);

		initBaseViews(mContentView);
		// There is no loading phase here, so both status layouts are hidden straight away.
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		setListener();
		mCanL2R = false;
	}

	private void initMap(){
		mMapView = (MapView) mCarParkDetailLayout.findViewById(R.id.map_view);
		mBaiduMapUtils = new BaiduMapUtils(mMapView);
		mBaiduMap = mBaiduMapUtils.getBaiduMap();
		mBaiduMap.setOnMapClickListener(this);
		mBaiduMapUtils.initRoutePlan(null);
		mBaiduMapUtils.addSingleMapMarker(tlat, tlog, BitmapDescriptorFactory
				.fromResource(R.drawable.carpark_icon_loc), null);
		mBaiduMapUtils.getLocation();
		// The first route request waits 500 ms after getLocation starts and uses the same mode 0
		// as the walk button.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mBaiduMapUtils.getRoutePlan(tlat,tlog,0);
			}
		}, 500);
		
	}
	private void setListener() {
		// 地图放大缩小点击事件
		mapZoomDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMapUtils.mapZoomOut();
			}
		});
		mapZoomUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMapUtils.mapZoomIn();
			}
		});
		walk_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				mBaiduMapUtils.getRoutePlan(tlat,tlog,0);
			}
		});
		bus_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				mBaiduMapUtils.getRoutePlan(tlat,tlog,1);
			}
		});
		drive_btn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				mBaiduMapUtils.getRoutePlan(tlat,tlog,2);
			}
		});
	}

	@Override
	public void onMapClick(LatLng point) {
		// A tap anywhere on the map closes an open info window.
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// Returning false leaves POI taps unconsumed.
		return false;
	}

	@Override
	public void onPause() {
		// The map helper is paused before the activity, and on resume it is resumed before the
		// activity.
		mBaiduMapUtils.onPause();
		super.onPause();
	}
	@Override
	public void onResume() {
		mBaiduMapUtils.onResume();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Cancelling first keeps the deferred getRoutePlan from running on a helper that has been
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		mBaiduMapUtils.onDestroy();
		super.onDestroy();
	}

}
