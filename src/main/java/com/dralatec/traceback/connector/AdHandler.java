package com.dralatec.traceback.connector;

/**
 * A handler of ads that follows the app's activities from the time its {@link HandlerGroup} starts it until the
 * group clears it; a connector may write its own and register it with {@link ConnectorEventHandler#registerHandler}.
 */
public abstract class AdHandler implements ConnectorListener {

    void start() {
        ActivityTracker.getInstance().addListener(this);
    }

    void stop() {
        ActivityTracker.getInstance().removeListener(this);
    }
}
