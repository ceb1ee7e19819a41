/*
 * Builds a second-hand listing from a title, description, price, pictures, one video or audio clip
 * and an optional location, and posts it to the "create_second_hand" API in one multipart request.
 * Picked picture paths live in the shared list Bimp.drr, while the video cover or audio icon lives
 * in videoList; GridViewAdapter shows both in one grid with the pictures first. Submitting runs
 * checkData, then may ask for a phone number, then upLoadData, whose callbacks send messages to
 * handler so progress, errors and success are handled on the activity's thread. isUploading blocks
 * pickers, deletes and resubmits from the start of an upload until handler reports its end. Bimp
 * is emptied on back, cancel, success and destroy.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.modsecondhandstyle1.R;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil.ErrorResponseListener;
import com.zenbefen.android.factory.util.DataRequestUtil.ProgressResponseListener;
import com.zenbefen.android.factory.util.DataRequestUtil.SuccessResponseListener;
import com.zenbefen.android.factory.util.SecondHandJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.UploadActionUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.SecondHandAudioRecordView;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.factory.widget.MMAlert.OnDialogClick;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.util.CheckUtil;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.util.bitmap.ImageUtils;
import com.zenbefen.android.util.rom.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseSimpleActivity, which supplies actionBar, module_data, api_data, mDataRequestUtil,
 * mSharedPreferenceService, sign and the toast and permission helpers used below.
 */
public class ModSecondHandStyle1EditActivity extends BaseSimpleActivity {
    private static final String TAG = "ModSecondHandStyle1EditActivity";
    private EditText second_hand1_edit_title_et, second_hand1_edit_content_et, second_hand1_edit_price_et;
    private NoScrollGridView second_hand1_edit_nsgv;
    private LinearLayout second_hand1_edit_location_ll;
    private ProgressBar second_hand1_edit_location_loading_progress;
    private TextView second_hand1_edit_location_tv;
    private ImageView second_hand1_edit_camera_iv, second_hand1_edit_video_iv, second_hand1_edit_record_iv;
    //视频相关
    private ArrayList<Bitmap> videoList = new ArrayList<>();
    /**
     * Kind of media tile: -1 none, 0 a video whose tile shows the play overlay, 1 an audio clip
     * whose tile hides it.
     */
    private int currentVideoType = -1;
    private ScrollView post_edit_layout;
    protected File dir;
    private RelativeLayout second_hand1_edit_price_rl, second_hand1_edit_record_rl;

    private String secondHandEditNavbarTitle;

    protected String fileDir;
    private GridViewAdapter gridViewAdapter;
    /**
     * True only while an address is shown; upLoadData then sends Variable.LOCATION_ADDRESS as
     * "addr", and a tap on the location row offers removal instead of locating again.
     */
    protected boolean location_is_add = false;
    /**
     * Empty until a fix arrives, so a listing without location sends empty coordinates; a fix
     * without stored coordinates sets both to "0.0".
     */
    protected String latitude = "", longitude = "";
    /**
     * Local file paths of the picked video and the recorded audio; while either is non-empty, the
     * video and record buttons refuse another clip.
     */
    private String videoUrl = "", audioUrl = "";
    /**
     * Set when an upload starts and cleared by handler on success or error; pickers, delete
     * buttons and submit all check it first.
     */
    protected boolean isUploading = false;
    private UploadActionUtil uploadUtil;
    /**
     * Number typed in the phone dialog; it stays null when the dialog is skipped, and upLoadData
     * then sends an empty "tel".
     */
    private String tel;

    private boolean showAudioButton;

    /**
     * Last progress value from handler message 2; reset to 0 by upLoadData and whenever an upload
     * ends.
     */
    private int currentCount = 0;

