package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A detail's share texts as the server may give them; the detail screens share its title, brief
 * and link instead.
 */
public class ShareBean implements Serializable {
}
