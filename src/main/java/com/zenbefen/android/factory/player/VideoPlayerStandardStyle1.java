/*
 * Adds a mute button and a right-side "more" panel to the base video player. The mute button, a
 * volume-change broadcast receiver, and the quiet and reset overrides each set isMute. Each of
 * them also updates the same speaker icon and the persisted VOLUME_IS_QUIET flag, so they stay
 * consistent. The panel is built on the first showMoreLayout call and only refreshed after that.
 * Its seek bars drive the music stream volume and this window's brightness, and its radio group
 * saves and applies a video size ratio. The receiver registered in init is released in onDestroy,
 * and the danmu hooks and seekTo do nothing.
 */
package com.zenbefen.android.factory.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.zenbefen.android.factory.compplayerbase.R;
import com.zenbefen.android.factory.danma.DanmakuUtil;
import com.zenbefen.android.factory.player.util.VideoPlayerUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.util.SPUtils;

public class VideoPlayerStandardStyle1 extends VideoPlayerBase{
    private LinearLayout download_layout;
    private LinearLayout share_layout;
    private LinearLayout opr_more_layout;
    protected ImageView volumnTop;

    private SeekBar volumn_seekbar;
    private SeekBar light_seekbar;

    /**
     * Created lazily on the first showMoreLayout and reused afterwards; a non-null value is what
     * selects the refresh-only branch there.
     */
    private CustomDialog moredialog;

    /**
     * True when the music stream was last seen or set at 0; it picks the speaker icon and is
     * mirrored into the VOLUME_IS_QUIET preference.
     */
    private boolean isMute;

    private int oriVolumnValue;//记录静音前的音量
    /**
     * Read each time the panel opens and used only to place the volume seek bar.
     */
    private int currentVolume;

    private RadioGroup video_screen_size;

    public VideoPlayerStandardStyle1(Context context) {
        super(context);
    }

    public VideoPlayerStandardStyle1(Context context, int app_code) {
        super(context, app_code);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_player_standard;
    }

    @Override
    public void init(Context mContext, int app_code) {
        super.init(mContext, app_code);

        // Seeds the restore level with the volume at start, so an unmute can fall back to it even
        // if no mute click has saved a newer one.
        oriVolumnValue = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);

