/*
 * Chains two click listeners, so a view keeps its existing click behaviour when a second listener
 * is added.
 */
package com.dralatec.traceback.connector;

import android.view.View;

/**
 * Calls the view's original click listener, then the added one.
 */
final class ClickListenerWrapper implements View.OnClickListener {

    private final View.OnClickListener original;
    private final View.OnClickListener replacement;

    ClickListenerWrapper(View.OnClickListener original, View.OnClickListener replacement) {
        this.original = original;
        this.replacement = replacement;
    }

    @Override
    public void onClick(View view) {
        // The original runs first, and if it throws, the added listener is not called.
        original.onClick(view);
        replacement.onClick(view);
    }
}
