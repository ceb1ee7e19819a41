/*
 * Composes a report and uploads it. The three picker rows and the optional bundle mode lead to
 * pickPhoto, pickVideo and recordVoice. Photos come back through onActivityResult into the photos
 * list; a video comes through the same callback and a voice note through the recorder's listener,
 * and both go through setMedia into the single media slot. GridAdapter draws the photos, then the
 * media tile, from that shared state and lets each one be removed. send builds a map of text and
 * files, sets isUploading for the whole request and shows progress in the action bar. While that
 * flag is set, no attachment can be added or removed and send cannot start again.
 */
package com.zenbefen.android.factory;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.modcontributestyle4.R;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil.ErrorResponseListener;
import com.zenbefen.android.factory.util.DataRequestUtil.ProgressResponseListener;
import com.zenbefen.android.factory.util.DataRequestUtil.SuccessResponseListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.file.UploadActionUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.SecondHandAudioRecordView;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.rom.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The reports editor: a title, the report's text, up to nine photos and one video or voice note,
 * sent to contribute_create. The bundle's "mode" (0 photo, 1 video, 2 voice) opens that picker at
 * once; without it the screen starts with the text only.
 */
public class ModContributeStyle4EditActivity extends BaseSimpleActivity {

    /**
     * Id of the send item added to the action bar, matched in onMenuClick.
     */
    private static final int MENU_SEND = 1;
    private static final int MAX_PHOTOS = 9;
    /**
     * Request code for the microphone permission, passed to requestPermission.
     */
    private static final int REQUEST_AUDIO_PERMISSION = 21;

