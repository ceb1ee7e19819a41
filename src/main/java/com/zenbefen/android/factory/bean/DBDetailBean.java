package com.zenbefen.android.factory.bean;

/**
 * A cached detail answer of the server, kept apart from the cached lists.
 */
public class DBDetailBean extends DBListBean {
}
