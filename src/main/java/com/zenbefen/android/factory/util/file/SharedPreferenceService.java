/*
 * Wraps one SharedPreferences file named "settings" in a process-wide singleton, with typed get
 * and put pairs for strings, ints and booleans. Writes use apply, so they return before the data
 * reaches disk.
 */
package com.zenbefen.android.factory.util.file;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store, one per application.
 */
public class SharedPreferenceService {

    /**
     * Cached instance, rebuilt whenever a different application context asks for it.
     */
    private static SharedPreferenceService instance;
    private final Context context;
    private final SharedPreferences preferences;

    private SharedPreferenceService(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferenceService getInstance(Context context) {
        // Compares by identity against the application context, so activity contexts reuse the
        // instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SharedPreferenceService(context.getApplicationContext());
        }
        return instance;
    }

    public String get(String key, String def) {
        return preferences.getString(key, def);
    }

    public int get(String key, int def) {
        return preferences.getInt(key, def);
    }

    public boolean get(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes to disk asynchronously, so an immediate get
        // already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
