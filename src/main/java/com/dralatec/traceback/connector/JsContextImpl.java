package com.dralatec.traceback.connector;

import com.dralatec.traceback.JsContext;

/**
 * The JavaScript context that the agent creates: the agent's hold on the app and the polling interval.
 */
final class JsContextImpl implements JsContext {

    private final ContextBridge contextBridge;
    private final String pollingInterval;

    JsContextImpl(ContextBridge contextBridge, String pollingInterval) {
        this.contextBridge = contextBridge;
        this.pollingInterval = pollingInterval;
    }
}
