package com.zenbefen.android.factory.views.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

/**
 * Holder of a recycler row that finds its child views by id once and sets their text, colour,
 * picture and visibility.
 */
public class RVBaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Child views by id, so findViewById runs once for each id that is found.
     */
    private SparseArray<View> mViews = new SparseArray<>();

    public RVBaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The child view with the id, or null when the row has none.
     */
    public View retrieveView(int id) {
        View view = mViews.get(id);
        // A null from findViewById is stored as well, so an id the row lacks is searched again on
        // each call.
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }

    /**
     * The view with the id must be a TextView, or the cast throws.
     */
    public void setTextView(int id, String text) {
        ((TextView) retrieveView(id)).setText(text);
    }

    public void setTexColor(int id, int color) {
        ((TextView) retrieveView(id)).setTextColor(color);
    }

    public void setImageView(int id, String url, int width, int height) {
        ImageLoaderUtil.loadingImg(itemView.getContext(), url, (ImageView) retrieveView(id), width, height);
    }

    /**
     * Shows the placeholder until the picture of the url has loaded.
     */
    public void setImageView(int id, String url, int width, int height, int placeholderRes) {
        ImageView imageView = (ImageView) retrieveView(id);
        // The placeholder is set before the load starts, so it replaces whatever picture the
        // reused row last showed.
        imageView.setImageResource(placeholderRes);
        ImageLoaderUtil.loadingImg(itemView.getContext(), url, imageView, width, height);
    }

    public void setImageResource(int id, int res) {
        ((ImageView) retrieveView(id)).setImageResource(res);
    }

    public void setVisibility(int id, int visibility) {
        // A missing id gives a null view, and this call then throws.
        retrieveView(id).setVisibility(visibility);
    }
}
