package com.dralatec.traceback;

import android.util.Log;

/**
 * Writes to the Android log.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void LogError(String tag, String message) {
        Log.e(tag, message);
    }
}
