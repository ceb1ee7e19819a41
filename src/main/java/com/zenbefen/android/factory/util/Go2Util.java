package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zenbefen.android.factory.main.MainSlideOnlyRightActivity;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.utils.share.SharePanel;
import com.zenbefen.android.factory.utils.share.ShareUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Routing inside the app. A link is "sign", or "sign#Name" for the screen
 * com.zenbefen.android.factory.NameActivity, with "?key=value&..." before the "#" for its parameters.
 * A screen gets the sign as the intent extra "sign" and its parameters in the bundle "extra".
 */
public class Go2Util {

    private static final String PACKAGE = "com.zenbefen.android.factory.";

    public static String join(String sign, String name, Map<String, String> extras) {
        // join("news", "Detail", {id=5}) gives "news?id=5#Detail". goTo reads the path as the sign
        // and the fragment as the screen name.
        Uri.Builder builder = new Uri.Builder().encodedPath(Uri.encode(sign));
        if (!TextUtils.isEmpty(name)) {
            builder.encodedFragment(Uri.encode(name));
        }
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    /**
     * Follows the link: a screen of this app by its name, a bare module sign on the main screen;
     * without a link, an http(s) outlink opens in the browser.
     */
    public static void goTo(Context context, String link, String outlink, String title, Bundle extras) {
        if (!TextUtils.isEmpty(link)) {
            Uri uri = Uri.parse(link);
            String sign = uri.getPath();
            String name = uri.getFragment();
            // The copy leaves the caller's bundle unchanged. Query parameters override extras with
            // the same key.
            Bundle bundle = extras != null ? new Bundle(extras) : new Bundle();
            for (String key : uri.getQueryParameterNames()) {
                bundle.putString(key, uri.getQueryParameter(key));
            }
            // A screen name takes precedence over the module lookup.
            if (!TextUtils.isEmpty(name)) {
                startDetailActivity(context, sign, name, title, bundle);
                return;
            }
            if (ConfigureUtils.getModuleData(sign) != null) {
                bundle.putString("sign", sign);
                Intent intent = new Intent(context, MainSlideOnlyRightActivity.class);
                intent.putExtra("extra", bundle);
                // CLEAR_TOP brings an existing main screen forward and closes the screens above
                // it. NEW_TASK lets a non-Activity context start it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                return;
            }
        }
        // Reached when there is no link, or the link names no screen and no known module.
        if (outlink != null && (outlink.startsWith("http://") || outlink.startsWith("https://"))) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(outlink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Starts the screen com.zenbefen.android.factory.NameActivity; a name that no screen of this
     * app answers is logged and left.
     */
    public static void startDetailActivity(Context context, String sign, String name, String title, Bundle bundle) {
        Intent intent = detailIntent(context, sign, name, title, bundle);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Starts the screen as startDetailActivity does, from the screen context (an Activity), for
     * its result with the request code.
     */
    public static void startDetailActivityForResult(Context context, String sign, String name, String title,
                                                    Bundle bundle, int requestCode) {
        Intent intent = detailIntent(context, sign, name, title, bundle);
        if (intent != null) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    private static Intent detailIntent(Context context, String sign, String name, String title, Bundle bundle) {
        Class<?> screen;
        try {
            // name is the part before "Activity", so "Detail" loads
            // com.zenbefen.android.factory.DetailActivity.
            screen = Class.forName(PACKAGE + name + "Activity");
        } catch (ClassNotFoundException e) {
            Log.w("Go2Util", "no screen " + name);
            return null;
        }
        Intent intent = new Intent(context, screen);
        intent.putExtra("sign", sign);
        intent.putExtra("title", title);
        intent.putExtra("extra", bundle != null ? bundle : new Bundle());
        return intent;
    }

    /**
     * Opens the editor screen targetScreen of the sign in the mode startIndex (bundle "mode": 0
     * photo, 1 video, 2 voice), where it picks its media itself. The picture count, the time
     * limits and the other switches of the media picker are not read here.
     */
    public static void goCamera(Context context, String sign, int maxPics, int videoMaxTime, int audioMaxTime,
                                boolean photo, boolean video, boolean audio, int startIndex, boolean flag,
                                String targetScreen, boolean flag2, boolean flag3) {
        Bundle bundle = new Bundle();
        // Only the mode reaches the screen. The sign goes as the "sign" extra.
        bundle.putInt("mode", startIndex);
        startDetailActivity(context, sign, targetScreen, null, bundle);
    }

    /**
     * Opens the comment composer (CommentActivity) for the content of the bundle: content_id,
     * column_id, content_title, app_uniqueid, mod_uniqueid.
     */
    public static void goToComment(Context context, String sign, boolean showTitle, Bundle bundle) {
        // showTitle is not read.
        startDetailActivity(context, sign, "Comment", null, bundle);
    }

    /**
     * Opens the share panel on the screen (an Activity) with the platforms of the template setting
     * share_plant; none is opened when that setting is empty. Picking a platform shares the bundle
     * (title, content, content_url, pic_url), completed from shareMap, under the sign.
     */
    public static void goShareActivity(Context context, String sign, Bundle bundle, Map<String, String> shareMap) {
        // context must be an Activity.
        Activity activity = (Activity) context;
        ArrayList<IShare> plats = ShareUtils.getSharePlats(activity);
        // Null means share_plant is empty, so no panel opens.
        if (plats == null) {
            return;
        }
        new SharePanel(activity, sign, plats, bundle, shareMap).show();
    }
}
