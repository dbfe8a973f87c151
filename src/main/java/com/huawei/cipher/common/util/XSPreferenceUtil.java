/*
 * Wraps a private SharedPreferences file named by the caller in a Preference object with typed
 * getters and writers. Each commit method opens its own editor and commits at once, so every write
 * reaches storage before it returns; getEditor is for callers that want to batch several changes
 * and commit or apply them themselves.
 */
package com.huawei.cipher.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具，每个文件名对应一个 Preference；写入同步提交
 */
public class XSPreferenceUtil {

    /**
     * 获取文件名对应的 Preference
     */
    public static Preference getInstance(Context context, String fileName) {
        // A new wrapper is made on every call, but the platform hands back the same
        // SharedPreferences for the same name in one process, so wrappers for one file see the
        // same data.
        return new Preference(context.getSharedPreferences(fileName, Context.MODE_PRIVATE));
    }

    public static class Preference {

        private final SharedPreferences sp;

        /**
         * Package-private, so outside code gets instances only through getInstance.
         */
        Preference(SharedPreferences sp) {
            this.sp = sp;
        }

        public String getString(String key, String defValue) {
            return sp.getString(key, defValue);
        }

        public int getInt(String key, int defValue) {
            // Like the other getters, a key stored with a different type makes SharedPreferences
            // throw ClassCastException.
            return sp.getInt(key, defValue);
        }

        public long getLong(String key, long defValue) {
            return sp.getLong(key, defValue);
        }

        public boolean getBoolean(String key, boolean defValue) {
            return sp.getBoolean(key, defValue);
        }

        /**
         * A null value removes the key.
         */
        public void commitString(String key, String value) {
            if (value == null) {
                // Removing on null lets callers clear a stored string by passing null instead of
                // storing an empty value.
                sp.edit().remove(key).commit();
            } else {
                sp.edit().putString(key, value).commit();
            }
        }

        public void commitInt(String key, int value) {
            sp.edit().putInt(key, value).commit();
        }

        public void commitLong(String key, long value) {
            sp.edit().putLong(key, value).commit();
        }

        public void commitBoolean(String key, boolean value) {
            sp.edit().putBoolean(key, value).commit();
        }

        public SharedPreferences.Editor getEditor() {
            // Each call returns a fresh editor; nothing is saved until the caller commits or
            // applies it.
            return sp.edit();
        }
    }
}