    private EditText titleEt, contentEt;
    private GridAdapter gridAdapter;
    private UploadActionUtil uploadUtil;
    private final ArrayList<String> photos = new ArrayList<>();
    /** The video or voice note's file, empty when there is none. */
    private String mediaPath = "";
    private Bitmap mediaCover;
    private boolean mediaIsVideo;
    /**
     * True from the start of send until either reply listener runs. canChangeMedia and send both
     * check it.
     */
    private boolean isUploading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contribute_edit);
        initActionBarProgressBar();
        uploadUtil = new UploadActionUtil(this);
        titleEt = (EditText) findViewById(R.id.contribute_edit_title_et);
        contentEt = (EditText) findViewById(R.id.contribute_edit_content_et);
        NoScrollGridView grid = (NoScrollGridView) findViewById(R.id.contribute_edit_grid);
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridAdapter = new GridAdapter();
        grid.setAdapter(gridAdapter);
        findViewById(R.id.contribute_edit_photo_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhoto();
            }
        });
        findViewById(R.id.contribute_edit_video_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickVideo();
            }
        });
        findViewById(R.id.contribute_edit_voice_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recordVoice();
            }
        });
        // The bundle's mode opens a picker only on a first start, not again when the activity is
        // recreated with saved state.
        if (savedInstanceState == null) {
            // A missing mode reads as -1, which matches no case, so the screen starts with no
            // picker open.
            switch (bundle.getInt("mode", -1)) {
                case 0:
                    pickPhoto();
                    break;
                case 1:
                    pickVideo();
                    break;
                case 2:
                    recordVoice();
                    break;
            }
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.contribute_edit_navbar_title));
        TextView sendTv = Util.getNewTextView(mContext);
        sendTv.setText(R.string.contribute_edit_send);
        sendTv.setTextColor(Color.WHITE);
        sendTv.setTextSize(16);
        sendTv.setGravity(Gravity.CENTER);
        sendTv.setPadding(Util.toDip(12), 0, Util.toDip(12), 0);
        // The send text is added as a custom menu view, and onMenuClick matches its clicks by
        // MENU_SEND.
        actionBar.addMenu(MENU_SEND, sendTv, false);
    }

    @Override
    public void onMenuClick(int id, View v) {
        if (id == MENU_SEND) {
            send();
        } else {
            super.onMenuClick(id, v);
        }
    }

    /**
     * The shared guard for every attachment change, including deletes in the grid. It also shows
     * the uploading toast when it refuses.
     */
    private boolean canChangeMedia() {
        if (isUploading) {
            showToast(getString(R.string.contribute_edit_uploading));
            return false;
        }
        return true;
    }

    private void pickPhoto() {
        if (!canChangeMedia()) {
            return;
        }
        // Checked before the picker opens; onActivityResult checks the limit again when the photo
        // comes back.
        if (photos.size() >= MAX_PHOTOS) {
            showToast(getString(R.string.contribute_edit_max_photos));
            return;
        }
        // The helper supplies the picker intent and request code. This activity starts it, so the
        // result arrives in its own onActivityResult.
        uploadUtil.onUploadImageAction(new UploadActionUtil.OnUploadActionListener() {
            @Override
            public void onUploadAction(String param, Intent intent, int requestCode, Boolean updateUI) {
                startActivityForResult(intent, requestCode);
            }
        }, false);
    }

    private void pickVideo() {
        if (!canChangeMedia()) {
            return;
        }
        // Video and voice share one slot, so either is refused while any media path is set.
        if (!TextUtils.isEmpty(mediaPath)) {
            showToast(getString(R.string.contribute_edit_one_media));
            return;
        }
        uploadUtil.onUploadVideoAction(new UploadActionUtil.OnUploadActionListener() {
            @Override
            public void onUploadAction(String param, Intent intent, int requestCode, Boolean updateUI) {
                startActivityForResult(intent, requestCode);
            }
        });
    }

    private void recordVoice() {
        if (!canChangeMedia()) {
            return;
        }
        if (!TextUtils.isEmpty(mediaPath)) {
            showToast(getString(R.string.contribute_edit_one_media));
            return;
        }
        // The recorder opens only after the permission is granted; a denial does nothing.
        requestPermission(REQUEST_AUDIO_PERMISSION, new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionUtil.IPermissionCallBack() {
            @Override
            public void permissionsGranted() {
                File dir = new File(StorageUtils.getPath(mContext));
                dir.mkdirs();
                SecondHandAudioRecordView recordView = new SecondHandAudioRecordView(mContext);
                // Each recording gets a new file in the directory created above, named by the
                // current time in milliseconds and ending in .amr.
                recordView.setSavePath(dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".amr");
                final Dialog dialog = MMAlert.showAudioAlert(mActivity, recordView, true,
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                recordView.setOnFinishedRecordListener(new SecondHandAudioRecordView.OnFinishedRecordListener() {
                    @Override
                    public void onFinishedRecord(String audioPath) {
                        // A voice note uses a fixed audio picture as its tile and is marked as not
                        // a video, so the grid hides the play mark.
                        setMedia(audioPath, BitmapFactory.decodeResource(getResources(), R.drawable.audio_2x), false);
                    }

                    @Override
                    public void goFinish() {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void permissionsDenied() {
            }
        });
    }

    /**
     * Overwrites any earlier media. The delete badge passes an empty path and a null cover, which
     * empties the slot and takes one tile off the grid.
     */
    private void setMedia(String path, Bitmap cover, boolean isVideo) {
        mediaPath = path;
        mediaCover = cover;
        mediaIsVideo = isVideo;
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // All picker results go through the helper, which calls back with the saved file's path. A
        // returned video fills the media slot through setMedia, replacing whatever was there.
        uploadUtil.onUploadResult(requestCode, resultCode, intent, new UploadActionUtil.OnSaveResultListener() {
            @Override
            public void onSaveVideoResult(String path, Bitmap cover, Boolean noDelete) {
                setMedia(path, cover, true);
            }

            @Override
            public void onSaveImageResult(String path, Bitmap cover, Boolean noDelete) {
                // A photo that would go past nine is dropped rather than added.
                if (photos.size() < MAX_PHOTOS) {
                    photos.add(path);
                    gridAdapter.notifyDataSetChanged();
                }
            }

            // Voice notes arrive through the recorder's listener instead, so this callback is left
            // empty.
            @Override
            public void onSaveRecordResult(String path, Bitmap cover) {
            }
        });
    }

    private void send() {
        if (isUploading) {
            showToast(getString(R.string.contribute_edit_uploading));
            return;
        }
        // The text is required. The title is not, and it falls back to the text below.
        String content = contentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.contribute_edit_input_content));
            return;
        }
        String title = titleEt.getText().toString().trim();
        HashMap<String, Object> map = new HashMap<>();
        // E.g. an empty title with the content "Road closed" sends "Road closed" as both the title
        // and the content.
        map.put("title", TextUtils.isEmpty(title) ? content : title);
        map.put("content", content);
        for (int i = 0; i < photos.size(); i++) {
            // Photos go under the indexed keys photos[0], photos[1] and so on, in the order they
            // were added, each as a File.
            map.put("photos[" + i + "]", new File(photos.get(i)));
        }
        if (!TextUtils.isEmpty(mediaPath)) {
            // The video or the voice note goes under the same videofile key.
            map.put("videofile", new File(mediaPath));
        }
        // Set before the request starts, so taps during the upload are refused. Both listeners
        // clear it and hide the progress.
        isUploading = true;
        Util.hideSoftInput(contentEt);
        mDataRequestUtil.postWithProgress(ConfigureUtils.getUrl(api_data, "contribute_create"), new SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                isUploading = false;
                actionBar.hideProgress();
                if (ValidateHelper.isValidData(mActivity, response)) {
                    showToast(getString(R.string.contribute_edit_success));
                    // The event is posted before finish, while the activity and its sign are still
                    // live.
                    EventUtil.getInstance().post(sign, "refrshList", "success");
                    finish();
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                isUploading = false;
                actionBar.hideProgress();
                // On failure the text and attachments stay, so the user can send again.
                showToast(getString(R.string.contribute_edit_fail));
            }
        }, new ProgressResponseListener() {
            @Override
            public void progressResponse(int progress) {
                actionBar.setProgress(progress);
            }
        }, map);
    }

    /** The photos, then the video or voice note's tile; each with a delete badge. */
    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One tile per photo, plus one for the media slot when a path is set. E.g. three
            // photos and a video give four tiles, with the video at position 3.
            return photos.size() + (TextUtils.isEmpty(mediaPath) ? 0 : 1);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.second_hand1_edit_pic_grid_item, parent, false);
            }
            ImageView picIv = (ImageView) convertView.findViewById(R.id.second_hand1_edit_pic_iv);
            ImageView playIv = (ImageView) convertView.findViewById(R.id.second_hand1_video_play_iv);
            // Positions below the photo count are photos; the single position after them is the
            // media tile.
            if (position < photos.size()) {
                playIv.setVisibility(View.GONE);
                ImageLoaderUtil.loadingImg(mContext, new File(photos.get(position)), picIv, ImageLoaderUtil.loading_50);
            } else {
                playIv.setVisibility(mediaIsVideo ? View.VISIBLE : View.GONE);
                picIv.setImageBitmap(mediaCover);
            }
            // The listener is set again on every bind because recycled views keep the old one,
            // whose captured position would be out of date.
            convertView.findViewById(R.id.second_hand1_pic_del_iv).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!canChangeMedia()) {
                        return;
                    }
                    if (position < photos.size()) {
                        // Removing by index shifts later photos down by one, so the notify rebinds
                        // each tile with its new position.
                        photos.remove(position);
                        notifyDataSetChanged();
                    } else {
                        setMedia("", null, false);
                    }
                }
            });
            return convertView;
        }
    }
}
