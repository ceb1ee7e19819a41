package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The actions of the settings screen: the cache (the cached answers in FinalDb and the image
 * cache), the news detail's font size and night mode, no-image mode, the push switch, and the
 * guide, about, rate, recommend and update entries. The choices are kept in the preferences.
 */
public class UserSettingUtil {

    /** The news detail's font size: FONT_BIG, FONT_NORMAL (the default) or FONT_SMALL. */
    public static final String NEWS_DETAIL_FONT = "news_detail_font";
    /**
     * These strings are what the preferences hold. An unknown kept value shows as FONT_NORMAL at
     * setNewsDetailFont, so renaming one resets kept choices.
     */
    public static final String FONT_BIG = "big";
    public static final String FONT_NORMAL = "normal";
    public static final String FONT_SMALL = "small";
    /** The news detail's night mode, a boolean. */
    public static final String NEWS_DETAIL_NIGHT = "news_detail_night";
    /** Variable.NO_WIFI_NO_PIC and Variable.IS_RECEIVE_NOTIFY, kept. */
    public static final String NO_WIFI_NO_PIC = "no_wifi_no_pic";
    /**
     * These keys are what the preferences are stored under; changing one loses the kept value.
     */
    public static final String RECEIVE_NOTIFY = "receive_notify";

    private final Context mContext;
    private final FinalDb fdb;
    private final SharedPreferenceService mSharedPreferenceService;
    private final String sign;

    /**
     * goCheckUpdate casts the context to Activity, so there it must be an activity's context.
     */
    public UserSettingUtil(Context context, FinalDb fdb, SharedPreferenceService sharedPreferenceService, String sign) {
        this.mContext = context;
        this.fdb = fdb;
        this.mSharedPreferenceService = sharedPreferenceService;
        this.sign = sign;
    }

    /** Shows the size of the cache. */
    public void getCacheSize(TextView view) {
        // The size counts the UTF-8 bytes of each cached text, not the database file, so "é"
        // counts 2. It adds the lengths of the image cache's top-level files only; subfolders are
        // not descended into.
        long size = 0;
        for (DBListBean row : fdb.findAll(DBListBean.class)) {
            size += bytes(row.getData());
        }
        for (DBDetailBean row : fdb.findAll(DBDetailBean.class)) {
            size += bytes(row.getData());
        }
        File[] images = ImageLoaderUtil.getCacheDir(mContext).listFiles();
        // listFiles gives null when the folder is missing or is no folder, and the guard then
        // counts nothing.
        for (int i = 0; images != null && i < images.length; i++) {
            size += images[i].length();
        }
        view.setText(Formatter.formatFileSize(mContext, size));
    }

    /** Empties the cache and shows its new size. */
    public void clearCacheSize(TextView view) {
        // The rows go first. File.delete returns false rather than throwing, so files it cannot
        // remove, such as non-empty subfolders, stay.
        fdb.deleteAll(DBListBean.class);
        fdb.deleteAll(DBDetailBean.class);
        File[] images = ImageLoaderUtil.getCacheDir(mContext).listFiles();
        for (int i = 0; images != null && i < images.length; i++) {
            images[i].delete();
        }
        // The size is counted again rather than shown as zero, so whatever could not be removed
        // still shows.
        getCacheSize(view);
    }

    private static long bytes(String text) {
        // Null data counts 0 bytes.
        return text == null ? 0 : text.getBytes(StandardCharsets.UTF_8).length;
    }

