package com.dralatec.traceback.connector;

import android.content.pm.ApplicationInfo;

/**
 * Tells whether the agent runs in a production build of the app, that is, one that is not debuggable.
 */
final class Prode {

    private Prode() {
    }

    static boolean isProduction() {
        return ContextBridge.appContext != null && (ContextBridge.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
