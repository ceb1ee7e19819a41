/*
 * One VideoView is created lazily inside a black FrameLayout with a full-screen button. It is
 * added to the caller's container and positioned by margins over the row's cover view, which stays
 * hidden while it plays. setContainer and setCurrentView must come before play; the activity then
 * forwards lifecycle, configuration and scroll events to the set methods. The button and
 * completion only request an orientation; the resize itself happens when setOnConfigurationChanged
 * runs afterwards.
 */
package com.zenbefen.android.factory.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Map;

/**
 * Inline video player for a list row: a VideoView put into a container over the row's cover view,
 * filling the screen in landscape and stopped when the row scrolls out of view.
 */
public class ListVideoPlayer {
    private Context context;
    private Activity activity;
    private ViewGroup container;
    private RelativeLayout.LayoutParams containerParams;
    private Map<String, String> moduleData;
    private View currentView;
    /**
     * Stays -1 until setCurrentView gives a row position; setOnScroll compares it with the visible
     * range.
     */
    private int currentPosition = -1;
    private FrameLayout videoLayout;
    private VideoView videoView;
    private MediaController mediaController;
    private TextView fullScreenTv;
    private int videoWidth;
    private int videoHeight;
    private boolean fullScreen;
    /**
     * Set only by pause when the video was actually running, so setResume does not restart a video
     * the user paused through the controller or one that was stopped.
     */
    private boolean wasPlaying;
    /**
     * Position in milliseconds, recorded at pause and sought to on resume.
     */
    private int resumePosition;
    private OnVideoStateChangeListener listener;