    /** Checks the kept font size and keeps the one chosen. */
    public void setNewsDetailFont(RadioGroup group) {
        String font = mSharedPreferenceService.get(NEWS_DETAIL_FONT, FONT_NORMAL);
        // The kept value is checked before the listener is set, so restoring it does not write it
        // back.
        group.check(FONT_BIG.equals(font) ? R.id.font_big_rb : FONT_SMALL.equals(font) ? R.id.font_small_rb : R.id.font_normal_rb);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id keeps FONT_NORMAL.
                mSharedPreferenceService.put(NEWS_DETAIL_FONT, checkedId == R.id.font_big_rb ? FONT_BIG
                        : checkedId == R.id.font_small_rb ? FONT_SMALL : FONT_NORMAL);
            }
        });
    }

    /** Checks the box by the kept night mode and keeps what it is set to. */
    public void setNewsDetailNeight(CheckBox box) {
        // The box is set before the listener, so restoring the kept value is not written again.
        box.setChecked(mSharedPreferenceService.get(NEWS_DETAIL_NIGHT, false));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSharedPreferenceService.put(NEWS_DETAIL_NIGHT, isChecked);
            }
        });
    }

    /** Turns no-image mode over (a tap on its row or its box), keeps it and shows it in the box. */
    public void setNoWifiNoPic(CheckBox box) {
        // This flips the in-memory value rather than reading the box, so each call turns it over.
        // The kept copy and the box follow the new value.
        Variable.NO_WIFI_NO_PIC = !Variable.NO_WIFI_NO_PIC;
        mSharedPreferenceService.put(NO_WIFI_NO_PIC, Variable.NO_WIFI_NO_PIC);
        box.setChecked(Variable.NO_WIFI_NO_PIC);
    }

    /** Turns the push switch over (a tap on its row or its box), keeps it and shows it in the box. */
    public void setPushSwitcher2(CheckBox box) {
        // Flipped like no-image mode: each call turns it over, and the preference and box follow.
        Variable.IS_RECEIVE_NOTIFY = !Variable.IS_RECEIVE_NOTIFY;
        mSharedPreferenceService.put(RECEIVE_NOTIFY, Variable.IS_RECEIVE_NOTIFY);
        box.setChecked(Variable.IS_RECEIVE_NOTIFY);
    }

    /** Opens the configured guide page (setting/guide_url). */
    public void goGuide() {
        openPage(R.string.setting_guide, "setting/guide_url");
    }

    /** Opens the configured about page (setting/about_url). */
    public void goAboutUs() {
        openPage(R.string.setting_about_us, "setting/about_url");
    }

    private void openPage(int title, String key) {
        Bundle bundle = new Bundle();
        bundle.putString("title", mContext.getString(title));
        bundle.putString("url", ConfigureUtils.getUrl(ConfigureUtils.config_map, key));
        Go2Util.startDetailActivity(mContext, sign, "About", null, bundle);
    }

    /** Opens the app's page in the app store; without one a toast says so. */
    public void goScoreAction() {
        // Without an app for market: addresses, startActivity throws ActivityNotFoundException,
        // which is caught below.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName()));
        // Needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, R.string.setting_no_market, Toast.LENGTH_SHORT).show();
        }
    }

    /** Opens the share panel with the app's recommendation. */
    public void goRecommendbyShare() {
        Bundle bundle = new Bundle();
        bundle.putString("title", Variable.APP_NAME_ZH);
        bundle.putString("content", mContext.getString(R.string.setting_recommend_text, Variable.APP_NAME_ZH));
        bundle.putString("content_url", Variable.SHARE_URL_DEFAULT);
        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }

    /**
     * Asks the server for versions newer than this one (api check_version): toasts that the app is
     * up to date, or the newest version's text.
     */
    public void goCheckUpdate() {
        Map<String, String> params = new HashMap<>();
        try {
            // The own package is looked up. If that fails, "0" is sent as the version code.
            params.put("version_code", String.valueOf(mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            params.put("version_code", "0");
        }
        DataRequestUtil.getInstance(mContext).request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "check_version", params),
                new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        // An empty answer or an error object stops here; an error with text was
                        // already toasted.
                        if (!ValidateHelper.isValidData((Activity) mContext, response)) {
                            return;
                        }
                        // The first item is shown as the newest, so the server's order decides
                        // which version is shown.
                        List<JSONObject> versions = JSON.parseArray(response, JSONObject.class);
                        if (versions.isEmpty()) {
                            Toast.makeText(mContext, R.string.setting_latest_version, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.setting_new_version,
                                    versions.get(0).getString("version_name"), versions.get(0).getString("update_text")),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // The server's error text is not shown; only the connection state decides
                        // the message.
                        ValidateHelper.showFailureError((Activity) mContext, error);
                    }
                });
    }
}