        volumnTop = (ImageView) findViewById(R.id.video_volumn_top);
        volumnTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickVolumnAction();
            }
        });

        volumnChangeReceiver = new VolumnChangeReceiver();
        // Pairs with the unregister in onDestroy; without that call the receiver would outlive the
        // player.
        mContext.registerReceiver(volumnChangeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));

        // 默认隐藏静音按钮
        Util.setVisibility(volumnTop, View.GONE);
    }

    @Override
    public void quiet() {
        super.quiet();

        // The mute state is read back from the actual stream level after the base class acts, so a
        // volume of 0 reached any other way also counts as muted.
        isMute = mAM.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;

        ThemeUtil.setImageResource(mContext, volumnTop, isMute ? R.drawable.video_play_volume_close : R.drawable.video_play_volume_open);

        SPUtils.getInstance().put("VOLUME_IS_QUIET", isMute);
    }

    @Override
    public void resetVolume() {
        super.resetVolume();

        // A saved level of 0 would make the reset leave the stream silent, so 60 is used in that
        // case; a nonzero saved level is passed through unchanged.
        if (oriVolumnValue == 0) {
            oriVolumnValue = 60;
        }
        mAM.setStreamVolume(AudioManager.STREAM_MUSIC, oriVolumnValue, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        isMute = false;

        ThemeUtil.setImageResource(mContext, volumnTop, isMute ? R.drawable.video_play_volume_close : R.drawable.video_play_volume_open);

        SPUtils.getInstance().put("VOLUME_IS_QUIET", isMute);
    }

    @Override
    public void setShowQuiet(boolean isShowQuiet) {
        super.setShowQuiet(isShowQuiet);

        // Visibility follows the field after super.setShowQuiet has run, not the argument
        // directly.
        if (this.isShowQuiet) {
            Util.setVisibility(volumnTop, View.VISIBLE);
        } else {
            Util.setVisibility(volumnTop, View.GONE);
        }
    }

    /**
     * Keeps the icon and the preference in step with volume changes made outside the player, such
     * as hardware keys.
     */
    private class VolumnChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action delivered here is ignored; only volume changes refresh the state.
            if (TextUtils.equals("android.media.VOLUME_CHANGED_ACTION", intent.getAction())) {
                isMute = mAM.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;

                ThemeUtil.setImageResource(mContext, volumnTop, isMute ? R.drawable.video_play_volume_close : R.drawable.video_play_volume_open);

                SPUtils.getInstance().put("VOLUME_IS_QUIET", isMute);
            }
        }
    }

    private BroadcastReceiver volumnChangeReceiver;

    @Override
    public void doPauseOrResume(){
        super.doPauseOrResume();
        // After playback completes, a pause/resume press restarts from the beginning: it seeks to
        // 0, clears both progress tracks and resets oldPosition to -1. The completion flag is then
        // cleared so the next press behaves normally.
        if (isComplete) {
            oldPosition = -1;
            video_view.seek(0);
            seek_bar.setProgress(0);
            seek_bar.setSecondaryProgress(0);
            isComplete = false;
        }

    }

    @Override
    public void onOrientationLandscape() {
        super.onOrientationLandscape();
        // In landscape the mute button is always hidden; portrait shows it again only when
        // isShowQuiet is set.
        Util.setVisibility(volumnTop, View.GONE);
    }

    @Override
    public void onOrientationPortrait() {
        super.onOrientationPortrait();
        if (isShowQuiet) {
            Util.setVisibility(volumnTop, View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Nulling the field makes repeat onDestroy calls skip the unregister; any exception
            // from unregistering is printed and not rethrown.
            if(volumnChangeReceiver != null){
                mContext.unregisterReceiver(volumnChangeReceiver);
                volumnChangeReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showMoreLayout() {
        if (moredialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.video_player_standard_more, null);

            download_layout = (LinearLayout) view.findViewById(R.id.download_layout);
            opr_more_layout = (LinearLayout) view.findViewById(R.id.opr_more_layout);
            share_layout = (LinearLayout) view.findViewById(R.id.share_layout);
            volumn_seekbar = (SeekBar) view.findViewById(R.id.volumn_seekbar);
            light_seekbar = (SeekBar) view.findViewById(R.id.light_seekbar);
            video_screen_size = (RadioGroup) view.findViewById(R.id.video_screen_size);

            VideoPlayerUtil.setSeekBarColor(volumn_seekbar, mainColor);
            VideoPlayerUtil.setSeekBarColor(light_seekbar, mainColor);

            // The buttons are taken by child index 0 to 3, so the layout's child order must match
            // the 50, 75, 100 and full ids checked below.
            RadioButton video_50 = (RadioButton) video_screen_size.getChildAt(0);
            RadioButton video_75 = (RadioButton) video_screen_size.getChildAt(1);
            RadioButton video_100 = (RadioButton) video_screen_size.getChildAt(2);
            RadioButton video_full = (RadioButton) video_screen_size.getChildAt(3);
            int normalBg = getResources().getColor(R.color.video_typetwo_screensize_unchecked);
            video_50.setTextColor(ShapeUtil.getTabTextColor(normalBg, mainColor));
            video_75.setTextColor(ShapeUtil.getTabTextColor(normalBg, mainColor));
            video_100.setTextColor(ShapeUtil.getTabTextColor(normalBg, mainColor));
            video_full.setTextColor(ShapeUtil.getTabTextColor(normalBg, mainColor));

            // The download row needs all three flags to be true. The refresh branch repeats this
            // check, so a later change to any flag shows on the next open.
            if (canOffline && Variable.VIDEOCACHE && isOpenDownloadLayout) {//离线播放
                Util.setVisibility(download_layout, View.VISIBLE);
            } else {
                Util.setVisibility(download_layout, View.GONE);
            }

            if (isOpenShareLayout) {
                Util.setVisibility(share_layout, View.VISIBLE);
            } else {
                Util.setVisibility(share_layout, View.GONE);
            }
            // 列表播放时隐藏更多操作
            Util.setVisibility(opr_more_layout, isListPLay ? View.GONE : View.VISIBLE);

            // The volume bar spans 0 to maxVolume, so its progress is a raw stream level; the
            // brightness bar uses 0 to 255 to match the system setting read below.
            volumn_seekbar.setMax(maxVolume);
            light_seekbar.setMax(255);


            // 音量设置
            currentVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumn_seekbar.setProgress(currentVolume);

            ContentResolver cr = mContext.getContentResolver();
            int curBrightness = 0;
            // If the system setting is missing, the exception is swallowed and the brightness bar
            // keeps its default progress.
            try {
                curBrightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
                light_seekbar.setProgress(curBrightness);
            } catch (Settings.SettingNotFoundException e) {
            }

            // Codes 0 to 3 map to the 50, 75, 100 and full buttons, with 2 as the default; a
            // stored value outside that range checks no button. The check runs before the listener
            // is attached, so restoring the choice neither re-saves it nor calls setVideoSize.
            videoratio = shared.get("videoratio", 2);
            switch (videoratio) {
                case 0:
                    video_screen_size.check(R.id.video_50);
                    break;
                case 1:
                    video_screen_size.check(R.id.video_75);
                    break;
                case 2:
                    video_screen_size.check(R.id.video_100);
                    break;
                case 3:
                    video_screen_size.check(R.id.video_full);
                    break;
            }

            video_screen_size.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any id other than the first three falls through to code 3; each choice is
                    // saved first and then applied.
                    if (checkedId == R.id.video_50) {
                        shared.put("videoratio", 0);
                        setVideoSize(0);
                    } else if (checkedId == R.id.video_75) {
                        shared.put("videoratio", 1);
                        setVideoSize(1);
                    } else if (checkedId == R.id.video_100) {
                        shared.put("videoratio", 2);
                        setVideoSize(2);
                    } else {
                        shared.put("videoratio", 3);
                        setVideoSize(3);
                    }
                }
            });

            download_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Download runs before the dialog closes; share closes it first, then calls
                    // videoPlayListener, which must be non-null by then.
                    download();
                    hideDialog();
                }
            });

            share_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideDialog();
                    videoPlayListener.share();
                }
            });

            volumn_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // 当值改变时触发该方法
                    mAM.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
            });


            light_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags change brightness, and only for this activity's window, not
                    // the system setting. Progress is scaled to 0.0–1.0 with a floor of 0.01:
                    // progress 1 gives about 0.004, which is raised to 0.01, while 128 gives about
                    // 0.502. The cast requires mContext to be an Activity.
                    if (fromUser) {
                        WindowManager.LayoutParams attributes = ((Activity) mContext).getWindow().getAttributes();
                        float mBrightness = progress / 255f;
                        if (mBrightness >= 1.0f) {
                            attributes.screenBrightness = 1.0f;
                        } else if (mBrightness < 0.01f) {
                            attributes.screenBrightness = 0.01f;
                        } else {
                            attributes.screenBrightness = mBrightness;
                        }
                        ((Activity) mContext).getWindow().setAttributes(attributes);
                    }
                }
            });

            moredialog = new CustomDialog(mContext, view, R.style.myDialogTheme);
            Window window = moredialog.getDialog().getWindow();
            WindowManager.LayoutParams localLayoutParams = window.getAttributes();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // The dialog takes 70 percent of the screen width at full height, anchored right; on a
            // 1080-pixel-wide screen that is 756 pixels.
            localLayoutParams.width = (int) (dm.widthPixels * 0.7);
            localLayoutParams.height = dm.heightPixels;
            window.setAttributes(localLayoutParams);
            window.setGravity(Gravity.RIGHT);
            moredialog.showOfTypeTwoView();
        } else {
            if (canOffline && Variable.VIDEOCACHE && isOpenDownloadLayout) {//离线播放
                Util.setVisibility(download_layout, View.VISIBLE);
            } else {
                Util.setVisibility(download_layout, View.GONE);
            }
            // 音量设置
            currentVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumn_seekbar.setProgress(currentVolume);

            // On reopen, brightness comes from getLightness rather than the system setting. It is
            // clamped to 0.01–1.0 and scaled back to 0–255, so 0.5 becomes 127 after truncation.
            float mBrightness = getLightness(mContext);
            if (mBrightness >= 1.0f) {
                mBrightness = 1.0f;
            } else if (mBrightness <= 0.01f) {
                mBrightness = 0.01f;
            }
            int progress = (int) (255 * mBrightness);
            light_seekbar.setProgress(progress);

            moredialog.showOfTypeTwoView();
        }
    }

    @Override
    public void hideDialog() {
        super.hideDialog();
        // Dismisses only once the panel has been built; before that, only the base class handling
        // runs.
        if (moredialog != null) {
            moredialog.getDialog().dismiss();
        }
    }

    @Override
    public void showSendDanmuLayout() {
        //不需要处理
    }

    /**
     * Flips between muted and unmuted. The current level is saved only when going from unmuted to
     * muted, so the restore level is never overwritten with 0.
     */
    private void clickVolumnAction() {
        if (!isMute) {
            oriVolumnValue = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // On unmute the volume saved when muting is restored; on mute the stream goes to 0. This
        // must run before isMute is flipped, because both the target volume and the icon choice
        // read the old value: the icon shows the new state.
        mAM.setStreamVolume(AudioManager.STREAM_MUSIC, isMute ? oriVolumnValue : 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        ThemeUtil.setImageResource(mContext, volumnTop, isMute ? R.drawable.video_play_volume_open : R.drawable.video_play_volume_close);
        isMute = !isMute;

        // Persisted after the flip, so the stored flag matches the icon just set.
        SPUtils.getInstance().put("VOLUME_IS_QUIET", isMute);
    }

    @Override
    public void seekTo() {

    }

    /**
     * Always returns null, so callers must handle the absence of a DanmakuUtil for this style.
     */
    @Override
    public DanmakuUtil getDanmakuUtil() {
        return null;
    }

    @Override
    public void pauseDanmu() {
        //不需要处理
    }

    @Override
    public void resumeDanmu() {
        //不需要处理
    }

}