    public ListVideoPlayer(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * The container the playing view is put into; params are its layout params inline, and in
     * landscape it fills its RelativeLayout parent.
     */
    public void setContainer(ViewGroup container, RelativeLayout.LayoutParams params) {
        this.container = container;
        this.containerParams = params;
        // Applied at once so the container starts at its inline size; the params are kept for
        // restoring that size after landscape.
        container.setLayoutParams(params);
    }

    public void init(Map<String, String> moduleData) {
        this.moduleData = moduleData;
    }

    /** The cover view the video plays over, and its position in the list. */
    public void setCurrentView(View anchor, int position) {
        this.currentView = anchor;
        this.currentPosition = position;
    }

    /** Plays the url over the current view, as wide as the view and with the given ratio. */
    public void play(String url, int ratioWidth, int ratioHeight) {
        if (videoLayout == null) {
            initVideoLayout();
        }
        // Needs setCurrentView first and a laid-out view, since a view that has not been measured
        // reports width 0.
        videoWidth = currentView.getWidth();
        // Example: a 1080 pixel wide cover with ratio 16:9 gives 1080 * 9 / 16 = 607 pixels high,
        // integer division dropping the fraction; with no ratio the cover's own height is used.
        videoHeight = ratioWidth > 0 ? videoWidth * ratioHeight / ratioWidth : currentView.getHeight();
        // A video already showing for another row is reused and only moved, so the layout is never
        // added twice.
        if (videoLayout.getParent() == null) {
            // MarginLayoutParams are needed because placeOverAnchor casts to them and positions
            // the video through its left and top margins.
            container.addView(videoLayout, new ViewGroup.MarginLayoutParams(videoWidth, videoHeight));
        }
        placeOverAnchor();
        // INVISIBLE rather than GONE keeps the cover's space, so the row keeps its height and the
        // anchor's screen position stays valid for placeOverAnchor.
        currentView.setVisibility(View.INVISIBLE);
        // Cleared so that a resume left over from an earlier video cannot seek this new one.
        wasPlaying = false;
        resumePosition = 0;
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    private void initVideoLayout() {
        videoLayout = new FrameLayout(context);
        videoLayout.setBackgroundColor(Color.BLACK);
        // Clickable, so taps on the video are consumed here instead of reaching the rows
        // underneath.
        videoLayout.setClickable(true);

        videoView = new VideoView(context);
        videoLayout.addView(videoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mediaController = new MediaController(activity);
        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The video is removed and the cover shown again, and a full-screen player is
                // turned back to portrait, all before the listener hears of the completion.
                stop();
                if (fullScreen) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });

        fullScreenTv = new TextView(context);
        fullScreenTv.setText("全屏");
        fullScreenTv.setTextColor(Color.WHITE);
        fullScreenTv.setTextSize(13);
        fullScreenTv.setBackgroundColor(0x80000000);
        // This is 6 dp in pixels; at density 3, for example, the button gets 18 pixels of padding
        // above and below and 36 at the sides.
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        fullScreenTv.setPadding(padding * 2, padding, padding * 2, padding);
        fullScreenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the orientation is requested here; the label and the layout change when the
                // activity passes the new configuration to setOnConfigurationChanged.
                if (fullScreen) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
        videoLayout.addView(fullScreenTv, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
    }

    /** Moves the inline video onto the current view's place on screen. */
    private void placeOverAnchor() {
        int[] anchorLocation = new int[2];
        int[] containerLocation = new int[2];
        currentView.getLocationOnScreen(anchorLocation);
        container.getLocationOnScreen(containerLocation);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) videoLayout.getLayoutParams();
        lp.width = videoWidth;
        lp.height = videoHeight;
        // Margins count from inside the container's padding, so the padding is taken off. Example:
        // a cover at screen y 500 in a container at y 200 with top padding 10 gives a top margin
        // of 290.
        lp.leftMargin = anchorLocation[0] - containerLocation[0] - container.getPaddingLeft();
        lp.topMargin = anchorLocation[1] - containerLocation[1] - container.getPaddingTop();
        videoLayout.setLayoutParams(lp);
    }

    private boolean isShowing() {
        return videoLayout != null && videoLayout.getParent() != null;
    }

    /** Stops playback, takes the video away and shows the cover view again. */
    private void stop() {
        // Valid only once initVideoLayout has run; callers reach it through isShowing or through
        // the completion callback.
        mediaController.hide();
        videoView.stopPlayback();
        container.removeView(videoLayout);
        currentView.setVisibility(View.VISIBLE);
        wasPlaying = false;
    }

    private void pause() {
        if (videoView != null && videoView.isPlaying()) {
            wasPlaying = true;
            resumePosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    /** Resumes the video if it was playing when paused. */
    public void setResume() {
        if (isShowing() && wasPlaying) {
            wasPlaying = false;
            videoView.seekTo(resumePosition);
            videoView.start();
        }
    }

    public void setPause() {
        pause();
    }

    public void setStop() {
        // Stopping the activity only pauses, keeping the video in place so setResume can continue
        // from the saved position.
        pause();
    }

    public void setDestroy() {
        if (isShowing()) {
            stop();
        }
    }

    /** Landscape: the video fills the screen. Portrait: back to the inline size over the row. */
    public void setOnConfigurationChanged(Activity activity) {
        // Read from the activity's current configuration, so the call must come after the
        // orientation has changed.
        fullScreen = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The container's parent must be a RelativeLayout, since these params are of that
            // type.
            container.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            container.setLayoutParams(containerParams);
        }
        if (isShowing()) {
            fullScreenTv.setText(fullScreen ? "返回" : "全屏");
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) videoLayout.getLayoutParams();
            if (fullScreen) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.leftMargin = 0;
                lp.topMargin = 0;
                videoLayout.setLayoutParams(lp);
            } else {
                // The inline size from play is put back, and the video is moved to wherever the
                // cover now is on screen.
                placeOverAnchor();
            }
        }
    }

    public void setOnScrollStateChanged() {
        if (isShowing()) {
            mediaController.hide();
        }
    }

    /** Stops the video once its row leaves the visible range, otherwise keeps it over the row. */
    public void setOnScroll(int firstVisible, int visibleCount, int totalCount) {
        // In landscape the video covers the list, so list scrolling leaves it alone.
        if (!isShowing() || fullScreen) {
            return;
        }
        // Visible rows run from firstVisible to firstVisible + visibleCount - 1. With first 3 and
        // count 4 that is rows 3 to 6, so a video on row 7 stops.
        if (currentPosition < firstVisible || currentPosition > firstVisible + visibleCount - 1) {
            stop();
        } else {
            placeOverAnchor();
        }
    }

    public void setOnVideoStateChangeListener(OnVideoStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Of these callbacks, this class itself calls only onCompletion, after the video has ended and
     * been removed.
     */
    public interface OnVideoStateChangeListener {
        View getCurrentView();

        void share();

        void comment();

        void back();

        void onCompletion();
    }
}
