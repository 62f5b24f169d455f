/*
 * A single shared registry drives one Choreographer frame callback: register adds a listener and
 * posts the callback if none is pending, and each frame calls every listener and reposts only
 * while listeners remain.
 */
package com.dralatec.traceback.connector;

import android.view.Choreographer;

import com.dralatec.traceback.FrameListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls each registered {@link FrameListener} on each frame, on the main thread, while any is registered.
 */
final class FrameListenerRegistry implements Choreographer.FrameCallback {

    private static final FrameListenerRegistry INSTANCE = new FrameListenerRegistry();

    /**
     * Copy-on-write, so listeners can be added or removed from any thread while doFrame iterates
     * over the list.
     */
    private final List<FrameListener> listeners = new CopyOnWriteArrayList<FrameListener>();
    /**
     * Touched only on the main thread, through runOnMain and doFrame; it is true while a callback
     * is posted.
     */
    private boolean scheduled;

    private FrameListenerRegistry() {
    }

    static FrameListenerRegistry getInstance() {
        return INSTANCE;
    }

    void register(FrameListener listener) {
        listeners.add(listener);
        MainHandlerProvider.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!scheduled) {
                    scheduled = true;
                    Choreographer.getInstance().postFrameCallback(FrameListenerRegistry.this);
                }
            }
        });
    }

    void unregister(FrameListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        for (FrameListener listener : listeners) {
            listener.onFrame(frameTimeNanos);
        }
        // After the last unregister, one more frame still runs, finds the list empty and stops
        // reposting.
        scheduled = !listeners.isEmpty();
        if (scheduled) {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
