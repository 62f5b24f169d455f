package com.dralatec.traceback.connector;

import android.app.Activity;

/**
 * Called by an activity ad handler when an activity resumes or pauses.
 */
public interface ActivityCallbacks {

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);
}
