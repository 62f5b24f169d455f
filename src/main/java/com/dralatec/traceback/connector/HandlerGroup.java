/*
 * Holds four lists of AdHandlers, one per kind, and three of the kinds can be cleared on their
 * own. Every add goes through start, which records the handler and starts it under the group's
 * lock. Activity handlers react directly to resume, pause and destroy. The view handlers scan
 * either the window views or the current activity on the main thread, and report each newly seen
 * view once.
 */
package com.dralatec.traceback.connector;

import android.app.Activity;
import android.view.View;
import android.view.inspector.WindowInspector;
import android.webkit.WebView;

import com.dralatec.traceback.IActivityAdListener;
import com.dralatec.traceback.IViewAdListener;
import com.dralatec.traceback.IWindowViewAdListener;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.ViewFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Keeps a connector's ad handlers, of each kind, and starts and clears them.
 */
final class HandlerGroup {

    private final List<AdHandler> handlers = new ArrayList<AdHandler>();
    private final List<AdHandler> activityHandlers = new ArrayList<AdHandler>();
    private final List<AdHandler> windowViewHandlers = new ArrayList<AdHandler>();
    private final List<AdHandler> viewHandlers = new ArrayList<AdHandler>();

    void addHandler(AdHandler adHandler) {
        start(handlers, adHandler);
    }

    /**
     * Calls the callbacks on each activity's resume and pause; an activity that holds a WebView is an ad, shown
     * when it resumes and closed when it is destroyed.
     */
    void setupActivityHandler(final JSONObject json, final IActivityAdListener listener, final ActivityCallbacks callbacks) {
        start(activityHandlers, new AdHandler() {
            @Override
            public void onActivityResumed(Activity activity) {
                callbacks.onActivityResumed(activity);
                // The WebView is looked up on every resume, so an activity that is resumed again
                // reports onAdDisplayed again.
                View webView = findWebView(activity);
                if (webView != null) {
                    listener.onAdDisplayed(json, webView, activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                callbacks.onActivityPaused(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // On destroy the callbacks are not called; only the ad close is reported, and only
                // if the activity still holds a WebView.
                View webView = findWebView(activity);
                if (webView != null) {
                    listener.onAdClosed(json, webView, activity);
                }
            }
        });
    }

    void clearActivityHandlers() {
        clear(activityHandlers);
    }

    /**
     * Tells the listener of each WebView in the app's windows, with the window's root view.
     */
    void setupWindowViewHandler(final JSONObject json, final IWindowViewAdListener listener) {
        start(windowViewHandlers, new ViewsAdHandler() {
            @Override
            void scan(Activity activity) {
                // The activity argument is not used here: every window is scanned, whichever
                // activity resumed.
                for (View window : WindowInspector.getGlobalWindowViews()) {
                    List<View> webViews = new ArrayList<View>();
                    ViewFinder.findViewsInView(window, WebView.class, true, false, null, webViews);
                    for (View webView : webViews) {
                        // Each resume rescans all windows, so isNew is what keeps a WebView from
                        // being reported twice.
                        if (isNew(webView)) {
                            listener.onViewAttached(json, webView, window);
                        }
                    }
                }
            }
        });
    }

    void clearWindowViewHandlers() {
        clear(windowViewHandlers);
    }

    void setupViewHandler(JSONObject json, IViewAdListener listener) {
        setupFilteredViewHandler(json, listener, null);
    }

    /**
     * Tells the listener of each ad view in the current activity: each view that the filter accepts, or each
     * WebView when there is no filter.
     */
    void setupFilteredViewHandler(final JSONObject json, final IViewAdListener listener, final ViewFilter filter) {
        start(viewHandlers, new ViewsAdHandler() {
            @Override
            void scan(Activity activity) {
                List<View> views = new ArrayList<View>();
                ViewFinder.findViewsInActivity(activity, filter == null ? WebView.class : View.class, Integer.MAX_VALUE, null, true, false, filter, views);
                for (View view : views) {
                    // A view seen in an earlier scan by this handler is skipped, so moving between
                    // activities does not report it again.
                    if (isNew(view)) {
                        listener.onViewAttached(json, view, activity);
                    }
                }
            }
        });
    }

    void clearViewHandlers() {
        clear(viewHandlers);
    }

    /**
     * Synchronized together with clear, and the handler is added before it starts, so a clear
     * running right after will find and stop it.
     */
    private synchronized void start(List<AdHandler> kind, AdHandler adHandler) {
        kind.add(adHandler);
        adHandler.start();
    }

    private synchronized void clear(List<AdHandler> kind) {
        for (AdHandler adHandler : kind) {
            adHandler.stop();
        }
        kind.clear();
    }

    private static View findWebView(Activity activity) {
        List<View> webViews = new ArrayList<View>();
        ViewFinder.findViewsInActivity(activity, WebView.class, Integer.MAX_VALUE, null, true, false, null, webViews);
        // Only the first WebView found counts; the result is null when the activity has none.
        return webViews.isEmpty() ? null : webViews.get(0);
    }

    /**
     * A handler that looks for ad views when it starts and when an activity resumes, on the main thread, and tells
     * of each view once.
     */
    private abstract static class ViewsAdHandler extends AdHandler {

        /**
         * Weakly keyed, so views of destroyed activities can still be collected; a view stays
         * reported for the handler's whole life, since stop does not empty the set.
         */
        private final Set<View> reported = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
        /**
         * Volatile because start and stop write it on the caller's thread, while the posted scans
         * read it on the main thread.
         */
        private volatile boolean started;

        @Override
        void start() {
            started = true;
            super.start();
            // Scans the current activity at once, so views already on screen are reported without
            // waiting for the next resume.
            onActivityResumed(ActivityTracker.getInstance().getCurrentActivity());
        }

        @Override
        void stop() {
            started = false;
            super.stop();
        }

        @Override
        public void onActivityResumed(final Activity activity) {
            // Posted so that the view tree is read on the main thread, after the current resume
            // call has returned.
            MainHandlerProvider.post(new SafeRunnable() {
                @Override
                public void safeRun() {
                    // Checked when the post runs, so a scan that was queued before stop does
                    // nothing.
                    if (started) {
                        scan(activity);
                    }
                }
            });
        }

        abstract void scan(Activity activity);

        boolean isNew(View view) {
            // Set.add returns false for a view already present, which makes this call both the
            // test and the record.
            return reported.add(view);
        }
    }
}
