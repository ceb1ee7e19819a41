/*
 * A dialog anchored to the bottom of the screen that lists share platforms in a grid above a
 * thumbnail. The constructor inflates the layout, stretches the window to full width, and adapts
 * plats into grid cells. Tapping a cell dismisses the panel and forwards the same sign, bundle and
 * shareMap with the tapped platform to ShareUtils.startShare. show() displays the panel first and
 * fetches pic_url afterwards. The listeners keep the constructor's list and bundle, so the caller
 * should not change them while the panel is up.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.utils.IShare;

import java.util.ArrayList;
import java.util.Map;

/**
 * The share panel, at the foot of the screen a share is made from: the share's picture and the
 * configured platforms. Picking one shares the bundle through it; the screen stays open after.
 */
public class SharePanel extends Dialog {

    /**
     * Kept so that grid cells can be inflated and the thumbnail loaded after construction.
     */
    private final Activity activity;
    private final Bundle bundle;
    private final ImageView thumbView;

    public SharePanel(final Activity activity, final String sign, final ArrayList<IShare> plats,
                      final Bundle bundle, final Map<String, String> shareMap) {
        super(activity);
        this.activity = activity;
        this.bundle = bundle;
        // Must come before setContentView, since Android throws if a window feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_panel);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Set after the content so that the panel spans the full width instead of the default
        // dialog width.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        thumbView = (ImageView) findViewById(R.id.share_panel_thumb);
        GridView grid = (GridView) findViewById(R.id.share_panel_grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return plats.size();
            }

            @Override
            public Object getItem(int position) {
                return plats.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the id, since the list has no ids of its own.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is recycled, and the icon and name are set on every call, so a
                // reused cell never shows the previous platform.
                if (convertView == null) {
                    convertView = activity.getLayoutInflater().inflate(R.layout.share_panel_item, parent, false);
                }
                IShare plat = plats.get(position);
                ((ImageView) convertView.findViewById(R.id.share_panel_item_icon)).setImageResource(plat.getIcon());
                ((TextView) convertView.findViewById(R.id.share_panel_item_name)).setText(plat.getName());
                return convertView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The panel is dismissed first, so it is gone before any authorisation or edit
                // screen appears.
                dismiss();
                ShareUtils.startShare(activity, sign, plats.get(position), bundle, shareMap, false);
            }
        });
        findViewById(R.id.share_panel_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Shows the panel, then loads the share's picture (pic_url), which is shown when it arrives and
     * goes with the share.
     */
    @Override
    public void show() {
        // The panel shows at once; the picture arrives later through the callback.
        super.show();
        ShareUtils.displayImg(activity, bundle.getString("pic_url"), new ShareUtils.IDisplayImgListener() {
            @Override
            public void displayListener(Bitmap bitmap) {
                // A null bitmap leaves the thumbnail as the layout has it, and the panel stays
                // usable without a picture.
                if (bitmap != null) {
                    thumbView.setImageBitmap(bitmap);
                    thumbView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
