package com.zenbefen.android.factory.interfaces;

import android.os.Bundle;

/**
 * What a module's screens may ask of the main screen that holds them.
 */
public interface HomeEvent {

    void left2Right();

    /** Shows the content, closing an open menu. */
    void toHome();

    /** Opens the right (secondary) menu. */
    void rightClick();

    /** Opens the module that the bundle's "sign" names. */
    void gotoChild(Bundle bundle);

    /**
     * True while a menu covers the content; toHome closes it.
     */
    boolean isMenuOpen();
}
