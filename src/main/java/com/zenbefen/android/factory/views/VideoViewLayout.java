package com.zenbefen.android.factory.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.AdBaseBean;
import com.zenbefen.android.factory.player.PlayBean;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * A video player over Android's own VideoView: the video at the width of the screen and its
 * ratio (the whole screen in landscape), the program's logo in a corner and its title, Android's
 * play controls, and buttons that hand back, full screen, comment and share to the host through
 * its VideoLayoutListener. With danmu on, a box under the video sends a comment on it.
 */
public class VideoViewLayout extends FrameLayout {

    private VideoView videoView;
    private MediaController mediaController;
    private ImageView logoView;
    private TextView titleView;
    private TextView backView;
    private TextView fullScreenView;
    private View danmuLayout;
    private EditText danmuText;

    private VideoLayoutListener listener;
    private HogeActionBar actionBar;
    /**
     * 4:3 until setVideoLayoutBaseData gives a ratio with both parts above 0.
     */
    private int ratioWidth = 4;
    private int ratioHeight = 3;
    private int width;
    private boolean landscape;
    private boolean isAudio;
    private boolean upload;
    private String uploadData;
    private boolean wasPlaying;
    private int resumePosition;

    public VideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        LayoutInflater.from(context).inflate(R.layout.video_view_layout, this, true);
        videoView = (VideoView) findViewById(R.id.video_view_video);
        logoView = (ImageView) findViewById(R.id.video_view_logo);
        titleView = (TextView) findViewById(R.id.video_view_title);
        backView = (TextView) findViewById(R.id.video_view_back);
        fullScreenView = (TextView) findViewById(R.id.video_view_fullscreen);
        danmuLayout = findViewById(R.id.video_view_danmu);
        danmuText = (EditText) findViewById(R.id.video_view_danmu_text);
        mediaController = new MediaController(context);
        videoView.setMediaController(mediaController);
        // At the end of each video the host is asked for the next, if a listener is set.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.next();
                }
            }
        });
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // These buttons call the listener unchecked, so setOnVideoLayoutListener must come
                // before the player shows.
                listener.back();
            }
        });
        fullScreenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape the same button leaves full screen, through back.
                if (landscape) {
                    listener.back();
                } else {
                    listener.fullScreen();
                }
            }
        });
        findViewById(R.id.video_view_comment).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.comment();
            }
        });
        findViewById(R.id.video_view_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.share();
            }
        });
        findViewById(R.id.video_view_danmu_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDanmu();
            }
        });
    }

    /** The module, and the video's ratio and width in px in portrait. */
    public VideoViewLayout setVideoLayoutBaseData(String sign, Map<String, String> moduleData, int ratioWidth,
                                                  int ratioHeight, int width) {
        // A ratio part of 0 or less is ignored and the last ratio kept, so onOrientationPortrait
        // never divides by 0.
        if (ratioWidth > 0 && ratioHeight > 0) {
            this.ratioWidth = ratioWidth;
            this.ratioHeight = ratioHeight;
        }
        this.width = width;
        return this;
    }

    /** Shows the logo of the url in the corner; none for an empty url. */
    public VideoViewLayout displayLogo(String url) {
        logoView.setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
        ImageLoaderUtil.loadingImg(getContext(), url, logoView);
        return this;
    }

    public VideoViewLayout setProgramName(String title) {
        titleView.setText(title);
        return this;
    }

    /** What is played, logged as a play when the video starts if upload is set. */
    public VideoViewLayout setUploadData(boolean upload, String id, String title, String columnId, String columnName) {
        this.upload = upload;
        // Joined as "id title (columnId columnName)", e.g. "12 News (3 Local)"; a null part shows
        // as "null".
        this.uploadData = id + " " + title + " (" + columnId + " " + columnName + ")";
        return this;
    }

    public VideoViewLayout setOnVideoLayoutListener(VideoLayoutListener listener) {
        this.listener = listener;
        return this;
    }

    /** Whether the screen turns with the device while the player shows, or stays upright. */
    public VideoViewLayout setAutoRoate(boolean autoRotate) {
        ((Activity) getContext()).setRequestedOrientation(autoRotate
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return this;
    }

    /** The screen's action bar, shown above the player in portrait and hidden in landscape. */
    public VideoViewLayout showWithActionBar(HogeActionBar actionBar) {
        this.actionBar = actionBar;
        return this;
    }

    /** "1" for a sound without picture: the title then stays shown over the player. */
    public VideoViewLayout setIs_audio(String isAudio) {
        // Only exactly "1" sets it; null, "0" or "true" do not, and null raises no error.
        this.isAudio = "1".equals(isAudio);
        return this;
    }

    /** The player at the screen's width and the video's ratio, under the action bar. */
    public void onOrientationPortrait() {
        landscape = false;
        // Multiplying before dividing keeps integer precision: width 1080 at 16:9 gives 1080 * 9 /
        // 16 = 607. The top margin leaves room for the action bar, 0 without one.
        setSize(width, width * ratioHeight / ratioWidth, actionBar == null ? 0 : actionBar.getLayoutParams().height);
        Util.setVisibility(actionBar, VISIBLE);
        backView.setVisibility(GONE);
        titleView.setVisibility(isAudio ? VISIBLE : GONE);
        fullScreenView.setText(R.string.video_view_fullscreen);
    }

    /** The player over the whole screen, with its own back button and the title. */
    public void onOrientationLandscape() {
        landscape = true;
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        Util.setVisibility(actionBar, GONE);
        backView.setVisibility(VISIBLE);
        titleView.setVisibility(VISIBLE);
        fullScreenView.setText(R.string.video_view_exit_fullscreen);
    }

    private void setSize(int w, int h, int top) {
        // The view must already sit in a parent that gives margin layout params before either
        // orientation call.
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        params.width = w;
        params.height = h;
        params.topMargin = top;
        setLayoutParams(params);
    }

    /** The ad carries nothing to show here, so the host is asked for the video at once. */
    public void initAdData(AdBaseBean ad, String url) {
        // The listener must be set before this; the ad itself is not read.
        listener.loadVideoUrl(url);
    }

    /** Plays the video (or sound) of the url from its start. */
    public void setVideoUrl(String url) {
        // A saved pause point of an earlier video must not seek into this one.
        wasPlaying = false;
        resumePosition = 0;
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
        // The play is logged only when setUploadData turned upload on.
        if (upload) {
            Util.log("VideoViewLayout", "play " + uploadData);
        }
    }

    /** A live stream has no end to seek in, so it plays without the seek controls. */
    public void setLive(boolean live) {
        // The controller stays held, so turning live off puts the same controls back.
        videoView.setMediaController(live ? null : mediaController);
    }

    /** Shows the box that sends a comment on the program over the video, or hides it. */
    public void setDanmu(boolean danmu, PlayBean bean) {
        danmuLayout.setVisibility(danmu ? VISIBLE : GONE);
        danmuText.setHint(bean != null ? bean.getTitle() : "");
    }

    /** Sends the box's text to the host's danmu address; the box empties once it is taken. */
    private void sendDanmu() {
        String text = danmuText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Uri.encode percent-encodes the text, e.g. "hi there" becomes "hi%20there"; the host's
        // address must already hold a query, as "&content=" is added straight on.
        DataRequestUtil.getInstance(getContext()).request(listener.sendDanmu() + "&content=" + Uri.encode(text),
                new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        // The box empties only on a valid answer, so on failure the text stays to
                        // send again.
                        if (ValidateHelper.isValidData(getContext(), response)) {
                            danmuText.setText("");
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // The context must be an Activity here, as in setAutoRoate.
                        ValidateHelper.showFailureError((Activity) getContext(), error);
                    }
                });
    }

    /** Goes on where onPause stopped, if the video was playing then. */
    public void onResume() {
        if (wasPlaying) {
            // Cleared so a second onResume without a pause in between does not seek back again.
            wasPlaying = false;
            videoView.seekTo(resumePosition);
            videoView.start();
        }
    }

    public void onPause() {
        // Only a playing video is marked; one the user paused stays paused on resume.
        if (videoView.isPlaying()) {
            wasPlaying = true;
            resumePosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    public void onStop() {
        onPause();
    }

    /** Stops the video for good and tells the host the player is done. */
    public void onDestroy() {
        mediaController.hide();
        videoView.stopPlayback();
        if (listener != null) {
            // The host hears finish only if a listener was ever set.
            listener.finish();
        }
    }

    /**
     * What the player hands to its host: leaving (or leaving full screen), the end of the video,
     * a video address to play, full screen, share, download, comment, the danmu address, a share
     * of pictures, a swipe from left to right, and the player being done.
     */
    public interface VideoLayoutListener {
        void back();

        void next();

        void finish();

        void loadVideoUrl(String url);

        void fullScreen();

        void share();

        void download();

        void comment();

        /**
         * Returns the address to which sendDanmu adds "&content=" and the text.
         */
        String sendDanmu();

        void newShare(ArrayList<String> pictures);

        void left2Right();
    }
}
