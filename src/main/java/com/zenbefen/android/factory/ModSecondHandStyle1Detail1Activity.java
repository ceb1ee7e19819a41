/*
 * Shows one second-hand listing with its seller, price, text, images, optional audio or video, and
 * a comment list below it, and handles praise, collect and comment actions for it. The activity
 * inflates a header view, hands it to the RecyclerViewLayout as the list header, then fetches the
 * listing detail by the "id" from the launch bundle. When the detail arrives, setDataToView fills
 * the header and onLoadMore fetches the first comment page. Praise and collect each send one
 * request whose success flips a local flag; praise also reloads the detail. A single
 * ListVideoPlayer is created lazily and follows the activity lifecycle, list scrolling and screen
 * orientation.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.NewCommentListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.SecondHandBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modsecondhandstyle1.R;
import com.zenbefen.android.factory.player.ListVideoPlayer;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SecondHandJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.SecondHandAudioViewLayout;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the list's RecyclerDataLoadListener, so the RecyclerViewLayout calls onLoadMore here for
 * refreshes and further pages of comments.
 */
public class ModSecondHandStyle1Detail1Activity extends BaseSimpleActivity implements RecyclerDataLoadListener {

    private RecyclerViewLayout mRecycleView;
    private NewCommentListAdapter adapter;
    private View detailHeaderView;
    private LinearLayout root_main_ll;
    private LinearLayout second_hand1_head_content_ll;
    private CircleImageView second_hand1_detail_head_img;
    private TextView second_hand1_detail_price_tv;
    private TextView second_hand1_detail_name_tv;
    private TextView second_hand1_detail_time_tv;
    private TextView second_hand1_detail_content_tv;
    private RelativeLayout second_hand1_detail_video_rl;
    private ImageView second_hand1_detail_video_iv;
    private ImageView second_hand1_detail_video_play_iv;
    private SecondHandAudioViewLayout audio_layout;
    private LinearLayout second_hand1_detail_comment_ll;
    private LinearLayout second_hand1_header_pic_ll;
    private TextView second_hand1_praise_num_tv;
    private TextView second_hand1_comment_num_tv;
    private ImageView second_hand1_reply_iv;
    private ImageView second_hand1_collect_iv;
    private ImageView second_hand1_praise_iv;
    private ImageView second_hand1_detail_praise_iv;
    /**
     * Parsed listing detail; null until the first successful detail response, and the comment and
     * header actions do nothing while it is null.
     */
    private SecondHandBean detailBean;
    /**
     * Listing id read from the launch bundle's "id" key; used in the detail, praise, collect and
     * comment URLs and as the comment list's "cid".
     */
    private String contentId;
    /**
     * Column id copied from the detail in setDataToView and forwarded to the comment screen.
     */
    private String column_id;
    /**
     * Set when the comment screen is opened so onResume reloads the first comment page on return;
     * cleared when a video starts playing.
     */
    private boolean isRefreshComment;
    /**
     * Playback URL of a non-audio media source; while empty, clicks on the video area are ignored.
     */
    private String videoUrl = "";
    /**
     * Aspect parts passed to the player with the URL, taken from the detail with 4 and 3 given as
     * conversion fallbacks.
     */
    private int ratioWidth;
    private int ratioHeight;
    private String audioUrl = "";
    /**
     * Mirrors the server's praise state ("1" means praised) and picks the toast text after a
     * praise request succeeds.
     */
    private boolean praise = false;
    /**
     * Mirrors the server's collect state and picks the add or delete collection endpoint for the
     * next request.
     */
    private boolean collect = false;

    /**
     * Header image width in pixels, the screen width minus 24dp; picHeight is that width times
     * 0.56.
     */
    private int picWidth;
    private int picHeight;

    /**
     * Created on first use by initVideoView and reused; lifecycle callbacks check it for null
     * before forwarding.
     */
    private ListVideoPlayer listVideoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the header must exist before initViews attaches it, the player
        // needs the list and the full-screen container found by initViews, and listeners need all
        // views before the detail request starts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_hand1_detail_layout);

