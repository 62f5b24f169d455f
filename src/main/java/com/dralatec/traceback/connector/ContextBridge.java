/*
 * Stores the application context in a static field that other classes of the package read, and
 * keeps the activity tracker registered for lifecycle callbacks until release removes it.
 */
package com.dralatec.traceback.connector;

import android.app.Application;
import android.content.Context;

/**
 * The agent's hold on the app: registers the {@link ActivityTracker} with the Application until released.
 */
final class ContextBridge {

    static Context appContext;

    private Application application;

    ContextBridge(Context context) {
        appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            application = (Application) appContext;
            // Unregistering first means that a second bridge does not register the same tracker
            // twice, which would deliver each lifecycle step twice.
            application.unregisterActivityLifecycleCallbacks(ActivityTracker.getInstance());
            application.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        }
    }

    void release() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(ActivityTracker.getInstance());
            application = null;
        }
    }
}
