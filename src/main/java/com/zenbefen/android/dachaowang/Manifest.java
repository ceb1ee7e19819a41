/*
 * Holds permission name strings as constants so other code can refer to them without retyping the
 * literal text.
 */
package com.zenbefen.android.dachaowang;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.zenbefen.android.dachaowang.permission.JPUSH_MESSAGE";
		public static final String dachaowang = "getui.permission.GetuiService.com.hoge.android.dachaowang";
	}
}
