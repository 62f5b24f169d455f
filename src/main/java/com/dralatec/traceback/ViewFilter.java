package com.dralatec.traceback;

import android.view.View;

/**
 * Chooses the views that a view ads handler treats as ad views.
 */
public interface ViewFilter {

    boolean accept(View view);
}
