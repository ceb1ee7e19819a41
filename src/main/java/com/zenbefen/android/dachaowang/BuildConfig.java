package com.zenbefen.android.dachaowang;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