        // Registers for events here and unregisters in onDestroy, so onEventMainThread gets events
        // only while the activity lives.
        EventUtil.getInstance().register(this);
        initHeaderView();
        initViews();
        initVideoView();
        setListeners();
        getDataFromNet();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setDividerColor(Color.parseColor("#dcdcdc"));
        actionBar.setTitle(Util.getString(R.string.second_hand));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers the audio view's receiver each time the activity starts; it is unregistered
        // only in onDestroy.
        audio_layout.registerReceiver();
    }

    private LinearLayout video_play_full_ll;
    private LinearLayout note_footer_ll;

    /**
     * Inflates the list header outside the activity layout and keeps references to its views;
     * contentId and picture sizes are set here because later steps need them.
     */
    private void initHeaderView() {
        contentId = bundle.getString("id", "");
        // Worked example: with Variable.WIDTH 1080 and dip2px(24) giving 72, picWidth is 1008 and
        // picHeight is (int) (1008 * 0.56) = 564.
        picWidth = Variable.WIDTH - Util.dip2px(24);
        picHeight = (int) (picWidth * 0.56);

        // Inflated with a null parent, so it carries no layout params until initViews sets them.
        detailHeaderView = mLayoutInflater.inflate(R.layout.second_hand1_detail_header_layout, null);
        root_main_ll = (LinearLayout) detailHeaderView.findViewById(R.id.root_main_ll);
        second_hand1_head_content_ll = (LinearLayout) detailHeaderView.findViewById(R.id.second_hand1_head_content_ll);
        second_hand1_detail_head_img = (CircleImageView) detailHeaderView.findViewById(R.id.second_hand1_detail_head_img);
        second_hand1_detail_price_tv = (TextView) detailHeaderView.findViewById(R.id.second_hand1_detail_price_tv);
        second_hand1_detail_name_tv = (TextView) detailHeaderView.findViewById(R.id.second_hand1_detail_name_tv);
        second_hand1_detail_time_tv = (TextView) detailHeaderView.findViewById(R.id.second_hand1_detail_time_tv);
        second_hand1_detail_content_tv = (TextView) detailHeaderView.findViewById(R.id.second_hand1_detail_content_tv);
        second_hand1_detail_video_rl = (RelativeLayout) detailHeaderView.findViewById(R.id.second_hand1_detail_video_rl);
        second_hand1_detail_video_iv = (ImageView) detailHeaderView.findViewById(R.id.second_hand1_detail_video_iv);
        second_hand1_detail_video_play_iv = (ImageView) detailHeaderView.findViewById(R.id.second_hand1_detail_video_play_iv);
        audio_layout = (SecondHandAudioViewLayout) detailHeaderView.findViewById(R.id.audio_layout);
        second_hand1_header_pic_ll = (LinearLayout) detailHeaderView.findViewById(R.id.second_hand1_header_pic_ll);
        second_hand1_praise_num_tv = (TextView) detailHeaderView.findViewById(R.id.second_hand1_praise_num_tv);
        second_hand1_comment_num_tv = (TextView) detailHeaderView.findViewById(R.id.second_hand1_comment_num_tv);
        second_hand1_reply_iv = (ImageView) detailHeaderView.findViewById(R.id.second_hand1_reply_iv);
        second_hand1_collect_iv = (ImageView) detailHeaderView.findViewById(R.id.second_hand1_collect_iv);
        second_hand1_praise_iv = (ImageView) detailHeaderView.findViewById(R.id.second_hand1_praise_iv);
        second_hand1_detail_praise_iv = (ImageView) detailHeaderView.findViewById(R.id.second_hand1_detail_praise_iv);

        // Fixes the video cover to the picWidth by picHeight box so the area keeps its size before
        // any cover image loads.
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(picWidth, picHeight);
        second_hand1_detail_video_iv.setLayoutParams(videoParams);
    }

    /**
     * Finds views in the activity layout, wires the comment adapter, and sets the detail header as
     * the list header.
     */
    private void initViews() {
        second_hand1_detail_comment_ll = (LinearLayout) findViewById(R.id.second_hand1_detail_comment_ll);
        mRecycleView = (RecyclerViewLayout) findViewById(R.id.recycle_view);
        video_play_full_ll = (LinearLayout) findViewById(R.id.video_play_full_ll);
        note_footer_ll = (LinearLayout) findViewById(R.id.note_footer_ll);

        mRecycleView.setListLoadCall(this);
        adapter = new NewCommentListAdapter(mContext, mDataRequestUtil, sign, fdb);
        mRecycleView.setAdapter(adapter);
        // Loading further pages stays off until a comment page returns at least
        // Variable.DEFAULT_COUNT items.
        mRecycleView.setPullLoadEnable(false);

        // Gives the parentless header full width and content height so the list lays it out across
        // the screen.
        detailHeaderView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mRecycleView.setHeaderView(detailHeaderView);
    }

    /**
     * Two views start the comment screen and two views send the praise toggle, so both praise
     * icons lead to the same request.
     */
    private void setListeners() {
        // 视频
        second_hand1_detail_video_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a listing with a non-audio media source sets videoUrl, so audio listings
                // and listings without media do nothing here.
                if (!TextUtils.isEmpty(videoUrl)) {
                    // Stops the audio service first so audio and video do not play at once.
                    stopService(new Intent(mContext, AudioService.class));
                    // Makes sure the player exists before use; it is built only on the first call.
                    initVideoView();
                    if (listVideoPlayer != null) {
                        listVideoPlayer.setCurrentView(second_hand1_detail_video_iv, 1);
                        listVideoPlayer.play(videoUrl, ratioWidth, ratioHeight);
                    }
                    // Clears the pending comment reload so onResume after video playback does not
                    // reload comments.
                    isRefreshComment = false;
                }
            }
        });

        // 评论跳转
        second_hand1_detail_comment_ll.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                commentAction();
            }
        });
        second_hand1_detail_praise_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praiseAction();
            }
        });

        second_hand1_reply_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentAction();
            }
        });

        // 点赞
        second_hand1_praise_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praiseAction();
            }
        });

        // 收藏
        second_hand1_collect_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                collectAction();
            }
        });
    }

    /**
     * 评论
     */
    private void commentAction() {
        // Nothing to comment on before the detail has loaded or when no id was passed in.
        if (detailBean == null || Util.isEmpty(contentId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("content_id", contentId);
        bundle.putString("column_id", column_id);
        bundle.putString("moduleSignForApi", sign);
        bundle.putString("content_title", TextUtils.isEmpty(detailBean.getTitle()) ? "" : detailBean.getTitle());
        bundle.putString("app_uniqueid", detailBean == null ? "contribute" : detailBean.getModule_id());
        bundle.putString("mod_uniqueid", detailBean == null ? "contribute" : detailBean.getModule_id());
        // Opens the comment screen with the listing's ids and title; the flag below makes onResume
        // reload comments on return.
        Go2Util.goToComment(mContext, sign, true, bundle);
        isRefreshComment = true;
    }

    /**
     * 点赞点击事件
     */
    private void praiseAction() {
        // Without a user token the login screen opens one second later through a Handler, and no
        // praise request is sent; the empty success callback means the user must tap again after
        // login.
        if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                        }
                    });
                }
            };
            handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            praiseRequest();
        }
    }

    /**
     * Sends the praise request for this listing; the same endpoint is used for both praise and
     * cancel, and the local flag decides which toast is shown.
     */
    private void praiseRequest() {
        String url = ConfigureUtils.getUrl(api_data, "second_hand_support");
        url += "&content_id=" + contentId;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (ValidateHelper.isValidData(mActivity, response, true)) {
                        // The toast depends on the state before the request: praised shows the
                        // cancel text and clears the flag, otherwise the success text sets it.
                        if (praise) {
                            showToast(Util.getString(R.string.second_hand_praise_cancle));
                            praise = false;
                        } else {
                            showToast(Util.getString(R.string.second_hand_praise_success));
                            praise = true;
                        }
                        // Reloads the detail so the praise count and both icons come from the
                        // server, which also resets the praise flag in setDataToView.
                        getDataFromNet();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // A toast appears only when offline or when the error text is empty; other errors
                // show nothing.
                if (!Util.isConnected()) {
                    CustomToast.showToast(mActivity, R.string.error_connection, 100);
                } else if (TextUtils.isEmpty(error)) {
                    CustomToast.showToast(mActivity, R.string.error_connection, 100);
                }
            }
        });
    }

    private void collectAction() {
        // Same login gate as praiseAction: without a token, login opens after one second and
        // nothing is sent.
        if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                        }
                    });
                }
            };
            handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            collectRequest();
        }
    }


    /**
     * Picks the endpoint from the current flag: collected sends the delete request, otherwise the
     * add request, both keyed by "&id=".
     */
    private void collectRequest() {
        String url = "";
        if (collect) {
            url = ConfigureUtils.getUrl(api_data, "second_hand_del_collection");
        } else {
            url = ConfigureUtils.getUrl(api_data, "second_hand_add_collection");
        }
        url += "&id=" + contentId;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (ValidateHelper.isValidData(mActivity, response, true)) {
                        // Unlike praise, the state is flipped locally and the icon swapped here,
                        // with no detail reload.
                        if (collect) {
                            collect = false;
                            second_hand1_collect_iv.setImageResource(R.drawable.second_hand1_collect_normal);
                            showToast(Util.getString(R.string.second_hand_collect_cancel));
                        } else {
                            collect = true;
                            second_hand1_collect_iv.setImageResource(R.drawable.second_hand1_collect_pressed);
                            showToast(Util.getString(R.string.second_hand_collect_success));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Error handling matches praiseRequest: a toast only when offline or when the
                // error text is empty.
                if (!Util.isConnected()) {
                    CustomToast.showToast(mActivity, R.string.error_connection, 100);
                } else if (TextUtils.isEmpty(error)) {
                    CustomToast.showToast(mActivity, R.string.error_connection, 100);
                }
            }
        });

    }

    /**
     * Fills the header from detailBean; it runs after each detail response, including the reload
     * after praise, so every branch sets each view explicitly.
     */
    private void setDataToView() {
        if (detailBean == null) {
            return;
        }
        column_id = detailBean.getColumn_id();
        // Gives the comment adapter the module sign, listing id and title, with "contribute" as
        // both unique ids, the same values used in the comment list URL.
        adapter.setBundleData(sign, "", contentId, "contribute", "contribute", "", TextUtils.isEmpty(detailBean.getTitle()) ? "" : detailBean.getTitle(), "");

        Util.setVisibility(root_main_ll, View.VISIBLE);
        ImageData imageData = detailBean.getAvatarUrl();
        if (imageData != null) {
            ImageLoaderUtil.loadingImg(mContext, imageData.url, second_hand1_detail_head_img, R.drawable.second_hand1_user_default_icon, Util.toDip(30f), Util.toDip(30f));
        } else {
            ThemeUtil.setImageResource(mContext, second_hand1_detail_head_img, R.drawable.second_hand1_user_default_icon);
        }
        // The display name falls back in order: nickname, user name, masked phone number, then a
        // label for the posting client.
        if (!Util.isEmpty(detailBean.getNickName())) {
            second_hand1_detail_name_tv.setText(detailBean.getNickName());
        } else if (!Util.isEmpty(detailBean.getUserName())) {
            second_hand1_detail_name_tv.setText(detailBean.getUserName());
        } else if (!Util.isEmpty(detailBean.getTel())) {
            second_hand1_detail_name_tv.setText(getTelText(detailBean.getTel()));
        } else {
            second_hand1_detail_name_tv.setText(getNameText(detailBean.getClient()));
        }
        // update_time is in seconds and is multiplied by 1000 for milliseconds before formatting;
        // an empty value shows an empty text.
        second_hand1_detail_time_tv.setText(Util.isEmpty(detailBean.getUpdate_time()) ? "" : DataConvertUtil.getRefrshTime(Long.parseLong(detailBean.getUpdate_time()) * 1000, "yyyy-MM-dd"));
        second_hand1_detail_content_tv.setText(detailBean.getText());
        second_hand1_detail_price_tv.setText("￥" + detailBean.getPrice());
        // An empty support count leaves the praise-count text as it was.
        if (!Util.isEmpty(detailBean.getSupport_num())) {
            second_hand1_praise_num_tv.setText(detailBean.getSupport_num() + Util.getString(R.string.second_hand_praise));
        }
        // Both praise icons and the flag follow the server value, where only "1" counts as
        // praised.
        if ("1".equals(detailBean.getPraise())) {
            second_hand1_praise_iv.setImageResource(R.drawable.second_hand1_praise_pressed);
            second_hand1_detail_praise_iv.setImageResource(R.drawable.second_hand_praise_pressed);
            praise = true;
        } else {
            second_hand1_praise_iv.setImageResource(R.drawable.second_hand1_praise_normal);
            second_hand1_detail_praise_iv.setImageResource(R.drawable.second_hand_praise_normal);
            praise = false;
        }
        if ("1".equals(detailBean.getCollect())) {
            second_hand1_collect_iv.setImageResource(R.drawable.second_hand1_collect_pressed);
            collect = true;
        } else {
            second_hand1_collect_iv.setImageResource(R.drawable.second_hand1_collect_normal);
            collect = false;
        }

        // 传入的评论数
        String commNum = detailBean.getComm_num();
        // The comment count is put into a string resource with a format argument.
        second_hand1_comment_num_tv.setText(getResources().getString(R.string.second_hand_comment_num, commNum));
        // A non-empty media source is shown as audio when is_audio is "1", otherwise as a video
        // cover with a play icon; with no source both areas are hidden.
        if (!TextUtils.isEmpty(detailBean.getVideoSource())) {
            if (!TextUtils.isEmpty(detailBean.getIs_audio()) && "1".equals(detailBean.getIs_audio())) {// 音频
                second_hand1_detail_video_rl.setVisibility(View.GONE);
                audio_layout.setVisibility(View.VISIBLE);
                audioUrl = detailBean.getVideoSource();
                audio_layout.setAudioUrl(audioUrl);
            } else {// 视频
                audio_layout.setVisibility(View.GONE);
                second_hand1_detail_video_rl.setVisibility(View.VISIBLE);
                // The cover uses the same 0.56 ratio as the header box, for example 1008 by 564
                // pixels.
                if (!TextUtils.isEmpty(detailBean.getIndexPic())) {
                    ImageLoaderUtil.loadingImg(
                            mContext,
                            detailBean.getIndexPic(),
                            second_hand1_detail_video_iv,
                            ImageLoaderUtil.loading_400,
                            picWidth,
                            (int) (picWidth * 0.56));
                } else {
                    ThemeUtil.setImageResource(mContext, second_hand1_detail_video_iv, ImageLoaderUtil.loading_400);
                }
                videoUrl = detailBean.getVideoSource();
                // Any later tap on the cover plays videoUrl with these ratio parts.
                ratioWidth = ConvertUtils.toInt(detailBean.getRatioWidth(), 4);
                ratioHeight = ConvertUtils.toInt(detailBean.getRatioHeight(), 3);
            }
        } else {
            second_hand1_detail_video_rl.setVisibility(View.GONE);
            audio_layout.setVisibility(View.GONE);
        }
        // The image area shows only when the detail's picture list has at least one entry; the
        // views are then built from getPicImageDataLists.
        if (detailBean.getPicList() == null || detailBean.getPicList().size() <= 0) {
            Util.setVisibility(second_hand1_header_pic_ll, View.GONE);
        } else {
            Util.setVisibility(second_hand1_header_pic_ll, View.VISIBLE);
            setImgView();
        }
    }

    /**
     * Builds the image views: entries 0 to 3 are full-width images, and entries from index 4 on
     * are placed two per row as square tiles.
     */
    private void setImgView() {
        // Clears images from a previous call, since setDataToView runs again after each praise
        // reload.
        second_hand1_header_pic_ll.removeAllViews();
        ArrayList<ImageData> picList = detailBean.getPicImageDataLists();
        for (int i = 0; i < picList.size(); i++) {
            // Full-width images keep the source aspect ratio when both source sizes are positive,
            // otherwise they use the 0.56 ratio.
            if (i < 4) {
                ImageView img = new ImageView(mContext);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                if (picList.get(i) != null) {
                    int pic_width = picList.get(i).getWidth();
                    int pic_height = picList.get(i).getHeight();
                    // Worked example: a 800 by 600 source with picWidth 1008 gives 1008 * 600 /
                    // 800 = 756 pixels high; a zero size gives (int) (1008 * 0.56) = 564.
                    int imgHeight = pic_width > 0 && pic_height > 0 ? (picWidth * pic_height / pic_width) : (int) (picWidth * 0.56);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(picWidth, imgHeight);
                    params.setMargins(0, Util.toDip(10), 0, 0);
                    img.setLayoutParams(params);
                    ImageLoaderUtil.loadingImg(mContext, img, ImageLoaderUtil.setImageLoadMap(picList.get(i).getUrl(), ImageLoaderUtil.loading_400, picWidth, imgHeight, pic_width, pic_height), null);
                    second_hand1_header_pic_ll.addView(img);
                    // The tag stores the index in the full list so the viewer opens at the tapped
                    // image.
                    img.setTag(i);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap collects the URLs of every entry, not only the shown ones,
                            // and opens the image viewer at the tagged position.
                            ArrayList<String> pic = new ArrayList<String>();
                            for (int j = 0; j < picList.size(); j++) {
                                pic.add(picList.get(j).getUrl());
                            }
                            String[] pics = new String[pic.size()];
                            pic.toArray(pics);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("urls", pics);
                            bundle.putInt("position", (Integer) v.getTag());
                            Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);
                        }
                    });
                }
            } else {
                // One horizontal row holds up to two tiles, built from entries i and i + 1.
                LinearLayout layout = new LinearLayout(mContext);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                for (int k = 0; k < 2; k++) {
                    if (i + k < picList.size()) {
                        ImageView img = new ImageView(mContext);
                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        if (picList.get(i + k) != null) {
                            // Tile side is half of the screen width minus the two 12dp side
                            // margins and a 5dp gap; with 1080 pixels and toDip giving 36 and 15,
                            // that is (1080 - 72 - 15) / 2 = 496.
                            int pic_width = (Variable.WIDTH - Util.toDip(12) * 2 - Util.toDip(5)) / 2;
                            int pic_height = pic_width;
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pic_width, pic_height);
                            params.setMargins(0, Util.toDip(10), 0, 0);
                            // Only the left tile gets a right margin, which forms the 5dp gap
                            // between the two tiles.
                            if (k == 0) {
                                params.setMargins(0, Util.toDip(10), Util.toDip(5), 0);
                            }
                            img.setLayoutParams(params);
                            ImageLoaderUtil.loadingImg(mContext, img, ImageLoaderUtil.setImageLoadMap(picList.get(i + k).getUrl(), ImageLoaderUtil.loading_400, pic_width, pic_height, pic_width, pic_height), null);
                            layout.addView(img);
                            // Tagged with i + k before i changes, so the tag is the entry's index
                            // in the full list.
                            img.setTag(i + k);
                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ArrayList<String> pic = new ArrayList<String>();
                                    for (int j = 0; j < picList.size(); j++) {
                                        pic.add(picList.get(j).getUrl());
                                    }
                                    String[] pics = new String[pic.size()];
                                    pic.toArray(pics);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("urls", pics);
                                    bundle.putInt("position", (Integer) v.getTag());
                                    Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);
                                }
                            });
                        }
                        // Adding k (0, then 1) moves i onto the second tile of the row, so with
                        // the outer i++ the next row starts two entries later, for example rows at
                        // 4 and 5, then 6 and 7.
                        i += k;
                    }
                }
                second_hand1_header_pic_ll.addView(layout);
            }
        }
    }

    /**
     * Requests the detail by contentId; a valid response is cached under its URL, its first parsed
     * entry becomes detailBean, and the first comment page is then requested.
     */
    private void getDataFromNet() {
        String url = ConfigureUtils.getUrl(api_data, "second_hand_detail") + "&id=" + contentId;
        mDataRequestUtil.request(url,
                new DataRequestUtil.SuccessResponseListener() {

                    @Override
                    public void successResponse(String response) {
                        if (ValidateHelper.isValidData(mActivity, response)) {
                            Util.save(fdb, DBDetailBean.class, response, url);
                            detailBean = SecondHandJsonUtil.getSubmitList(response).get(0);
                            setDataToView();
                            if (detailBean != null) {
                                // Comments are loaded only after a detail exists, as a refresh
                                // starting at offset 0.
                                onLoadMore(mRecycleView, true);
                            }
                        }
                    }
                },
                new DataRequestUtil.ErrorResponseListener() {

                    @Override
                    public void errorResponse(String error) {
                        ValidateHelper.showFailureError(mActivity, error);
                        // On failure the list shows its failure state, and detailBean keeps any
                        // earlier value.
                        mRecycleView.showFailure();
                    }
                });
    }

    /**
     * Loads one comment page: a refresh starts at offset 0 and replaces the list, while a further
     * page starts at the current item count and is appended.
     */
    @Override
    public void onLoadMore(final RecyclerListener recyclerLayout, final boolean isRefresh) {
        BaseSimpleRecycleAdapter adapter = recyclerLayout.getAdapter();
        if (adapter == null) {
            return;
        }
        int offset = 0;
        if (!isRefresh) {
            // Worked example: with 20 comments already shown, the next page is requested with
            // offset 20 and count Variable.DEFAULT_COUNT.
            offset = adapter.getAdapterItemCount();
        }
        Map<String, String> map = new HashMap<>();
        map.put("cid", contentId);
        map.put("offset", offset + "");
        map.put("count", Variable.DEFAULT_COUNT + "");
        map.put("mod_uniqueid", "contribute");
        map.put("app_uniqueid", "contribute");
        // The full request URL also serves as the cache key, so each offset has its own cache
        // entry.
        final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", map);
        // 优先显示缓存数据
        if (isRefresh && recyclerLayout.getAdapter().isEmpty()) {
            DBListBean localBean = Util.find(fdb, DBListBean.class, url);
            if (localBean != null) {
                ArrayList<CommentBean> newItems = JsonUtil.getCommentBeanList(localBean.getData());
                if (newItems != null && newItems.size() != 0) {
                    adapter.clearData();
                    adapter.appendData(newItems);
                    recyclerLayout.showData(false);
                }
            }
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    try {
                        if (ValidateHelper.isValidData(mActivity, response, false)) {
                            // The comment count is shown only when the response is valid and
                            // hidden otherwise.
                            Util.setVisibility(second_hand1_comment_num_tv, View.VISIBLE);
                            if (isRefresh) {
                                // Only the first page is cached, which matches the cache read done
                                // only on refresh.
                                Util.save(fdb, DBListBean.class, response, url);
                            }
                            ArrayList<CommentBean> newItems = JsonUtil.getCommentBeanList(response);
                            // An empty page leaves the list as is; only a further-page load tells
                            // the user there is no more data.
                            if (newItems.size() == 0) {
                                if (!isRefresh) {
                                    CustomToast.showToast(mContext, ModSecondHandStyle1Detail1Activity.this.getResources()
                                            .getString(R.string.no_more_data), 0);
                                }
                            } else {
                                if (isRefresh) {
                                    adapter.clearData();
                                }
                                adapter.appendData(newItems);
                            }
                            // Loading more stays enabled only when the page was full, for example
                            // DEFAULT_COUNT items back; a shorter page means the end was reached.
                            recyclerLayout.setPullLoadEnable(newItems.size() >= Variable.DEFAULT_COUNT);
                        } else {
                            Util.setVisibility(second_hand1_comment_num_tv, View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    // The finally block always ends the loading state, even when parsing throws.
                    recyclerLayout.showData(true);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Errors end the loading state with the failure view and show the error text.
                recyclerLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    /**
     * Masks a phone number as its first three digits, four asterisks and its last four, for
     * example "12345678901" gives "123****8901"; an input shorter than four characters throws
     * inside the try and the result stays empty.
     */
    private String getTelText(String tel) {
        String result = "";
        if (Util.isEmpty(tel)) {
            result = "";
        } else {
            try {
                result = tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4,
                        tel.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Maps the posting client's label to a localized user label, with one text for each of the two
     * known labels and a third for anything else, null included.
     */
    private String getNameText(String client) {
        if ("Android客户端".equals(client)) {
            return getString(R.string.second_hand_user_android);
        } else if ("ios客户端".equals(client)) {
            return getString(R.string.second_hand_user_ios);
        } else {
            return getString(R.string.second_hand_user_other);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the comment screen reloads the first comment page so new comments appear.
        if (isRefreshComment) {
            onLoadMore(mRecycleView, true);
        }
        // The player is paused, resumed, stopped and destroyed together with the activity.
        if (listVideoPlayer != null) {
            listVideoPlayer.setResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (listVideoPlayer != null) {
            listVideoPlayer.setPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (listVideoPlayer != null) {
            listVideoPlayer.setStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The audio receiver and event registration are released before the superclass teardown;
        // the player is destroyed after it.
        audio_layout.unregisterReceiver(false);
        EventUtil.getInstance().unregister(this);
        super.onDestroy();
        if (listVideoPlayer != null) {
            listVideoPlayer.setDestroy();
        }
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        if (EventUtil.isEvent(event, sign, "comment_action_comment")
                && event.object instanceof String
                && TextUtils.equals((String) event.object, "success")) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the action bar, footer and list so the player can use the whole screen;
        // portrait shows them again, and the player is told in both cases.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enabledActionBar(false);
            Util.setVisibility(note_footer_ll, View.GONE);
            Util.setVisibility(mRecycleView, View.GONE);
            listVideoPlayer.setOnConfigurationChanged(this);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            enabledActionBar(true);
            Util.setVisibility(note_footer_ll, View.VISIBLE);
            Util.setVisibility(mRecycleView, View.VISIBLE);
            listVideoPlayer.setOnConfigurationChanged(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back is always consumed and routed to goBack, both here and from the player's back
        // callback.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Builds the player once: it gets the full-screen container and module data, follows list
     * scrolling, and reports the video cover as its current view.
     */
    private void initVideoView() {
        if (listVideoPlayer == null) {
            listVideoPlayer = new ListVideoPlayer(mContext, mActivity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            listVideoPlayer.setContainer(video_play_full_ll, params);
            listVideoPlayer.init(module_data);

            mRecycleView.getRecyclerview().addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Every scroll state change is forwarded so the player can react when the list
                    // settles.
                    listVideoPlayer.setOnScrollStateChanged();
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager mManager = (LinearLayoutManager) mRecycleView.getRecyclerview().getLayoutManager();
                    // Passes the first visible position, the visible count and the total count;
                    // for example first 0 and last 3 give a visible count of 4.
                    listVideoPlayer.setOnScroll(mManager.findFirstVisibleItemPosition(), mManager.findLastVisibleItemPosition() - mManager.findFirstVisibleItemPosition() + 1, mManager.getItemCount());
                }
            });
            listVideoPlayer.setOnVideoStateChangeListener(new ListVideoPlayer.OnVideoStateChangeListener() {
                @Override
                public View getCurrentView() {
                    // The player attaches to the header's video cover, the same view passed to
                    // setCurrentView before playback.
                    return second_hand1_detail_video_iv;
                }

                @Override
                public void share() {

                }

                @Override
                public void comment() {

                }

                @Override
                public void back() {
                    goBack();
                }

                @Override
                public void onCompletion() {

                }
            });
        }
    }
}
