/*
 * Wraps one SharedPreferences file opened in private mode by init, which must run before any
 * getter or put, as they use the field directly. Each put opens its own editor and ends with
 * apply, so the value is readable at once while the disk write happens in the background.
 */
package com.teldavex.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file, named at start.
 */
public class SPUtil {
    private static SharedPreferences sPreferences;

    public static void init(Context context, String name) {
        sPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPreferences.getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return sPreferences.getString(key, defValue);
    }

    /**
     * Stores booleans, ints, longs and floats as themselves and anything else as text.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sPreferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Anything else, such as a Double, is stored as its text form and has to be read back
            // with getString.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
