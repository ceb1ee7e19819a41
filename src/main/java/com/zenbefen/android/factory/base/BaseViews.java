/*
 * Each lookup first searches the root's tree for the given id and returns the screen's own view
 * when it finds one. Otherwise a ViewGroup root gets the default layout inflated and added as its
 * last child, centred.
 */
package com.zenbefen.android.factory.base;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.dachaowang.R;

/**
 * The loading and failure views of the bases: those the screen's layout holds (request_layout,
 * loading_failure_layout), or new ones added to its root, centred.
 */
class BaseViews {

    static View requestLayout(View root) {
        return find(root, R.id.request_layout, R.layout.base_request_layout);
    }

    static View loadingFailureLayout(View root) {
        return find(root, R.id.loading_failure_layout, R.layout.base_loading_failure_layout);
    }

    private static View find(View root, int id, int layout) {
        View view = root.findViewById(id);
        // A root that is not a ViewGroup and lacks the id yields null.
        if (view == null && root instanceof ViewGroup) {
            // Inflated against root but not attached, so the params set below decide its
            // placement.
            view = LayoutInflater.from(root.getContext()).inflate(layout, (ViewGroup) root, false);
            ViewGroup.LayoutParams params;
            // RelativeLayout needs its own centring rule; any other parent gets FrameLayout params
            // with centre gravity.
            if (root instanceof RelativeLayout) {
                RelativeLayout.LayoutParams relative = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                relative.addRule(RelativeLayout.CENTER_IN_PARENT);
                params = relative;
            } else {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }
            ((ViewGroup) root).addView(view, params);
        }
        return view;
    }
}
