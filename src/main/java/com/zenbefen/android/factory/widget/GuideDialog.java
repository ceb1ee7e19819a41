package com.zenbefen.android.factory.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.Map;

/**
 * A module's first-run guide: the picture whose address the module gives under attrs/KEY, shown
 * full screen once per KEY until it is tapped. A module that gives none shows nothing.
 */
public class GuideDialog {

    public static void checkNeedGuide(Map<String, String> module_data, Context context, final String key) {
        // An empty string when the module gives no attrs/KEY. Empty means no guide.
        String url = ConfigureUtils.getMultiValue(module_data, "attrs/" + key, "");
        final SharedPreferenceService preferences = SharedPreferenceService.getInstance(context);
        // key is both the attr name and the preference flag, so a module's guide shows until its
        // own key is set.
        if (TextUtils.isEmpty(url) || preferences.get(key, false)) {
            return;
        }
        // Full screen and translucent: the picture covers the screen with no title bar.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap marks the guide seen. Closing the dialog with back leaves the flag
                // unset, so it shows on the next call.
                preferences.put(key, true);
                dialog.dismiss();
            }
        });
        dialog.setContentView(image);
        // Loaded into the view before showing, so the dialog may appear before the picture
        // arrives.
        ImageLoaderUtil.loadingImgWithOutAnim(context, url, image);
        dialog.show();
    }
}
