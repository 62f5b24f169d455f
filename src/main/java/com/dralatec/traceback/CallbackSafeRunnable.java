package com.dralatec.traceback;

/**
 * A {@link SafeRunnable} that the agent runs to notify a connector of an event or data.
 */
public abstract class CallbackSafeRunnable extends SafeRunnable {
}
