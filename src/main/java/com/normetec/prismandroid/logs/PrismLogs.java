/*
 * Sends an error message and its throwable to Android's log under one fixed tag.
 */
package com.normetec.prismandroid.logs;

import android.util.Log;

public final class PrismLogs {

    private static final String TAG = "Prism";

    private PrismLogs() {
    }

    public static void log(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
