package com.dralatec.traceback;

/**
 * A JavaScript context that the agent creates for a connector.
 */
public interface JsContext {
}
