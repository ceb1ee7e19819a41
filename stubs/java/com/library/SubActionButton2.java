/*
 * Stand-in for SubActionButton2 of the arc menu library (com.library), which no registry serves:
 * one button of a FloatingActionMenu, a frame around the content view its builder is given. Only
 * the members the app calls are written.
 */
package com.library;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SubActionButton2 extends FrameLayout {

    private SubActionButton2(Context context, View contentView) {
        super(context);
        if (contentView != null) {
            addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Makes buttons; one builder makes one button per build, around the content view set last. */
    public static class Builder {
        private final Activity activity;
        private View contentView;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public SubActionButton2 build() {
            return new SubActionButton2(activity, contentView);
        }
    }
}
