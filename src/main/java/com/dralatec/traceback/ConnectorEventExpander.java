package com.dralatec.traceback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a connector's own entries to each ad event before it is sent.
 */
public interface ConnectorEventExpander {

    void expand(JSONObject event) throws JSONException;
}
