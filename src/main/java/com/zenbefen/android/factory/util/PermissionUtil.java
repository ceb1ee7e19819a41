package com.zenbefen.android.factory.util;

/**
 * The framework's name for com.zenbefen.android.util.rom.PermissionUtil.
 */
public class PermissionUtil extends com.zenbefen.android.util.rom.PermissionUtil {
}