    private final int MENU_SUBMIT = 1;
    /**
     * Side length in pixels of each grid tile, computed once in initViews and applied in getView.
     */
    private int picWidth;
    /**
     * Raw config value; only exactly "1" makes onSubmitAction skip the phone dialog.
     */
    private String isNeedPhoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_hand1_send_layout);
        initActionBarProgressBar();
        // Registered here and unregistered in onDestroy, so the registration spans the activity's
        // life.
        EventUtil.getInstance().register(this);
        // Views must be looked up before initViews and setListener, which use them; onGetLocation
        // then starts locating as soon as the screen opens.
        assignViews();
        initViews();
        setListener();
        onGetLocation();
    }

    private void assignViews() {
        second_hand1_edit_title_et = (EditText) findViewById(R.id.second_hand1_edit_title_et);
        post_edit_layout = (ScrollView) findViewById(R.id.post_edit_layout);
        second_hand1_edit_content_et = (EditText) findViewById(R.id.second_hand1_edit_content_et);
        second_hand1_edit_price_rl = (RelativeLayout) findViewById(R.id.second_hand1_edit_price_rl);
        second_hand1_edit_price_et = (EditText) findViewById(R.id.second_hand1_edit_price_et);
        second_hand1_edit_nsgv = (NoScrollGridView) findViewById(R.id.second_hand1_edit_nsgv);
        second_hand1_edit_location_ll = (LinearLayout) findViewById(R.id.second_hand1_edit_location_ll);
        second_hand1_edit_location_loading_progress = (ProgressBar) findViewById(R.id.second_hand1_edit_location_loading_progress);
        second_hand1_edit_location_tv = (TextView) findViewById(R.id.second_hand1_edit_location_tv);
        second_hand1_edit_camera_iv = (ImageView) findViewById(R.id.second_hand1_edit_camera_iv);
        second_hand1_edit_video_iv = (ImageView) findViewById(R.id.second_hand1_edit_video_iv);
        second_hand1_edit_record_rl = (RelativeLayout) findViewById(R.id.second_hand1_edit_record_rl);
        second_hand1_edit_record_iv = (ImageView) findViewById(R.id.second_hand1_edit_record_iv);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setDividerColor(Color.parseColor("#dcdcdc"));
        // The title comes from the module's config and is empty if unset.
        secondHandEditNavbarTitle = ConfigureUtils.getMultiValue(module_data, "attrs/secondHandEditNavbarTitle", "");
        actionBar.setTitle(secondHandEditNavbarTitle);
        // The default back control is replaced with a "cancel" text view registered under
        // HogeActionBar.BACK, so a tap reaches onMenuClick like any menu id.
        actionBar.removeAllLeftView();
        TextView tv = Util.getNewTextView(mContext);
        ThemeUtil.setTextFont(mContext, tv);
        tv.setEllipsize(TruncateAt.END);
        LayoutParams lp = new LayoutParams(Util.dip2px(60), LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv.setLayoutParams(lp);
        tv.setSingleLine();
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        // Text colour falls back from the module's navBarTitleColor to the app-wide one, then to
        // white.
        tv.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff")));
        tv.setText(R.string.second_hand_cancel);
        actionBar.addLeftView(HogeActionBar.BACK, tv, false);

        TextView finishTv = Util.getNewTextView(mContext);
        ThemeUtil.setTextFont(mContext, finishTv);
        finishTv.setEllipsize(TruncateAt.END);
        LayoutParams finishLp = new LayoutParams(Util.dip2px(60), LayoutParams.MATCH_PARENT);
        finishLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        finishTv.setLayoutParams(lp);
        finishTv.setSingleLine();
        finishTv.setGravity(Gravity.CENTER);
        finishTv.setTextSize(16);
        finishTv.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff")));
        finishTv.setText(R.string.second_hand_finish);
        // Registered as MENU_SUBMIT, so a tap reaches onMenuClick and starts onSubmitAction.
        actionBar.addMenu(MENU_SUBMIT, finishTv, false);
    }

    @Override
    public void onMenuClick(int id, View v) {
        switch (id) {
            case MENU_SUBMIT:
                onSubmitAction();
                // The keyboard is hidden on every submit tap, even when validation fails and
                // nothing is sent.
                hideSoftInput();
                break;
            case HogeActionBar.BACK:
                goBack();
                // Bimp.drr is held outside this activity, so cancelling empties it; otherwise
                // these pictures would still be in it the next time it is read.
                clearCurrentPics();
                break;
        }
    }

    private void initViews() {
        // For example a Variable.WIDTH of 1080 with the 40 dp margin converting to 120 px gives
        // (1080 - 120) / 4 = 240 px, a quarter of the width left after the margin.
        picWidth = (Variable.WIDTH - Util.dip2px(40)) / 4;
        uploadUtil = new UploadActionUtil(this);
        second_hand1_edit_location_ll.setBackgroundDrawable(SecondHandJsonUtil.getGradientDrawable(Color.parseColor("#f2f2f2"), Util.toDip(15)));
        isNeedPhoneNum = ConfigureUtils.getMultiValue(module_data, "attrs/isNeedPhoneNum", "");

        // Defaults to "1", so the record row is shown unless the module turns it off; when off,
        // the row keeps the visibility set in the layout.
        showAudioButton = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showAudioButton", "1"));
        if (showAudioButton) {
            second_hand1_edit_record_rl.setVisibility(View.VISIBLE);
        }
        // The storage directory is created up front; the record button creates it again if it has
        // since gone missing.
        fileDir = StorageUtils.getPath(mContext);
        File file = new File(fileDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // A transparent selector so tapping a tile draws no highlight.
        second_hand1_edit_nsgv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridViewAdapter = new GridViewAdapter();
        second_hand1_edit_nsgv.setAdapter(gridViewAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The redraw runs 300 ms after resuming, so the grid shows paths and icons added while a
        // picker was open; onSaveRecordResult depends on this because it does not refresh the grid
        // itself.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                gridViewAdapter.notifyDataSetChanged();
            }
        }, 300);
    }

    private void setListener() {
        second_hand1_edit_camera_iv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // 点击事件
                requestPermission(17, PermissionUtil.getCameraPermission(), new PermissionUtil.IPermissionCallBack() {
                    @Override
                    public void permissionsGranted() {
                        // After permission is granted: nothing is picked during an upload, and the
                        // picker does not open once nine picture paths are held.
                        if (isUploading) {
                            showToast(getResources().getString(R.string.comment_reply_uploading), 0);
                        } else if (Bimp.drr != null && Bimp.drr.size() >= 9) {
                            showToast(getResources().getString(R.string.second_hand_upload_tip), 0);
                        } else {
                            // The picker Intent comes back through this listener and is started
                            // for result; the chosen path returns through onActivityResult to
                            // onSaveImageResult.
                            uploadUtil.onUploadImageAction(new UploadActionUtil.OnUploadActionListener() {
                                @Override
                                public void onUploadAction(String param, Intent intent, int requestCode, Boolean updateUI) {
                                    startActivityForResult(intent, requestCode);
                                }
                            }, false);
                        }
                    }

                    @Override
                    public void permissionsDenied() {

                    }
                });

            }
        });
        second_hand1_edit_location_ll.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                //点击事件
                onGetLocation();
            }
        });
        second_hand1_edit_video_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request codes 17 and 18 go through requestPermission with a callback, apart from
                // the codes 0 and 1 handled in onRequestPermissionsResult; a denial does nothing.
                requestPermission(18, PermissionUtil.getCameraAudioPermission(), new PermissionUtil.IPermissionCallBack() {
                    @Override
                    public void permissionsGranted() {
                        if (isUploading) {
                            showToast(getResources().getString(R.string.comment_reply_uploading), 0);
                        } else if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(audioUrl)) {
                            loadVideo();
                        } else {
                            showToast(getResources().getString(R.string.comment_reply_tip), 0);
                        }
                    }

                    @Override
                    public void permissionsDenied() {

                    }
                });

            }
        });

        second_hand1_edit_record_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUploading) {
                    showToast(getResources().getString(R.string.comment_reply_uploading), 0);
                } else if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(audioUrl)) {
                    // Audio permission is cached in hasAudioPermission; when it is missing it is
                    // requested with code 1 and this tap ends, so the user taps again after
                    // granting, and onRequestPermissionsResult updates the flag.
                    if (!hasAudioPermission) {
                        if (com.zenbefen.android.factory.util.PermissionUtil.Audio(mActivity)) {
                            hasAudioPermission = true;
                        } else {
                            hasAudioPermission = false;
                            com.zenbefen.android.factory.util.PermissionUtil.AudioPermission(mActivity, 1);
                            return;
                        }
                    }
                    final SecondHandAudioRecordView recordView = new SecondHandAudioRecordView(mContext);
                    // Each recording gets a file named after the current time in milliseconds with
                    // an ".amr" ending, so repeated recordings do not overwrite each other.
                    dir = new File(StorageUtils.getPath(mContext));
                    if (!dir.exists())
                        dir.mkdirs();
                    if (dir != null) {
                        recordView.setSavePath(dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".amr");
                    }
                    final Dialog dialog = MMAlert.showAudioAlert(mActivity, recordView, true, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    recordView.setOnFinishedRecordListener(new SecondHandAudioRecordView.OnFinishedRecordListener() {

                        @Override
                        public void onFinishedRecord(String audioPath) {
                            // The recorded path becomes the audio upload, and the audio icon takes
                            // the media tile with type 1, so the tile shows no play overlay.
                            audioUrl = audioPath;
                            Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.audio_2x);
                            currentVideoType = 1;
                            videoList.add(bm);
                            gridViewAdapter.update();
                        }

                        @Override
                        public void goFinish() {
                            // goFinish only closes the dialog; the clip itself is kept by
                            // onFinishedRecord.
                            dialog.dismiss();
                        }
                    });
                } else {
                    showToast(getResources().getString(R.string.comment_reply_tip), 0);
                }

            }
        });

        second_hand1_edit_price_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // This counts the digits after the point: for "12.345" the point is at index 2
                    // and 6 - 1 - 2 = 3 digits follow, so the text is cut at 2 + 2 + 1 = 5, giving
                    // "12.34", with the cursor at its end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1);
                        second_hand1_edit_price_et.setText(s);
                        second_hand1_edit_price_et.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed text, so this matches only a lone "."; it
                // becomes "0." with the cursor after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    second_hand1_edit_price_et.setText(s);
                    second_hand1_edit_price_et.setSelection(2);
                }

                // For example "05" starts with "0" and its second character is not ".", so the
                // field is reset to "0"; "0.5" is left alone.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        second_hand1_edit_price_et.setText(s.subSequence(0, 1));
                        second_hand1_edit_price_et.setSelection(1);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void onGetLocation() {
        // A second tap on the location row, once an address is set, asks to remove it. Removing
        // clears the coordinates, and the address is then not sent either.
        if (location_is_add) {
            MMAlert.showAlert(
                    mContext,
                    null,
                    getResources().getString(R.string.second_hand_delete_location),
                    getResources().getString(R.string.app_tip),
                    null,
                    null,
                    new OnDialogClick() {
                        @Override
                        public void onOkListener(String content) {
                            latitude = "";
                            longitude = "";
                            second_hand1_edit_location_tv.setText(getResources().getString(R.string.second_hand_show_address));
                            location_is_add = false;
                        }

                        @Override
                        public void onClickPreListener(EditText et) {

                        }

                        @Override
                        public void onCancelListener(EditText et) {

                        }

                    }, true);
        } else if (!Util.isConnected()) {
            // Offline, no location request is made and the row keeps its current text.
            showToast(getResources().getString(R.string.no_connection), 0);
        } else {
            // The request uses the application instance, and its callbacks only update this
            // screen's location row and fields.
            LocationUtil.getLocation(BaseApplication.getInstance(), new CurrentLocationListener() {

                @Override
                public void onReceiveLocationFail() {
                    second_hand1_edit_location_loading_progress.setVisibility(View.GONE);
                    second_hand1_edit_location_tv.setText(getResources().getString(R.string.second_hand_show_address));
                }

                @Override
                public void onReceiveLocationSuccess(BDLocation location) {
                    second_hand1_edit_location_loading_progress.setVisibility(View.GONE);
                    // Coordinates are read from Variable.LAT and Variable.LNG, not from the
                    // location argument; the address is shown and marked for upload only when
                    // Variable.LOCATION_ADDRESS is also non-empty, so coordinates can go out with
                    // an empty "addr".
                    if (!TextUtils.isEmpty(Variable.LAT) && !TextUtils.isEmpty(Variable.LNG)) {
                        latitude = Variable.LAT;
                        longitude = Variable.LNG;
                        if (!TextUtils.isEmpty(Variable.LOCATION_ADDRESS)) {
                            second_hand1_edit_location_tv.setText(Variable.LOCATION_ADDRESS);
                            location_is_add = true;
                        }
                    } else {
                        // With no stored coordinates, "0.0" is sent for both rather than empty
                        // strings.
                        latitude = "0.0";
                        longitude = "0.0";
                    }
                }

            });
        }
    }

    private void onSubmitAction() {
        // Validation runs first, so a missing field is reported even while an upload is running.
        if (checkData()) {
            if (isUploading) {
                showToast(getResources().getString(R.string.comment_reply_uploading), 0);
            } else {
                // Only an exact "1" uploads straight away with no phone number; any other value,
                // including the empty default, first asks for a number in showDialog, which starts
                // the upload itself on a valid entry.
                if (!TextUtils.equals(isNeedPhoneNum, "1")) {
                    showDialog();
                } else {
                    // The flag is set before upLoadData so a second tap during the request is
                    // refused.
                    isUploading = true;
                    upLoadData();
                }
            }
        }
    }

    private boolean checkData() {
        boolean result = false;
        String content = second_hand1_edit_content_et.getText().toString().trim();
        String price = second_hand1_edit_price_et.getText().toString().trim();
        String title = second_hand1_edit_title_et.getText().toString().trim();
        // Checks run in the order title, content, price, media, and only the first failure is
        // shown; all use trimmed text, so whitespace-only input counts as empty.
        if (Util.isEmpty(title)) {
            showToast(Util.getString(R.string.second_hand_input_title));
        } else if (Util.isEmpty(content)) {
            showToast(Util.getString(R.string.second_hand_input_submit));
        } else if (Util.isEmpty(price)) {
            showToast(Util.getString(R.string.second_hand_input_price));
        } else if (Util.isEmpty(videoUrl) && Util.isEmpty(audioUrl) && Bimp.drr != null && Bimp.drr.size() == 0) {
            showToast(Util.getString(R.string.second_hand_select_pic));
        } else {
            result = true;
        }
        return result;
    }

    protected void showDialog() {

        MMAlert.showInputDialog(
                mContext,
                ImageUtils.getBitMapFromResource(mContext, R.drawable.dialog_mobile_2x),
                getResources().getString(R.string.second_hand_input_mobile),
                0,
                new OnDialogClick() {
                    /** 打开dialog执行此方法 */
                    public void onClickPreListener(EditText et) {
                        // The field is prefilled from Variable.SETTING_USER_MOBILE, else from the
                        // number last saved in preferences under the user id key.
                        if (!TextUtils.isEmpty(Variable.SETTING_USER_MOBILE)) {
                            et.setText(Variable.SETTING_USER_MOBILE);
                            et.setSelection(Variable.SETTING_USER_MOBILE.length());
                        } else if (!TextUtils.isEmpty(Variable.SETTING_USER_ID)) {
                            String tel = mSharedPreferenceService.get(Variable.SETTING_USER_ID, "");
                            if (!TextUtils.isEmpty(tel)) {
                                et.setText(tel);
                                et.setSelection(tel.length());
                            }
                        }
                    }

                    /** 点击对话框确定按钮 */
                    public void onOkListener(String content) {
                        // tel keeps whatever was typed even when invalid; an invalid entry only
                        // shows an error toast and nothing is sent.
                        tel = content;
                        if (isMobileNO(content)) {
                            if (!TextUtils.isEmpty(Variable.SETTING_USER_ID)) {
                                // A valid number is saved under the user id key only when a user
                                // id exists, and that is the entry the prefill above reads back.
                                mSharedPreferenceService.put(Variable.SETTING_USER_ID, content);
                            }
                            hideSoftInput();
                            upLoadData();
                            // The flag is set after upLoadData returns; its callbacks reach
                            // handler as queued messages, so they are handled only after this line
                            // finishes.
                            isUploading = true;
                        } else {
                            showToast(getResources().getString(R.string.second_hand_input_right_mobile), 0);
                        }
                    }

                    /** 点击对话框取消按钮 */
                    public void onCancelListener(EditText et) {
                        Util.hideSoftInput(et);
                    }
                });
    }

    protected boolean isMobileNO(String mobiles) {
        // Empty or null text is rejected before CheckUtil.checkPHONE sees it.
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        return CheckUtil.checkPHONE(mobiles);
    }

    private void upLoadData() {
        // The endpoint comes from the module's api configuration under "create_second_hand".
        String url = ConfigureUtils.getUrl(api_data, "create_second_hand");
        currentCount = 0;
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(videoUrl)) {
            // Video and audio share the "videofile" field; the audio put below replaces a video
            // under the same key.
            map.put("videofile", new File(videoUrl));
        }
        String photoPath;
        for (int i = 0, size = Bimp.drr.size(); i < size; i++) {
            photoPath = Bimp.drr.get(i);
            if (!TextUtils.isEmpty(photoPath)) {
                // Keys follow the index in Bimp.drr and empty paths are skipped, so ["a.jpg", "",
                // "c.jpg"] sends photos[0] and photos[2] only.
                map.put("photos[" + i + "]", new File(photoPath));
            }
        }

        if (!TextUtils.isEmpty(audioUrl)) {
            map.put("videofile", new File(audioUrl));
        }

        map.put("content", second_hand1_edit_content_et.getText().toString().trim());
        // sort_id is always "7" from this screen.
        map.put("sort_id", "7");
        map.put("tel", TextUtils.isEmpty(tel) ? "" : tel);
        map.put("baidu_latitude", latitude);
        map.put("baidu_longitude", longitude);
        // Variable.LOCATION_ADDRESS is read when sending, not when the address was shown.
        map.put("addr", location_is_add ? Variable.LOCATION_ADDRESS : "");
        map.put("price", second_hand1_edit_price_et.getText().toString().trim());
        map.put("title", second_hand1_edit_title_et.getText().toString().trim());
        // None of these callbacks touches the UI directly; each turns its outcome into a handler
        // message: 0 success, 2 progress, 3 failure with text.
        mDataRequestUtil.postWithProgress(url, new SuccessResponseListener() {

            @Override
            public void successResponse(String serverResponse) {
                try {
                    // Three reply shapes are accepted: a JSON array whose first object carries
                    // "id" and "msg", an object with "ErrorCode" and "ErrorText", or an object
                    // with "msg"; anything else, including an empty reply, counts as a failure.
                    if (!TextUtils.isEmpty(serverResponse) && serverResponse.contains("[{")) {
                        JSONArray json = new JSONArray(serverResponse);
                        JSONObject obj = json.getJSONObject(0);
                        String id = JsonUtil.parseJsonBykey(obj, "id");
                        String ms = JsonUtil.parseJsonBykey(obj, "msg");
                        String score = JsonUtil.parseJsonBykey(obj, "copywriting_credit");
                        // An array reply counts as success when its msg is the fixed success text
                        // or, failing that, when an id came back; copywriting_credit rides in
                        // msg.obj, but handler case 0 does not read it.
                        if (ms.equals("提交成功")) {
                            Message msg = new Message();
                            msg.obj = score;
                            msg.what = 0;
                            handler.sendMessage(msg);
                        } else if (!TextUtils.isEmpty(id)) {
                            Message msg = new Message();
                            msg.obj = score;
                            msg.what = 0;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.obj = getString(R.string.second_hand_upload_fail);
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    } else if (!TextUtils.isEmpty(serverResponse) && serverResponse.contains("ErrorCode") && serverResponse.contains("ErrorText")) {
                        JSONObject obj = new JSONObject(serverResponse);
                        String errorText = JsonUtil.parseJsonBykey(obj, "ErrorText");
                        String errorCode = JsonUtil.parseJsonBykey(obj, "ErrorCode");
                        Message msg = new Message();
                        // The error text is preferred, then the code, then the generic failure
                        // string; "null" in any letter case or a literal pair of quotes counts as
                        // absent.
                        if (!TextUtils.isEmpty(errorText) && !errorText.equalsIgnoreCase("null") && !errorText.equals("\"\"")) {
                            msg.obj = errorText;
                        } else if (!TextUtils.isEmpty(errorCode) && !errorCode.equalsIgnoreCase("null") && !errorCode.equals("\"\"")) {
                            msg.obj = errorCode;
                        } else {
                            msg.obj = getString(R.string.second_hand_upload_fail);
                        }
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else if (!TextUtils.isEmpty(serverResponse) && serverResponse.contains("msg")) {
                        JSONObject obj = new JSONObject(serverResponse);
                        String msg = JsonUtil.parseJsonBykey(obj, "msg");
                        // In this shape only the fixed success text counts; no id is checked.
                        if (msg.equals("提交成功")) {
                            handler.sendEmptyMessage(0);
                        } else {
                            Message m = new Message();
                            m.obj = getString(R.string.second_hand_upload_fail);
                            m.what = 3;
                            handler.sendMessage(m);
                        }
                    } else {
                        Message msg = new Message();
                        msg.obj = getString(R.string.second_hand_upload_fail);
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // A malformed reply ends as the generic failure, which still clears
                    // isUploading through handler.
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.obj = getString(R.string.second_hand_upload_fail);
                    msg.what = 3;
                    handler.sendMessage(msg);
                }

            }
        }, new ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                Message msg = new Message();
                msg.obj = getString(R.string.second_hand_upload_fail);
                msg.what = 3;
                handler.sendMessage(msg);

            }
        }, new ProgressResponseListener() {

            @Override
            public void progressResponse(int progress) {
                // Progress travels in arg1 and is shown in the action bar by handler case 2.
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = progress;
                handler.sendMessage(msg);

            }
        }, map);
    }

    /**
     * Bound to the looper of the thread that creates the activity, so every upload outcome is
     * handled there, where views and isUploading can be changed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // Success clears Bimp, posts the "refrshList" event tagged with sign, and
                    // closes the screen.
                    currentCount = 0;
                    showToast(R.string.second_hand_upload_success, 102);
                    actionBar.hideProgress();
                    clearCurrentPics();
                    isUploading = false;
                    EventUtil.getInstance().post(sign, "refrshList", "success");
                    finish();
                    break;
                case 1:
                    // A fixed failure toast; otherwise the same reset as case 3.
                    currentCount = 0;
                    showToast(R.string.second_hand_upload_fail, 101);
                    actionBar.hideProgress(false);
                    isUploading = false;
                    break;
                case 2:
                    currentCount = msg.arg1;
                    actionBar.setProgress(currentCount);
                    break;
                case 3:
                    currentCount = 0;
                    // A null obj skips the toast but still hides the progress and clears
                    // isUploading, so the user can submit again.
                    if (msg.obj != null) {
                        String errorText = (String) msg.obj;
                        showToast(errorText, 100);
                    }
                    actionBar.hideProgress(false);
                    isUploading = false;
                    break;
            }
        }
    };

    protected void onDestroy() {
        // Bimp is emptied before the base teardown; the unregister below matches the register in
        // onCreate.
        clearCurrentPics();
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the pictures and closes the screen; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearCurrentPics();
            goBackFI_SR();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void clearCurrentPics() {
        // Only Bimp is cleared here; videoList, videoUrl and audioUrl are fields of this activity
        // and stay as they are.
        Bimp.clearContainer();
        hideSoftInput();
    }

    public void hideSoftInput() {
        // All three edit fields are passed, since any of them may hold focus.
        Util.hideSoftInput(second_hand1_edit_title_et);
        Util.hideSoftInput(second_hand1_edit_content_et);
        Util.hideSoftInput(second_hand1_edit_price_et);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled pickers are ignored; uploadUtil decides from requestCode which save callback
        // fires.
        if (Activity.RESULT_OK == resultCode) {
            uploadUtil.onUploadResult(requestCode, resultCode, intent, new UploadActionUtil.OnSaveResultListener() {
                @Override
                public void onSaveVideoResult(String path, Bitmap coverBitmap, Boolean noDelete) {
                    videoUrl = path;
                    // A null cover adds no tile, though the path is still kept for upload.
                    if (coverBitmap != null) {
                        videoList.add(coverBitmap);
                    }
                    currentVideoType = 0;
                    gridViewAdapter.update();
                    second_hand1_edit_record_iv.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSaveImageResult(String path, Bitmap coverBitmap, Boolean noDelete) {
                    // Only a path with noDelete false is added; noDelete is unboxed here, so it
                    // must not be null.
                    if (!noDelete) {
                        Bimp.drr.add(path);
                        gridViewAdapter.update();
                    }

                }

                @Override
                public void onSaveRecordResult(String path, Bitmap coverBitmap) {
                    audioUrl = path;
                    second_hand1_edit_record_iv.setVisibility(View.VISIBLE);
                    Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.audio_2x);
                    // No grid refresh here; the delayed refresh in onResume, which runs after this
                    // callback, draws the audio tile.
                    currentVideoType = 1;
                    videoList.add(bm);
                }
            });
        }
    }

    public void loadVideo() {
        // Reached from the video button after permission and from onRequestPermissionsResult on
        // code 0; the chosen file returns through onSaveVideoResult.
        uploadUtil.onUploadVideoAction(new UploadActionUtil.OnUploadActionListener() {
            @Override
            public void onUploadAction(String param, Intent intent, int requestCode, Boolean updateUI) {
                startActivityForResult(intent, requestCode);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 here loads video. Both one-result and two-result grants are handled.
        if (requestCode == 0) {
            // Any other result count, such as an empty array from a cancelled request, does
            // nothing.
            if (grantResults.length == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    //两个权限均为同意
                    loadVideo();
                } else {
                    Util.log(TAG, "拒绝了");
                }
            } else if (grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //一个权限为同意
                    loadVideo();
                } else {
                    Util.log(TAG, "拒绝了");
                }
            }
        }
        if (requestCode == 1) {
            // Code 1 comes from the record button; the flag ends true only if every result was
            // granted, and an empty array leaves it true.
            hasAudioPermission = true;
            for (Integer i : grantResults)
                if (i != PackageManager.PERMISSION_GRANTED) {
                    hasAudioPermission = false;
                    break;
                }
            if (!hasAudioPermission) {
                // On denial the dialog lets the user ask again with the same code, which comes
                // back here, or give up.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(getResources().getString(R.string.app_tip));
                builder.setMessage(getResources().getString(R.string.permission_audio));
                builder.setPositiveButton(getResources().getString(R.string.app_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        com.zenbefen.android.factory.util.PermissionUtil.AudioPermission((Activity) mContext, 1);
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.hoge_exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * Starts false, so the first record tap checks the permission before caching it.
     */
    private boolean hasAudioPermission = false;

    private class GridViewAdapter extends BaseAdapter {

        /**
         * notifyDataSetChanged is posted rather than called directly, so the redraw happens after
         * the current callback returns.
         */
        public void update() {
            Util.getHandler(mContext).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

        public int getCount() {
            // Pictures fill positions 0 to size - 1 and media tiles follow; for example three
            // pictures and one audio icon give four tiles, with the icon at position 3.
            return Bimp.drr.size() + videoList.size();
        }

        public Object getItem(int position) {
            // No item object is exposed; getView reads Bimp.drr and videoList directly.
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.second_hand1_edit_pic_grid_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every tile, new or recycled, is forced to a picWidth square.
            if (holder.second_hand1_edit_pic_iv.getLayoutParams() != null) {
                holder.second_hand1_edit_pic_iv.getLayoutParams().width = picWidth;
                holder.second_hand1_edit_pic_iv.getLayoutParams().height = picWidth;
            }
            // The tile right after the last picture shows the first entry of videoList; type 0
            // shows the play overlay and type 1 hides it.
            if (position == Bimp.drr.size()) {
                if (currentVideoType == 0) {
                    holder.second_hand1_video_play_iv.setVisibility(View.VISIBLE);
                } else if (currentVideoType == 1) {
                    holder.second_hand1_video_play_iv.setVisibility(View.GONE);
                }
                holder.second_hand1_edit_pic_iv.setImageBitmap(videoList.get(0));
            } else {
                // Picture tiles reset the overlay and visibility, since a recycled view may have
                // been the media tile.
                holder.second_hand1_edit_pic_iv.setVisibility(View.VISIBLE);
                holder.second_hand1_video_play_iv.setVisibility(View.GONE);
                ImageLoaderUtil.loadingImg(mContext, new File(Bimp.drr.get(position)), holder.second_hand1_edit_pic_iv, ImageLoaderUtil.loading_50);
            }
            // A new listener is set on every bind with this position captured, so a recycled view
            // deletes the item it now shows.
            holder.second_hand1_pic_del_iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isUploading) {
                        showToast(getResources().getString(R.string.comment_reply_uploading), 0);
                    } else if (videoList != null && position >= Bimp.drr.size()) {
                        videoList.remove(position - Bimp.drr.size());
                        currentVideoType = -1;
                        audioUrl = "";
                        videoUrl = "";
                        gridViewAdapter.update();
                    } else {
                        // Deleting a picture removes its path from the shared Bimp.drr, which also
                        // drops it from the upload.
                        Bimp.drr.remove(position);
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds a tile's three image views so recycled views skip findViewById.
         */
        public class ViewHolder {
            private ImageView second_hand1_edit_pic_iv, second_hand1_pic_del_iv, second_hand1_video_play_iv;

            public ViewHolder(View view) {
                second_hand1_edit_pic_iv = (ImageView) view.findViewById(R.id.second_hand1_edit_pic_iv);
                second_hand1_pic_del_iv = (ImageView) view.findViewById(R.id.second_hand1_pic_del_iv);
                second_hand1_video_play_iv = (ImageView) view.findViewById(R.id.second_hand1_video_play_iv);
            }
        }
    }

}
