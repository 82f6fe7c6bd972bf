/*
 * Reads and writes the app's settings in one private SharedPreferences file, which it opens again
 * on each call. put chooses the typed setter from the value's runtime type. The getters answer
 * fixed defaults for keys that are absent.
 */
package com.landetro.utilslibs.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class SPUtil {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Integer, Boolean, Long or Float; null removes the key.
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // Any other type, a String or a Double for example, is stored as its toString text.
            editor.putString(key, object.toString());
        }
        // apply writes to disk in the background, while the getters see the new value at once.
        editor.apply();
    }

    /** null when absent. */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    /** false when absent. */
    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }
}
