package com.dralatec.traceback.connector;

import com.dralatec.traceback.LogUtils;

/**
 * Logs the exceptions of the agent's own code, and sends them as errors when asked to.
 */
final class Logger {

    private Logger() {
    }

    static void logException(String tag, String message, Exception exception, boolean report) {
        LogUtils.LogError(tag, message + ": " + exception);
        if (report) {
            ErrorReporter.report(tag, message, null, exception, null);
        }
    }
}
