/*
 * Stores string, boolean and long values in one private SharedPreferences file, chosen by the name
 * given to the constructor. Each getter falls back to defValue when the key is absent, and each
 * put writes one key at a time.
 */
package com.android.common.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置基类：每个配置对应一个私有的SharedPreferences文件
 */
public class BaseSetting {

    /**
     * Opened once in the constructor and shared by all getters and setters, so every value of one
     * instance lands in the same file.
     */
    private final SharedPreferences preferences;

    /**
     * @param name SharedPreferences文件名
     */
    public BaseSetting(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // commit() writes synchronously, so the value is stored before the method returns; its
        // boolean result is dropped.
        preferences.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }
}
