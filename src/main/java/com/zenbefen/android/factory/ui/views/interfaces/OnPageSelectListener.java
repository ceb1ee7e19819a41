package com.zenbefen.android.factory.ui.views.interfaces;

/**
 * Told which page or tab has been selected.
 */
public interface OnPageSelectListener {

    /**
     * Gets the position of the newly selected page.
     */
    void onPageSelect(int position);
}
