package com.dralatec.traceback.connector;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps each touch as the last touch, then calls the view's original touch listener and the added one; the
 * original's answer is returned.
 */
final class TouchListenerWrapper implements View.OnTouchListener {

    private final View.OnTouchListener original;
    private final View.OnTouchListener replacement;

    TouchListenerWrapper(View.OnTouchListener original, View.OnTouchListener replacement) {
        this.original = original;
        this.replacement = replacement;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        TouchTracker.getInstance().setLastTouch(new ViewFinder(view.getClass().getName(), MotionEvent.actionToString(event.getAction()),
                event.getRawX(), event.getRawY()));
        boolean handled = original.onTouch(view, event);
        replacement.onTouch(view, event);
        return handled;
    }
}
