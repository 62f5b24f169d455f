package com.dralatec.traceback;

/**
 * Called on each frame that the screen draws, on the main thread.
 */
public interface FrameListener {

    void onFrame(long frameTimeNanos);
}
