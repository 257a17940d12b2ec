/*
 * Writes error messages to the Android log under one fixed tag.
 */
package com.rallavio.util;

import android.util.Log;

public class LogHelper {
    private static final String TAG = "Rallavio";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
