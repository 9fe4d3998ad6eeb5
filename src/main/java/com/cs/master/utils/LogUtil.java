/*
 * Writes info-level messages to logcat under one fixed tag.
 */
package com.cs.master.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "libMaster";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
