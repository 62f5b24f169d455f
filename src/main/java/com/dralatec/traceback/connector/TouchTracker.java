/*
 * Shares the latest touch record: the touch wrapper overwrites it on each touch, and readers fetch
 * it from the one instance.
 */
package com.dralatec.traceback.connector;

/**
 * Keeps the last touch that a {@link TouchListenerWrapper} saw.
 */
final class TouchTracker {

    private static final TouchTracker INSTANCE = new TouchTracker();

    /**
     * Volatile, so a touch written on one thread is seen by readers on other threads.
     */
    private volatile ViewFinder lastTouch = new ViewFinder("", "", 0, 0);

    private TouchTracker() {
    }

    static TouchTracker getInstance() {
        return INSTANCE;
    }

    ViewFinder getLastTouch() {
        return lastTouch;
    }

    void setLastTouch(ViewFinder touch) {
        lastTouch = touch;
    }
}
