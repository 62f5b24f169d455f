package com.dralatec.traceback;

import android.content.BroadcastReceiver;

import org.json.JSONObject;

/**
 * A callback that a connector registers for a local event.
 */
public abstract class LocalEvent {

    /**
     * The connector's receiver; a callback registered with registerForEvent gets it before each call of {@link #onEvent}.
     */
    protected BroadcastReceiver broadcastReceiver;

    public abstract void onEvent(JSONObject eventJSON, Object... args);

    public void setBroadcastReceiver(BroadcastReceiver receiver) {
        this.broadcastReceiver = receiver;
    }
}
