package com.dralatec.traceback.connector;

import android.app.Activity;
import android.os.Bundle;

/**
 * Receives, from the {@link ActivityTracker}, each activity lifecycle step and the app's moves to the
 * background and the foreground; each step it does not override is ignored.
 */
public interface ConnectorListener {

    default void onAppSentToBackground(Activity activity) {
    }

    default void onAppReturnedToForeground(Activity activity) {
    }

    default void onActivityCreated(Activity activity, Bundle bundle) {
    }

    default void onActivityStarted(Activity activity) {
    }

    default void onActivityResumed(Activity activity) {
    }

    default void onActivityPaused(Activity activity) {
    }

    default void onActivityStopped(Activity activity) {
    }

    default void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    default void onActivityDestroyed(Activity activity) {
    }
}
