/*
 * Lazily created singleton over one preferences file, with typed getters that fall back to a
 * default and putters that each save one key.
 */
package com.ellano.chflibrary.utlis;

import android.content.Context;
import android.content.SharedPreferences;

import app.context.ContextHelper;

/**
 * SharedPreferences 单例，读写应用级配置
 * Uses the application context held by ContextHelper, which the app sets at start.
 */
public class SharedPreferManager {
    private static final String PREF_NAME = "chf_config";
    private static SharedPreferManager instance;

    private final SharedPreferences preferences;

    private SharedPreferManager(Context context) {
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized stops two threads from building two instances; the application context is kept,
     * so the static field holds no activity.
     */
    public static synchronized SharedPreferManager getInstance() {
        if (instance == null) {
            instance = new SharedPreferManager(ContextHelper.INSTANCE.getContext().getApplicationContext());
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once, so a following get sees the value, and writes to disk in
        // the background.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
