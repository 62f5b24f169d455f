package com.dralatec.traceback.connector;

import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the errors of the agent and of the connectors to the registered {@link AdEventSender}, which sends
 * each as an error event.
 */
final class ErrorReporter {

    private static AdEventSender receiver;

    private ErrorReporter() {
    }

    static void register(AdEventSender adEventSender) {
        receiver = adEventSender;
    }

    static void report(String category, String action, String label, Throwable throwable, JSONObject json) {
        JSONObject error = json != null ? JsonUtils.copy(json, false) : new JSONObject();
        try {
            error.put("category", category);
            error.put("action", action);
            error.put("label", label);
            error.put("exception", String.valueOf(throwable));
        } catch (JSONException e) {
            LogUtils.LogError("ErrorReporter", e.toString());
        }
        if (receiver != null) {
            receiver.sendError(error);
        } else {
            LogUtils.LogError("ErrorReporter", error.toString());
        }
    }
}
