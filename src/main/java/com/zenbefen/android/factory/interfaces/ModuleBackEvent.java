package com.zenbefen.android.factory.interfaces;

/**
 * A module screen that handles the back button and the swipe back itself.
 */
public interface ModuleBackEvent {

    /**
     * Called for the back button in place of the default.
     */
    void goBack();

    /**
     * Called for the swipe back.
     */
    void left2Right();
}
