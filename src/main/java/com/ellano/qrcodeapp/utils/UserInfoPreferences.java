/*
 * Wraps the private SharedPreferences file named by PREF_NAME with typed setters that save through
 * apply() and typed getters with defaults. getInstance lazily creates one shared instance and
 * returns that same object on every later call, so the Context given to getInstance(Context) is
 * used only if that call comes first. The public constructor still lets callers build separate
 * wrappers over the same file.
 */
package com.ellano.qrcodeapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellano.qrcodeapp.app.MyApplication;

/**
 * @des SharedPreferences帮助类
 */
public class UserInfoPreferences {

    public static final String PREF_NAME = "UserInfo";


    public static UserInfoPreferences instance = null;

    public SharedPreferences preferences;

    public UserInfoPreferences(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static UserInfoPreferences getInstance() {
        if (instance == null) {
            instance = new UserInfoPreferences(MyApplication.Companion.requireInstance().getApplicationContext());
        }
        return instance;
    }

    public static UserInfoPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoPreferences(context);
        }
        return instance;
    }


    public void putBoolean2(String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk asynchronously, so a
        // read right afterwards sees the new value even before the file is written.
        preferences.edit().putBoolean(key, value).apply();
    }


    public void putInt2(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }


    public void putLong2(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * The boxed Float is unboxed for putFloat, so a null value throws NullPointerException.
     */
    public void putFloat2(String key, Float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public void putString2(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }


    public void remove2(String key) {
        preferences.edit().remove(key).apply();
    }


    public void clear2() {
        preferences.edit().clear().apply();
    }


    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * The single-argument getters fall back to 0, 0F, 0L or an empty string when the key is
     * absent; reading a key stored under another type throws ClassCastException.
     */
    public float getFloat(String key) {
        return preferences.getFloat(key, 0F);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }


    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
