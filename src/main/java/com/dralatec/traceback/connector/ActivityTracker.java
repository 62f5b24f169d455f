/*
 * Keeps one shared tracker that, once registered for activity lifecycle callbacks, weakly
 * remembers the last created or resumed activity and passes each callback to every
 * ConnectorListener. A count of started minus stopped activities marks the app's moves. The start
 * that raises it to one is reported as a return to the foreground before the start itself, and the
 * stop that brings it to zero is reported as a move to the background after the stop. AdHandler
 * adds and removes itself here.
 */
package com.dralatec.traceback.connector;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities, once registered with the Application (see {@link ContextBridge}): keeps the
 * current one and hands each lifecycle step, and each move of the app to the background or the foreground,
 * to its listeners.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    /**
     * Copy-on-write, so a listener can add or remove itself during a callback loop without a
     * ConcurrentModificationException; each loop walks the list as it stood when the loop began.
     */
    private final List<ConnectorListener> listeners = new CopyOnWriteArrayList<ConnectorListener>();
    /**
     * Weak, so remembering an activity does not keep it alive; getCurrentActivity can return null.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);
    /**
     * Example: A starts (1, foreground), B starts (2), A stops (1), B stops (0, background).
     */
    private int startedActivities;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void addListener(ConnectorListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConnectorListener listener) {
        listeners.remove(listener);
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        currentActivity = new WeakReference<Activity>(activity);
        for (ConnectorListener listener : listeners) {
            listener.onActivityCreated(activity, bundle);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        for (ConnectorListener listener : listeners) {
            if (startedActivities == 1) {
                listener.onAppReturnedToForeground(activity);
            }
            listener.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
        for (ConnectorListener listener : listeners) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ConnectorListener listener : listeners) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        for (ConnectorListener listener : listeners) {
            listener.onActivityStopped(activity);
            if (startedActivities == 0) {
                listener.onAppSentToBackground(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        for (ConnectorListener listener : listeners) {
            listener.onActivitySaveInstanceState(activity, bundle);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the current one, so destroying an older
        // activity leaves a newer current one in place.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<Activity>(null);
        }
        for (ConnectorListener listener : listeners) {
            listener.onActivityDestroyed(activity);
        }
    }
}
