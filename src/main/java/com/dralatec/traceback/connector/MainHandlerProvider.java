package com.dralatec.traceback.connector;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
final class MainHandlerProvider {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private MainHandlerProvider() {
    }

    static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    /**
     * Runs at once when called on the main thread, else posts.
     */
    static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    static void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    static void postDelayed(Runnable runnable, long delay) {
        MAIN_HANDLER.postDelayed(runnable, delay);
    }
}
