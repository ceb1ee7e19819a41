/*
 * Shows one car-park station on a three-page swipeable pager (summary with a map, details,
 * notices) under a tab strip of radio buttons with a sliding cursor. onCreate builds the pages and
 * listeners, and setTags posts a delayed message 0 that starts the loading chain: getDataFromDB,
 * then getData, then getNoticeDataFromDB, then getNoticeData. Each reply is cached in fdb under
 * its request URL, and the cached copy is shown when a later request fails. The requsetViews and
 * noDataView arrays hold each page's loading and failure layouts under the page index. They are
 * filled while the pager is built, so they must exist before any fetch runs.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CarParkBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.ui.views.viewpager.SlideViewPager;
import com.zenbefen.android.factory.util.BaiduMapUtils;
import com.zenbefen.android.factory.util.CarParkJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarParkStationDetailActivity extends BaseSimpleActivity {

    private SlideViewPager mPager;// 页卡内容
    private ArrayList<View> views = new ArrayList<View>();// Tab页面列表
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * True only while page 0 is selected; left2Right reads it so the inherited swipe action only
     * runs from the first page.
     */
    private boolean isCanScrollToRight = true;

    /**
     * Set with log in showInfo2View from the parsed car park; go2There does nothing while either
     * one is empty.
     */
    String lat = null; // 纬度
    String log = null;// 经度

    private MapView mMapView;
    private BaiduMapUtils mBaiduMapUtils;

    private TextView brief, carpark_fees, imgNum, address, carParkNum,
            allNum;
    private ImageView indexPic, carpark_BusinessState;
    private Button infoGo2ThereBtn;
    private LinearLayout mContentLayout;
    /**
     * Every showInfo2View call appends the image URLs built from the real_pic entries.
     */
    private ArrayList<String> picList = new ArrayList<String>();
    private String stationName = "";
    private String sAddress = null;
    private String distance = null;
    /**
     * Station icon URL from the summary; the share button sends it as pic_url, or an empty string
     * when unset.
     */
    private String mIndexpicUrl = "";
    private String station_id = "";
    /**
     * Copies of the last cached summary and notice JSON, read from fdb before each request and
     * rendered by the error listeners when the request fails.
     */
    private String data = "", noticeData = "";
    private RadioGroup mRadioGroup;
    private ImageView mCursorBtn;
    /**
     * Index of the tab the cursor last moved to; scrollLine animates from this tab's left edge and
     * then stores the new index.
     */
    private int oldIndex = 0;

    /**
     * Tab buttons in tagList order; each button's id equals its index and its pager page.
     */
    private ArrayList<RadioButton> childs = new ArrayList<RadioButton>();

    private ImageView mShareImg;
    private LinearLayout mDetailFooter;

    /***** 详情 ****/

    private TextView mDetailBriefTv;
    private TextView mDetailDeviceTv;
    private TextView mDetailFeesTv;
    private TextView mDetailMobileTv;
    private TextView mDetailServerTimeTv;

    private LinearLayout mBriefLayout, mDeviceLayout, mFeesLayout,
            mMobileLayout, mServerTimeLayout;

    /***** 公告 ****/
    private XListView noticeListView;
    private TextView emptyTv;

    /**
     * Tab titles. Their order sets the RadioButton ids 0 to 2, so it must match the order in which
     * initViewPager adds the pages.
     */
    private ArrayList<String> tagList = new ArrayList<String>() {
        private static final long serialVersionUID = 1L;

        {
            add("概况");
            add("详情");
            add("公告");
        }
    };
    /**
     * Per-page loading layouts keyed 0 summary, 1 details, 2 notices; noDataView holds the failure
     * layouts under the same keys.
     */
    private SparseArray<LinearLayout> requsetViews = new SparseArray<LinearLayout>();
    private SparseArray<LinearLayout> noDataView = new SparseArray<LinearLayout>();
    ArrayList<String> list = new ArrayList<String>();
    /**
     * Share parameters from the parsed car park; null until a summary renders, and passed as is to
     * the share screen.
     */
    private Map<String, String> map;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getDataFromDB();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.carpark_station_detail);
        mInflater = LayoutInflater.from(this);
        station_id = bundle.getString("station_id");
        stationName = bundle.getString("station_name");

        actionBar.setTitle(stationName);
        initView();
        initViewPager();
        setListener();
        setTags();
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case HogeActionBar.BACK:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Looks up the tab strip, cursor and pager; initBaseViews comes from the base class and
     * supplies the activity-wide loading and failure layouts.
     */
    private void initBaseView() {
        initBaseViews();
        mDetailFooter = (LinearLayout) findViewById(R.id.detail_footer);
        mShareImg = (ImageView) findViewById(R.id.share_img);
        mRadioGroup = (RadioGroup) findViewById(R.id.bus_tag_group);
        mCursorBtn = (ImageView) findViewById(R.id.bus_cursor);
        mPager = (SlideViewPager) findViewById(R.id.carpark_pager);
        // With three pages, an offscreen limit of 3 lets the pager hold every page instead of
        // dropping distant ones.
        mPager.setOffscreenPageLimit(3);
        mCursorBtn.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff"));
    }

    private void initView() {
        initBaseView();
        // Share footer is hidden only when isOpenShare is configured as "0"; the default "1" keeps
        // it.
        if ("0".equals(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "1"))) {
            mDetailFooter.setVisibility(View.GONE);
        }
        // Tapping the activity-level failure layout shows the loading layout and runs getData
        // again.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);
                getData();
            }
        });
    }

    @SuppressLint({"InlinedApi", "InflateParams"})
    private void setTags() {
        mRadioGroup.removeAllViews();
        childs = new ArrayList<RadioButton>();
        int size = tagList.size();
        for (int i = 0; i < size; i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.carpark_tag_item, null);
            rb.setTextColor(ConfigureUtils.getTabTextColor(module_data));
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.MATCH_PARENT, 1.0f);
            params.gravity = Gravity.CENTER;
            rb.setLayoutParams(params);
            mRadioGroup.addView(rb);
            childs.add(rb);
            rb.setId(i);
            rb.setText(tagList.get(i));
        }

        // The 100 ms delay leaves time for the new buttons to be laid out, because scrollLine
        // reads their getLeft and getWidth.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                scrollLine(0);
                childs.get(0).setChecked(true);
                setTagTextColor(0);
            }
        }, 100);
        // Data loading starts 500 ms after the tabs are built, through the handler's case 0.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    @SuppressLint("InflateParams")
    private void initViewPager() {
        views.clear();
        // 概况
        View infoView = mInflater.inflate(R.layout.carpark_station_detail_info, null);
        initInfoViews(infoView);
        views.add(infoView);
        // 详情
        View detailView = mInflater.inflate(R.layout.carpark_detail_info, null);
        initDetailViews(detailView);
        views.add(detailView);
        // 公告
        View noticeView = mInflater.inflate(R.layout.carpark_station_detail_notice, null);
        initNoticeViews(noticeView);
        views.add(noticeView);

        mPager.setAdapter(new MyPagerAdapter(views));
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);

    }

    /**
     * Pull-to-refresh on the notice list reruns getNoticeData, which refetches from the network
     * without rereading the cache.
     */
    private void initNoticeViews(View v) {
        noticeListView = (XListView) v.findViewById(R.id.notice_listview);
        LinearLayout requestLayout = (LinearLayout) v.findViewById(R.id.request_layout);
        LinearLayout noDataLayout = (LinearLayout) v.findViewById(R.id.loading_failure_layout);
        ConfigureUtils.getLoadingGifView(mContext, requestLayout);

        emptyTv = (TextView) v.findViewById(R.id.empty_layout_foot);

        requsetViews.put(2, requestLayout);
        noDataView.put(2, noDataLayout);

        noticeListView.init(0, 0);
        noticeListView.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                getNoticeData();
            }

            @Override
            public void onLoadMore() {

            }
        });

    }

    /**
     * Keeps the detail rows and their containers so setDetailData can fill each row or hide the
     * whole row.
     */
    private void initDetailViews(View view) {
        mDetailBriefTv = (TextView) view.findViewById(R.id.carpark_detail_brief_tv);
        mDetailDeviceTv = (TextView) view.findViewById(R.id.carpark_detail_device_tv);
        mDetailFeesTv = (TextView) view.findViewById(R.id.carpark_detail_fee_tv);
        mDetailMobileTv = (TextView) view.findViewById(R.id.carpark_detail_mobile_tv);
        mDetailServerTimeTv = (TextView) view.findViewById(R.id.carpark_detail_server_time_tv);

        mBriefLayout = (LinearLayout) view.findViewById(R.id.carpark_detail_brief_layout);
        mDeviceLayout = (LinearLayout) view.findViewById(R.id.carpark_detail_device_layout);
        mFeesLayout = (LinearLayout) view.findViewById(R.id.carpark_detail_fee_layout);
        mMobileLayout = (LinearLayout) view.findViewById(R.id.carpark_detail_mobile_layout);
        mServerTimeLayout = (LinearLayout) view.findViewById(R.id.carpark_detail_server_time_layout);

        LinearLayout requestLayout = (LinearLayout) view.findViewById(R.id.request_layout);
        LinearLayout noDataLayout = (LinearLayout) view.findViewById(R.id.loading_failure_layout);
        ConfigureUtils.getLoadingGifView(mContext, requestLayout);

        requsetViews.put(1, requestLayout);
        noDataView.put(1, noDataLayout);

    }

    /**
     * Wraps the page's MapView in BaiduMapUtils. The activity lifecycle methods below forward
     * pause, resume and destroy to it, and showInfo2View places the station marker through it.
     */
    @SuppressLint("InlinedApi")
    private void initInfoViews(View v) {

        mContentLayout = (LinearLayout) v.findViewById(R.id.content_layout);
        address = (TextView) v.findViewById(R.id.carpark_detail_address);
        imgNum = (TextView) v.findViewById(R.id.carpark_detail_img_num);
        carpark_BusinessState = (ImageView) v.findViewById(R.id.carpark_detail_state);
        indexPic = (ImageView) v.findViewById(R.id.carpark_detail_info_photo);
        infoGo2ThereBtn = (Button) v.findViewById(R.id.carpark_detail_go_there);
        carpark_fees = (TextView) v.findViewById(R.id.carpark_detail_fees);
        brief = (TextView) v.findViewById(R.id.carpark_detail_brief);
        carParkNum = (TextView) v.findViewById(R.id.carpark_num);
        allNum = (TextView) v.findViewById(R.id.all_num);
        mMapView = (MapView) v.findViewById(R.id.bmapView);
        mBaiduMapUtils = new BaiduMapUtils(mMapView);
        LinearLayout requestLayout = (LinearLayout) v.findViewById(R.id.request_layout);
        LinearLayout noDataLayout = (LinearLayout) v.findViewById(R.id.loading_failure_layout);
        ConfigureUtils.getLoadingGifView(mContext, requestLayout);
        // On API level 10 and below the summary page's loading layout starts hidden; on newer
        // levels it shows until a reply arrives.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            requestLayout.setVisibility(View.GONE);
        } else {
            requestLayout.setVisibility(View.VISIBLE);
        }

        requsetViews.put(0, requestLayout);
        noDataView.put(0, noDataLayout);

    }

    /**
     * Tabs and pager drive each other. Checking a tab selects its page, and onPageSelected checks
     * that same tab. Because the tab is already checked by then, RadioGroup fires no second
     * change, so the two listeners do not loop.
     */
    private void setListener() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mPager.setCurrentItem(checkedId);
            }
        });

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scrollLine(position);
                childs.get(position).setChecked(true);
                // Only the summary page re-enables the inherited swipe action checked in
                // left2Right.
                if (position == 0) {
                    isCanScrollToRight = true;
                } else {
                    isCanScrollToRight = false;
                }
                setTagTextColor(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Route button: go2There acts only when online and once both coordinates are known.
        infoGo2ThereBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                go2There();
            }
        });
        indexPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mIndexpicUrl)) {

                }
            }
        });

        // Sharing needs a connection and a non-empty station name. The content is a fixed prefix
        // followed by the name and sAddress. This replaces the inherited bundle field.
        mShareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Util.isConnected()) {
                    showToast(getResources().getString(R.string.no_connection), 100);
                } else if (TextUtils.isEmpty(stationName)) {
                    showToast("无分享内容", 100);
                } else {
                    String content = "【公共停车场网点】 " + stationName + " " + sAddress;
                    bundle = new Bundle();
                    bundle.putString("content", content);
                    bundle.putString("pic_url", TextUtils.isEmpty(mIndexpicUrl) ? "" : mIndexpicUrl);
                    bundle.putString("module", sign);
                    bundle.putString("title", "【公共停车场网点】");
                    Go2Util.goShareActivity(mContext, sign, bundle, map);
                }
            }
        });
    }

    /**
     * Opens the CarParkThere screen with the coordinates, station name and distance. With no
     * connection it shows a toast. With a missing coordinate it does nothing.
     */
    private void go2There() {
        if (!Util.isConnected()) {
            showToast(getResources().getString(R.string.no_connection), 100);

        } else if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(log)) {

        } else {
            Bundle bundle = new Bundle();
            bundle.putString("lat", lat);
            bundle.putString("log", log);
            bundle.putString("name", stationName);
            bundle.putString("distance", distance);
            Go2Util.startDetailActivity(mContext, sign, "CarParkThere", null, bundle);
        }
    }

    private void getDataFromDB() {
        // same key that getData() saves the response under
        String gkUrl = ConfigureUtils.getUrl(api_data, "get_carpark") + "&id=" + station_id;
        DBDetailBean bean = Util.find(fdb, DBDetailBean.class, gkUrl);
        // The cached summary is read before the request so the error listener in getData already
        // has data to fall back on.
        if (bean != null) {
            data = bean.getData();
        }
        getData();

    }

    /**
     * Loads the summary page. A tap on the failure layout hides the content and retries. A
     * non-empty reply is cached under gkUrl and rendered. An empty reply shows the failure layout.
     * A failed request shows a toast, then renders the cached data if any, otherwise the failure
     * layout.
     */
    private void getData() {
        final LinearLayout requestLayout = requsetViews.get(0);
        final LinearLayout noDataLayout = noDataView.get(0);
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noDataLayout.setVisibility(View.GONE);
                requestLayout.setVisibility(View.VISIBLE);
                mContentLayout.setVisibility(View.GONE);
                getData();
            }
        });
        final String gkUrl = ConfigureUtils.getUrl(api_data, "get_carpark") + "&id=" + station_id;
        mDataRequestUtil.request(gkUrl, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    Util.save(fdb, DBDetailBean.class, response, gkUrl);
                    requestLayout.setVisibility(View.GONE);
                    showInfo2View(response);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    requestLayout.setVisibility(View.GONE);
                    mContentLayout.setVisibility(View.GONE);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (!Util.isConnected()) {
                    showToast(getResources().getString(R.string.no_connection), 100);
                } else {
                    showToast(getResources().getString(R.string.error_connection), 100);
                }
                if (!TextUtils.isEmpty(data)) {
                    showInfo2View(data);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    requestLayout.setVisibility(View.GONE);
                    mContentLayout.setVisibility(View.GONE);
                }
            }
        });
        // Notice loading is chained here, so every summary fetch, retries included, also reloads
        // the notices from cache and network.
        getNoticeDataFromDB();
    }

    /**
     * Parses the reply twice. The raw first array element supplies the nested real_pic and
     * business_time arrays, and CarParkJsonUtil supplies the bean whose first entry fills the
     * page. A reply such as "[]" makes getJSONObject(0) throw JSONException, which leads to the
     * catch block.
     */
    private void showInfo2View(String data) {
        LinearLayout requestLayout = requsetViews.get(0);
        requestLayout.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.VISIBLE);
        try {
            JSONObject obj = new JSONArray(data).getJSONObject(0);
            ArrayList<CarParkBean> list = CarParkJsonUtil.getCarParkList(data);
            CarParkBean mCarParkBean = list.get(0);
            actionBar.setTitle(mCarParkBean.getName() + "");
            sAddress = "地址:" + mCarParkBean.getAddress();
            address.setText(sAddress);
            brief.setText(mCarParkBean.getBrief());
            String num = mCarParkBean.getImg_num();
            // Picture count: "5" shows the badge "5张"; "1" hides the badge but keeps the picture;
            // "0" or empty hides both the badge and the picture.
            if (!TextUtils.isEmpty(num) && !"0".equals(num) && !"1".equals(num)) {
                imgNum.setVisibility(View.VISIBLE);
                imgNum.setText(num + "张");
            } else {
                if ("0".equals(num) || TextUtils.isEmpty(num)) {
                    indexPic.setVisibility(View.GONE);
                }
                imgNum.setVisibility(View.GONE);
            }
            String pic = mCarParkBean.getReal_pic();
            // The bean's real_pic text decides whether to read the array at all; an empty value or
            // the literal "[]" skips it.
            if (!Util.isEmpty(pic) && !pic.equals("[]")) {
                JSONArray imgArr = obj.getJSONArray("real_pic");
                if (imgArr != null && imgArr.length() > 0) {
                    int l = imgArr.length();
                    for (int i = 0; i < l; i++) {
                        JSONObject imgObj = imgArr.getJSONObject(i);
                        // Each URL is four fields joined without separators. For example host
                        // "h/", dir "d/", filepath "p/" and filename "f.jpg" give "h/d/p/f.jpg".
                        String picUrl = JsonUtil.parseJsonBykey(imgObj, "host")
                                + JsonUtil.parseJsonBykey(imgObj, "dir")
                                + JsonUtil.parseJsonBykey(imgObj, "filepath")
                                + JsonUtil.parseJsonBykey(imgObj, "filename");
                        picList.add(picUrl);
                    }
                }
            }
            mIndexpicUrl = mCarParkBean.getStation_icon();
            ImageLoaderUtil.loadingImg(mContext, mIndexpicUrl, indexPic, Util.toDip(140), Util.toDip(100));
            String emptySpace = mCarParkBean.getEmpty_space();
            String parkingSpace = mCarParkBean.getParking_space();
            // Free and total space rows appear only for type_id "1"; any other type hides both
            // rows.
            if (TextUtils.equals(mCarParkBean.getType_id(), "1")) {
                carParkNum.setText("可停车位：" + emptySpace);
                allNum.setText("车位总数：" + parkingSpace);
            } else {
                carParkNum.setVisibility(View.GONE);
                allNum.setVisibility(View.GONE);
            }
            String minFee = mCarParkBean.getPrice_text();
            if (!Util.isEmpty(minFee)) {
                carpark_fees.setText("收费标准：" + minFee);
            } else {
                carpark_fees.setVisibility(View.GONE);
            }

            String businessState = mCarParkBean.getIs_business();
            // is_business equal to "1" selects the pressed drawable; any other value, empty
            // included, selects the normal one.
            if (!Util.isEmpty(businessState) && businessState.equals("1")) {
                ThemeUtil.setImageResource(mContext, carpark_BusinessState, R.drawable.carpark_business_detail_press);
            } else {
                ThemeUtil.setImageResource(mContext, carpark_BusinessState, R.drawable.carpark_business_detail);
            }
            // GPS_x goes to log and GPS_y to lat; go2There and the map marker both use them in
            // that pairing.
            log = mCarParkBean.getGPS_x();
            lat = mCarParkBean.getGPS_y();

            // The detail page is filled from the same parsed object, so it is only populated when
            // the summary parse reaches this line.
            setDetailData(mCarParkBean, obj);

            String isBusiness = mCarParkBean.getIs_business();
            map = mCarParkBean.getShareMap();
            mBaiduMapUtils.addSingleMapMarker(lat, log, getIcon(isBusiness), null);

        } catch (JSONException e) {
            e.printStackTrace();
            // No car park in the reply: the failure layout, whose tap retries, instead of an empty page.
            mContentLayout.setVisibility(View.GONE);
            noDataView.get(0).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fills the detail page and hides its loading layout. Each row is shown with its text when its
     * value is non-empty, and hidden otherwise. Any exception stops filling, and the remaining
     * rows stay as they were.
     */
    private void setDetailData(CarParkBean mCarParkBean, JSONObject obj) {
        requsetViews.get(1).setVisibility(View.GONE);
        try {
            // Business hours are shown only when the key exists, its text is non-empty, and the
            // bean's copy is not the literal "[]".
            if (obj.has("business_time") && !Util.isEmpty(obj.getString("business_time")) && !mCarParkBean.getBusiness_time().equals("[]")) {
                mServerTimeLayout.setVisibility(View.VISIBLE);
                JSONArray arr = obj.getJSONArray("business_time");
                StringBuilder builder = new StringBuilder();
                // Each entry becomes "week : stime~etime", with a newline after every entry but
                // the last. An entry without stime adds only that newline. For example {Mon,
                // 08:00, 20:00} then {Sun, no stime} gives "Mon : 08:00~20:00\n".
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject json = arr.getJSONObject(i);
                    StringBuilder sb = new StringBuilder();
                    if (!Util.isEmpty(JsonUtil.parseJsonBykey(json, "stime"))) {
                        sb = new StringBuilder(getValidateData(JsonUtil.parseJsonBykey(json, "week")) + " : ").append(JsonUtil.parseJsonBykey(json, "stime") + "~").append(JsonUtil.parseJsonBykey(json, "etime"));
                    }
                    if (i != arr.length() - 1) {
                        sb.append("\n");
                    }
                    builder.append(sb);

                }
                mDetailServerTimeTv.setText(builder.toString());
            } else {
                mServerTimeLayout.setVisibility(View.GONE);
            }

            // This row is set again by the main_device check below, so that later check decides
            // the row's final text and visibility.
            String device = mCarParkBean.getAddress();
            if (Util.isEmpty(device)) {
                mDeviceLayout.setVisibility(View.GONE);
            } else {
                mDeviceLayout.setVisibility(View.VISIBLE);
                mDetailDeviceTv.setText(device);
            }

            if (Util.isEmpty(mCarParkBean.getDescription())) {
                mBriefLayout.setVisibility(View.GONE);
            } else {
                mBriefLayout.setVisibility(View.VISIBLE);
                mDetailBriefTv.setText(mCarParkBean.getDescription());
            }

            // The fees row is set again by the price_text check below, which decides its final
            // text and visibility.
            if (!Util.isEmpty(mCarParkBean.getDistance())) {
                mFeesLayout.setVisibility(View.VISIBLE);
                mDetailFeesTv.setText(getValidateData(mCarParkBean.getDistance()));
            } else {
                mFeesLayout.setVisibility(View.GONE);
            }
            String mainDevice = mCarParkBean.getMain_device();
            if (Util.isEmpty(mainDevice)) {
                mDeviceLayout.setVisibility(View.GONE);
            } else {
                mDeviceLayout.setVisibility(View.VISIBLE);
                mDetailDeviceTv.setText(mainDevice);
            }

            String priceText = mCarParkBean.getPrice_text();
            if (!Util.isEmpty(priceText)) {
                mFeesLayout.setVisibility(View.VISIBLE);
                mDetailFeesTv.setText(getValidateData(priceText));
            } else {
                mFeesLayout.setVisibility(View.GONE);
            }

            String mobile = mCarParkBean.getTel();
            if (Util.isEmpty(mobile)) {
                mMobileLayout.setVisibility(View.GONE);
            } else {
                mMobileLayout.setVisibility(View.VISIBLE);
                mDetailMobileTv.setText(mobile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a null or empty value to "" so it can be placed in text safely.
     */
    private String getValidateData(String data) {
        return Util.isEmpty(data) ? "" : data;
    }

    private BitmapDescriptor getIcon(String id) {
        if (!TextUtils.isEmpty(id) && id.equals("1")) {
            return BitmapDescriptorFactory.fromResource(R.drawable.carpark_icon_loc);
        } else {
            return BitmapDescriptorFactory.fromResource(R.drawable.carpark_icon_loc);
        }
    }

    private void getNoticeDataFromDB() {
        // The cache key must match the URL that getNoticeData saves the response under.
        String noticsUrl = ConfigureUtils.getUrl(api_data, "get_announcement") + "&carpark_id=" + station_id;
        DBDetailBean bean = Util.find(fdb, DBDetailBean.class, noticsUrl);
        if (bean != null) {
            noticeData = bean.getData();
        }
        getNoticeData();
    }

    /**
     * Loads the notice page. A tap on the failure layout retries. A non-empty reply other than the
     * literal "null" is cached under url and rendered; any other reply shows the failure layout.
     * Both listeners stop the pull-to-refresh header first.
     */
    private void getNoticeData() {
        final LinearLayout requestLayout = requsetViews.get(2);
        final LinearLayout noDataLayout = noDataView.get(2);
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noDataLayout.setVisibility(View.GONE);
                requestLayout.setVisibility(View.VISIBLE);
                getNoticeData();
            }
        });
        final String url = ConfigureUtils.getUrl(api_data, "get_announcement") + "&carpark_id=" + station_id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                noticeListView.stopRefresh();
                if (!TextUtils.isEmpty(response) && !response.equals("null")) {
                    Util.save(fdb, DBDetailBean.class, response, url);
                    requestLayout.setVisibility(View.GONE);
                    setNoticeData(response);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    requestLayout.setVisibility(View.GONE);
                }

            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                noticeListView.stopRefresh();
                if (!Util.isConnected()) {
                    showToast(getResources().getString(R.string.no_connection), 100);
                } else {
                    showToast(getResources().getString(R.string.error_connection), 100);
                }
                // Cached notices are shown in place of the failure layout.
                if (!TextUtils.isEmpty(noticeData)) {
                    try {
                        setNoticeData(noticeData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no cached notices the failure layout stays up; the loading layout is
                    // hidden in both cases below.
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                requestLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Notices are parsed with the same CarParkJsonUtil as the summary. A non-empty list replaces
     * the adapter and stamps the refresh time with the current milliseconds as text.
     */
    private void setNoticeData(String data) {
        LinearLayout requestLayout = requsetViews.get(2);
        LinearLayout noDataLayout = noDataView.get(2);
        requestLayout.setVisibility(View.GONE);

        emptyTv.setVisibility(View.GONE);
        ArrayList<CarParkBean> list = CarParkJsonUtil.getCarParkList(data);
        if (list != null && list.size() > 0) {
            noticeListView.stopRefresh();
            noticeListView.setRefreshTime("" + System.currentTimeMillis());
            StationNoticeAdapter adapter = new StationNoticeAdapter(list);
            noticeListView.setVisibility(View.VISIBLE);

            noticeListView.setAdapter(adapter);
            // A list of fewer than 20 items turns pull-to-load off; with 20 or more the current
            // setting is left as it is.
            if (list.size() < 20) {
                noticeListView.setPullLoadEnable(false);
            }
        } else {
            // An empty list swaps the list view for the empty-text footer.
            noDataLayout.setVisibility(View.GONE);
            requestLayout.setVisibility(View.GONE);
            noticeListView.setVisibility(View.GONE);
            emptyTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds notices into the region list item layout. The title goes to mName, the district to
     * mStation, the car-park name to mNearU, and the creation date to mDistance. The location icon
     * and station count are hidden.
     */
    class StationNoticeAdapter extends BaseAdapter {

        private ArrayList<CarParkBean> list;

        public StationNoticeAdapter(ArrayList<CarParkBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are reused through the ViewHolder stored as the view's tag, so views are looked
            // up only when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.carpark_region_list_item, null);
                holder = new ViewHolder();
                holder.mName = (TextView) convertView.findViewById(R.id.name);
                holder.mStationNum = (TextView) convertView.findViewById(R.id.station_num);
                holder.mStation = (TextView) convertView.findViewById(R.id.station);
                holder.mNearU = (TextView) convertView.findViewById(R.id.near_u);
                holder.mDistance = (TextView) convertView.findViewById(R.id.distance);
                holder.mIconLoc = (ImageView) convertView.findViewById(R.id.icon_loc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CarParkBean bean = list.get(position);
            holder.mName.setText(bean.getTitle());

            String districtName = bean.getDistrictName();
            // A district or car-park name parsed as the text "null" is shown as empty.
            if (TextUtils.isEmpty(districtName) || districtName.equals("null")) {
                districtName = "";
            }
            holder.mStation.setText(districtName);

            String carparkName = bean.getCarparkName();
            if (TextUtils.isEmpty(carparkName) || carparkName.equals("null")) {
                carparkName = "";
            }
            holder.mNearU.setText(carparkName);
            holder.mIconLoc.setVisibility(View.GONE);
            holder.mStationNum.setVisibility(View.GONE);
            try {
                holder.mDistance.setVisibility(View.VISIBLE);
                // create_time is passed with an input and an output date pattern; a
                // NumberFormatException hides the date row instead of showing broken text.
                holder.mDistance.setText(DataConvertUtil.getRefrshTime(bean.getCreate_time(), "yyyy-MM-dd HH:mm", "yyyy年MM月dd日"));
            } catch (NumberFormatException e) {
                holder.mDistance.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the notice detail screen with this notice's id, replacing the
                    // inherited bundle field.
                    bundle = new Bundle();
                    bundle.putString("notice_id", bean.getDataId());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "CarParkNoticeDetail", null), "", "", bundle);
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView mName;
            TextView mStationNum;
            TextView mStation;
            TextView mNearU;
            TextView mDistance;
            ImageView mIconLoc;
        }
    }

    /**
     * Slides the cursor from the previous tab's left edge to the chosen tab's left edge over 500
     * ms. fillAfter keeps the cursor at the end point, and the layout params resize it to the
     * tab's width and 4 dp tall. With 120 px tabs, moving from tab 0 to tab 2 translates from 0 to
     * 240.
     */
    private void scrollLine(int index) {
        RadioButton view = childs.get(index);
        RadioButton oldView = childs.get(oldIndex);

        Animation showAction = new TranslateAnimation(
                oldView.getLeft(), view.getLeft(), 0, 0);
        // oldIndex is updated right away, so a new selection during the animation starts from this
        // tab.
        oldIndex = index;
        showAction.setFillAfter(true);
        showAction.setFillEnabled(true);
        showAction.setDuration(500);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(view.getWidth(), Util.dip2px(4));
        mCursorBtn.startAnimation(showAction);
        mCursorBtn.setLayoutParams(lp);
    }

    @Override
    public void onPause() {
        // The map is paused before the activity and resumed before the activity resumes, keeping
        // it in step with the screen.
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
        mBaiduMapUtils.onDestroy();
        super.onDestroy();
    }

    @Override
    public void left2Right() {
        if (isCanScrollToRight) {
            super.left2Right();
        }
    }

    /**
     * Resets every tab to grey, then gives the selected tab the configured button color, which
     * defaults to white.
     */
    private void setTagTextColor(int position) {
        for (RadioButton rb : childs) {
            rb.setTextColor(Color.parseColor("#747474"));
        }
        if (childs.get(position) != null) {
            childs.get(position).setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff"));
        }
    }
}
