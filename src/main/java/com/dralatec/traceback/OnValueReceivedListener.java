package com.dralatec.traceback;

/**
 * Listener that a connector hands in with the agent's scripts.
 */
public interface OnValueReceivedListener {
}
