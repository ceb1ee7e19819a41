/*
 * Prepares and starts sharing to the social platforms listed in configuration, keeping state in
 * static fields. `displayImg` can first load a thumbnail into `loadBitmap`. `startShare` then
 * calls `editParams`, which fills defaults, appends a source line and embeds that bitmap as PNG
 * bytes. The result is sent straight through the platform, or opened in `ShareEditActivity`, with
 * authorization first when the session is invalid. Because `shareBundle`, `loadBitmap`, `sign` and
 * `miShare` are shared by every caller, the most recent share overwrites the previous one's
 * values. That includes the thumbnail, which must be loaded before `startShare`.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ShareCallBack;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.factory.widget.MMProgress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 分享工具
 */
public class ShareUtils {

    /**
     * Holds the prepared data of the latest share so the authorization callback can still open the
     * edit screen with it.
     */
    private static Bundle shareBundle;
    /**
     * Set only when the edit screen is opened, and exposed through `getIShare`.
     */
    private static IShare miShare;
    /**
     * Thumbnail from the latest `displayImg` call; `editParams` embeds it into every later share
     * until it is reset.
     */
    private static Bitmap loadBitmap;
    /**
     * Source tag passed to `ShareCallBack`; each `startShare` call overwrites it.
     */
    private static String sign = "web";

    public static IShare getIShare() {
        return miShare;
    }

    /**
     * 显示网络图片回调
     */
    public interface IDisplayImgListener {

        void displayListener(Bitmap bitmap);

    }

    /**
     * Returns null for a null array; `BitmapFactory` also returns null for bytes it cannot decode.
     */
    public static Bitmap getBitmapByByte(byte[] bis) {
        if (bis != null) {
            return BitmapFactory.decodeByteArray(bis, 0, bis.length);
        } else {
            return null;
        }
    }

    /**
     * 获取不同的分享平台
     */
    public static ArrayList<IShare> getSharePlats(Activity mContext) {
        // Platforms are created in configuration order, and IDs that are not recognised are
        // skipped. For example, "qq,foo,weiXinFriend" gives `QQ` then `WeiXin`.
        ArrayList<IShare> plats = new ArrayList<IShare>();
        String share_plat = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "share_plant", "");
        if (TextUtils.isEmpty(share_plat)) {
            // Null rather than an empty list signals that no platforms are configured, so callers
            // must check for null.
            plats = null;
        } else {
            // The split does not trim, so an entry with a space, such as " qq", matches no
            // platform.
            String[] share_plats = share_plat.split(",");
            for (String platId : share_plats) {
                if (platId.equals("sina")) {
                    plats.add(new SinaWeibo(mContext));
                } else if (platId.equals("tenXun")) {
                    plats.add(new TencentWeibo(mContext));
                } else if (platId.equals("message")) {
                    plats.add(new SMS(mContext));
                } else if (platId.equals("email")) {
                    plats.add(new Email(mContext));
                } else if (platId.equals("qq")) {
                    plats.add(new QQ(mContext));
                } else if (platId.equals("qqZone")) {
                    plats.add(new QQZone(mContext));
                } else if (platId.equals("weiXinFriend")) {
                    plats.add(new WeiXin(mContext));
                } else if (platId.equals("weiXinTimeline")) {
                    plats.add(new WeiXinMoments(mContext));
                }

            }
        }

