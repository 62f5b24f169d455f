package com.dralatec.traceback;

/**
 * A {@link Runnable} whose failures are logged instead of thrown.
 */
public abstract class SafeRunnable implements Runnable {

    @Override
    public void run() {
        try {
            safeRun();
        } catch (Throwable throwable) {
            LogUtils.LogError("SafeRunnable", String.valueOf(throwable));
        }
    }

    public abstract void safeRun();
}
