/*
 * Loads one report and fills a fixed detail layout with it. onCreate binds the views, makes the
 * failure layout retry on tap, reads the id and calls getData. getData shows the inherited loading
 * layout, requests contribute_detail with the id appended and, on a valid non-empty reply, passes
 * the first report to setData. An invalid reply, an empty list and a network error each end with
 * the failure layout visible, and a tap on it runs getData again. setData reveals the scroll view,
 * sets each field, shows the video cover only for video reports and builds one picture view per
 * url.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.ContributeBean;
import com.zenbefen.android.factory.modcontributestyle4.R;
import com.zenbefen.android.factory.parse.ContributeJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.ArrayList;

/**
 * One report, by the bundle's "id", through the module's contribute_detail api: the reporter and
 * time, the topic and title, the text, the video's cover and the pictures.
 */
public class ModContributeStyle4Detail1Activity extends BaseSimpleActivity {

    private View mContentView;
    private View contribute_detail_scroll;
    private ImageView contribute_detail_head_img;
    private TextView contribute_detail_name_tv;
    private TextView contribute_detail_time_tv;
    private TextView contribute_detail_topic_tv;
    private TextView contribute_detail_title_tv;
    private TextView contribute_detail_text_tv;
    private View contribute_detail_video_fl;
    private ImageView contribute_detail_video_iv;
    private LinearLayout contribute_detail_pic_ll;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tree is inflated into a field so it can be handed to both setContentView and
        // initBaseViews, and the lookups below search this same tree.
        mContentView = mLayoutInflater.inflate(R.layout.contribute_style4_detail_layout, null);
        setContentView(mContentView, false);
        initBaseViews(mContentView);
        contribute_detail_scroll = mContentView.findViewById(R.id.contribute_detail_scroll);
        contribute_detail_head_img = (ImageView) mContentView.findViewById(R.id.contribute_detail_head_img);
        contribute_detail_name_tv = (TextView) mContentView.findViewById(R.id.contribute_detail_name_tv);
        contribute_detail_time_tv = (TextView) mContentView.findViewById(R.id.contribute_detail_time_tv);
        contribute_detail_topic_tv = (TextView) mContentView.findViewById(R.id.contribute_detail_topic_tv);
        contribute_detail_title_tv = (TextView) mContentView.findViewById(R.id.contribute_detail_title_tv);
        contribute_detail_text_tv = (TextView) mContentView.findViewById(R.id.contribute_detail_text_tv);
        contribute_detail_video_fl = mContentView.findViewById(R.id.contribute_detail_video_fl);
        contribute_detail_video_iv = (ImageView) mContentView.findViewById(R.id.contribute_detail_video_iv);
        contribute_detail_pic_ll = (LinearLayout) mContentView.findViewById(R.id.contribute_detail_pic_ll);
        // Tapping the failure layout repeats the whole load. getData resets both layouts at its
        // start, so repeated taps start from the same state.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        // Read once and reused by every retry.
        id = bundle.getString("id");
        getData();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(Util.getString(R.string.contribute_detail_title));
    }

    private void getData() {
        // Each load first shows the loading layout and hides the failure layout, so a retry
        // replaces the failure screen with the loading one.
        Util.setVisibility(mRequestLayout, View.VISIBLE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);
        String url = ConfigureUtils.getUrl(api_data, "contribute_detail") + "&id=" + id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                Util.setVisibility(mRequestLayout, View.GONE);
                // A reply the helper rejects is treated like one with no reports: both end at the
                // failure layout below.
                ArrayList<ContributeBean> list = ValidateHelper.isValidData(mActivity, response)
                        ? ContributeJsonUtil.getSubmitList(response) : new ArrayList<ContributeBean>();
                if (list.isEmpty()) {
                    Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
                    return;
                }
                // Only the first report in the list is shown.
                setData(list.get(0));
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                Util.setVisibility(mRequestLayout, View.GONE);
                Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    private void setData(ContributeBean bean) {
        contribute_detail_scroll.setVisibility(View.VISIBLE);
        // Without an avatar the default icon is set directly. With one, the loader gets the url,
        // the same default icon and a 36 dp square size.
        if (bean.getAvatarUrl() != null) {
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatarUrl().url, contribute_detail_head_img,
                    R.drawable.modcontributestyle4_user_default_icon, Util.toDip(36), Util.toDip(36));
        } else {
            contribute_detail_head_img.setImageResource(R.drawable.modcontributestyle4_user_default_icon);
        }
        contribute_detail_name_tv.setText(ContributeJsonUtil.getUNameText(bean.getNickName(), bean.getUserName(),
                bean.getTel(), bean.getClient()));
        try {
            // update_time is read as seconds and multiplied by 1000 for milliseconds, e.g.
            // 1500000000 becomes 1500000000000. A value that is not a number, including null,
            // throws NumberFormatException and leaves the time blank.
            contribute_detail_time_tv.setText(DataConvertUtil.timestampToString(
                    Long.parseLong(bean.getUpdate_time()) * 1000, "yyyy-MM-dd HH:mm"));
        } catch (NumberFormatException e) {
            contribute_detail_time_tv.setText("");
        }
        // An empty topic hides the line. Otherwise the topic is wrapped as #topic# and coloured
        // with the module's button colour, with #3d9ac6 given as the fallback.
        if (TextUtils.isEmpty(bean.getName())) {
            contribute_detail_topic_tv.setVisibility(View.GONE);
        } else {
            contribute_detail_topic_tv.setText("#" + bean.getName() + "#");
            contribute_detail_topic_tv.setTextColor(ConfigureUtils.getMultiColor(module_data,
                    "attrs/button_backgroundcolor", "#3d9ac6"));
        }
        contribute_detail_title_tv.setText(bean.getTitle());
        contribute_detail_text_tv.setText(bean.getText());

        // Media spans the screen width less 24 dp. For example, if WIDTH is 1080 and
        // Util.toDip(24) returns 72, that is 1008 wide, 567 tall for the 16:9 video cover and 756
        // tall for each 4:3 picture.
        int width = Variable.WIDTH - Util.toDip(24);
        // The cover shows only when videolog is exactly "1" and there is an index picture.
        // Otherwise the video frame keeps the visibility set in the layout.
        if (TextUtils.equals("1", bean.getVideolog()) && !TextUtils.isEmpty(bean.getIndexPic())) {
            contribute_detail_video_fl.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadingImg(mContext, bean.getIndexPic(), contribute_detail_video_iv, width, width * 9 / 16);
        }
        // Old picture views are removed first, so a repeated setData does not stack a second set.
        contribute_detail_pic_ll.removeAllViews();
        if (bean.getPicsList() != null) {
            for (String url : bean.getPicsList()) {
                ImageView image = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 3 / 4);
                // Each picture gets a 10 dp gap above it. The view is sized before loading, and
                // the loader is given the same width and height.
                params.topMargin = Util.toDip(10);
                contribute_detail_pic_ll.addView(image, params);
                ImageLoaderUtil.loadingImg(mContext, url, image, width, width * 3 / 4);
            }
        }
    }
}
