/*
 * Static helpers over one private preferences file; values are read back through getAll, so the
 * caller gets whatever type was stored.
 */
package com.cs.master.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Values kept across starts in the app's own preferences file. */
public class SharedPreferenceUtil {
    private static final String FILE_NAME = "csmaster";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The stored value, or defaultValue when the key was never saved. */
    public static Object getPreference(Context context, String key, Object defaultValue) {
        // getAll avoids a typed getter, so no ClassCastException occurs; a Boolean saved by
        // savePreference comes back as a Boolean and anything else as a String.
        Object value = preferences(context).getAll().get(key);
        // A stored value always wins over the default, so getPreference(context, key, false) after
        // saving true returns true.
        return value == null ? defaultValue : value;
    }

    /** Keeps a Boolean as a boolean, anything else as its text. */
    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background but updates the in-memory map first, so a
        // getPreference right after it already sees the value.
        editor.apply();
    }
}