        return plats;
    }

    /**
     * 处理分享数据
     */
    private static Bundle editParams(Activity activity, Bundle bundle, Map<String, String> map) {

        if (bundle == null) {
            bundle = new Bundle();
        }

        // Map values replace any content, title or link already in the bundle, even when the map
        // holds null for those keys.
        if (map != null && map.size() > 0) {
            bundle.putString("content", map.get("content"));
            bundle.putString("title", map.get("title"));
            bundle.putString("content_url", map.get("content_url"));
        }

        if (TextUtils.isEmpty(bundle.getString("content_url"))) {
            bundle.putString("content_url", Variable.SHARE_URL_DEFAULT);
        }

        String content_url = bundle.getString("content_url");
        // `replace` changes every occurrence, so "a.dudao.dudao.b" becomes "a.dudao.b".
        if (content_url.contains(".dudao.dudao")) {
            content_url = content_url.replace(".dudao.dudao", ".dudao");
        }
        bundle.putString("content_url", content_url);

        if (TextUtils.isEmpty(bundle.getString("pic_url"))) {
            bundle.putString("pic_url", "");
        }

        if (TextUtils.isEmpty(bundle.getString("title"))) {
            bundle.putString("title", Variable.APP_NAME_ZH);
        }
        // This fallback runs after the title default, so empty content ends up as the app name
        // when no title was given.
        if (TextUtils.isEmpty(bundle.getString("content"))) {
            bundle.putString("content", bundle.getString("title"));
        }

        // An explicit `share_from` takes precedence over the configured client name. Either one is
        // appended on a new line only if the content does not already contain it, so preparing the
        // same bundle twice does not repeat it.
        if (!TextUtils.isEmpty(bundle.getString("share_from"))) {
            if (!bundle.getString("content").contains(
                    bundle.getString("share_from"))) {
                bundle.putString("content", bundle.getString("content") + "\n"
                        + bundle.getString("share_from"));
            }
        } else {

            if (!bundle.getString("content").contains(
                    ConfigureUtils.getShareClientName())) {
                bundle.putString("content", bundle.getString("content") + "\n"
                        + ConfigureUtils.getShareClientName());
            }
        }

        if (loadBitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument has no effect and the bytes can be larger
            // than the JPEG made in `displayImg`.
            loadBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bitmapByte = baos.toByteArray();
            bundle.putByteArray("bitmap", bitmapByte);
        }

        return bundle;
    }


    /**
     * 获取分享的内容
     */
    public static String getContent(Activity activity, String title, String content, String content_url) {
        // Content that already contains the link is returned unchanged, so the link is never added
        // twice.
        if (!TextUtils.isEmpty(content) && content.contains(content_url)) {
            return content;
        }
        if (TextUtils.isEmpty(content)) {
            content = title;
        }
        try {
            // Splits on the localized source marker. Without the marker, reading `contentarr[1]`
            // throws and the catch returns the content followed by the link instead.
            String[] contentarr = content.split(activity.getString(R.string.share_frome));

            // Places the link before the marker. For example, "Story" + marker + "App" becomes
            // "Story", the link, two spaces, the marker, then "App".
            return contentarr[0] + (TextUtils.isEmpty(content_url) ? "" : content_url + " ") + " "
                    + activity.getString(R.string.share_frome) + contentarr[1];
        } catch (Exception e) {
            return content + " " + (TextUtils.isEmpty(content_url) ? "" : content_url + " ");
        }
    }

    /**
     * 开始执行分享
     */
    public static void startShare(final Activity context, String _sign, final IShare iShare, Bundle bundle, Map<String, String> map) {
        // Finishes the activity after a successful share by default.
        startShare(context, _sign, iShare, bundle, map, true);
    }

    public static void startShare(final Activity context, String _sign, final IShare iShare, Bundle bundle, Map<String, String> map, final boolean finishAfterShare) {

        // Stored statically so the handler and callbacks report the tag of the latest share.
        sign = _sign;

        // The listener is registered before anything is sent, so success or failure reported by
        // `send` or the edit screen reaches these callbacks.
        iShare.setShareListener(new IShare.ShareListener() {

            @Override
            public void startShare() {

            }

            @Override
            public void shareSuccess() {
                // Cleared on both success and failure so the shared picture is not reused by a
                // later share.
                Variable.PURE_BITMAP = null;
                CustomToast.showToast(context, context.getString(R.string.share_success), 102);
                ShareCallBack.shareCallBack(context, sign);
                if (finishAfterShare) {
                    iShare.finishActivity();
                }
            }

            @Override
            public void shareFail() {
                Variable.PURE_BITMAP = null;
                // Failure is reported through the handler, so its toast is shown on the handler's
                // thread.
                Message msg = new Message();
                msg.obj = context;
                msg.what = 1;
                handler.sendMessage(msg);
            }

        });

        shareBundle = editParams(context, bundle, map);
        if (iShare.isSessionValid()) {
            // Platforms that share through their own app get the bundle directly; others go
            // through the edit screen.
            if (iShare.byThirdApp()) {
                iShare.send(shareBundle);

            } else {
                showShareView(context, shareBundle, iShare);
            }

        } else {
            iShare.auth(new IShare.AuthListener() {

                @Override
                public void onFail() {
                    CustomToast.showToast(context, context.getString(R.string.auth_failed), 101);
                }

                @Override
                public void onComplete() {
                    CustomToast.showToast(context, context.getString(R.string.auth_success), 102);
                    // After a successful authorization the edit screen is always opened, even for
                    // platforms that would otherwise send directly.
                    showShareView(context, shareBundle, iShare);
                }

                @Override
                public void onCancel() {
                    CustomToast.showToast(context, context.getString(R.string.cancle_auth), 100);
                }

            }, false);
        }
    }

    /**
     * 分享页面
     */
    private static void showShareView(Activity context, Bundle bundle, IShare iShare) {
        Intent intent = new Intent(context,ShareEditActivity.class);
        intent.putExtra("extra", bundle);
        // Saved so the started activity can reach the platform through `getIShare`.
        miShare = iShare;
        context.startActivity(intent);

    }

    /**
     * 获取网络图片
     */
    public static Bitmap displayImg(final Activity context, String img_url, final IDisplayImgListener listener) {

        // Reset first so a failed or skipped load does not leave the previous image in later
        // shares.
        loadBitmap = null;

        String path = StorageUtils.getPath(BaseApplication.getInstance());

        // An empty URL or the literal "hoge" skips loading and shows no progress dialog.
        if (TextUtils.isEmpty(img_url)
                || TextUtils.equals(img_url, "hoge")) {
            return loadBitmap;
        }
        final Dialog mDialog = MMProgress.showProgress(context,
                context.getString(R.string.share_get_thumbnail), false);

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Loading is asynchronous, so the bitmap reaches the caller through the listener.
        ImageLoaderUtil.loadingImg(context, img_url, new ImageLoaderUtil.LoadingImageListener() {
            @Override
            public void onLoadFailed() {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (listener != null) {
                    listener.displayListener(null);
                }
            }

            @Override
            public <T> void onResourceReady(T resource) {

                MMProgress.dismissProgress(mDialog);

                if (resource != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    ((Bitmap) resource).compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    int options = 100;
                    // Quality drops by 10 while the JPEG exceeds 35 KB after integer division, and
                    // never goes below 10. For example, 40000 bytes gives 39 > 35, so it retries
                    // at 90; at most nine retries run, down to 10.
                    while (baos.toByteArray().length / 1024 > 35 && options > 10) { // 循环判断如果压缩后图片是否大于35kb,大于继续压缩
                        baos.reset();// 重置baos即清空baos
                        options -= 10;
                        ((Bitmap) resource).compress(Bitmap.CompressFormat.JPEG,
                                options, baos);
                    }
                    ByteArrayInputStream isBm = new ByteArrayInputStream(
                            baos.toByteArray());
                    // Decoding the compressed bytes makes the stored thumbnail carry the JPEG's
                    // reduced quality.
                    loadBitmap = BitmapFactory.decodeStream(isBm, null, null);
                    if (listener != null) {
                        listener.displayListener(loadBitmap);
                    }
                    return;
                }

                // A null resource shows a toast, but the listener is not called.
                CustomToast.showToast(context,
                        context.getString(R.string.share_get_thumbnail_failed), 101);

            }
        });

        return loadBitmap;
    }

    /**
     * A no-argument `Handler` binds to the looper of the thread that loads this class. Each
     * message must carry the `Activity` in `obj`: `what` 0 reports success and runs the share
     * callback, and 1 reports failure.
     */
    static Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            Activity context = (Activity) msg.obj;
            switch (msg.what) {
                case 0:
                    CustomToast.showToast(context, context.getString(R.string.share_success), 102);
                    ShareCallBack.shareCallBack(context, sign);
                    break;
                case 1:
                    CustomToast.showToast(context, context.getString(R.string.share_failed), 101);
                    break;
                default:
                    break;
            }

        }

        ;
    };

    public static String getShareContent(String dec) {
        // Null or empty input returns "", so the result is never null.
        if (TextUtils.isEmpty(dec)) {
            dec = "";
        } else if (dec.length() > 25) {
            // A longer text is cut to its first 25 characters.
            dec = dec.substring(0, 25);
        }
        return dec;
    }
}
