/*
 * Builds new JSONObjects by copying keys one by one, recursing into nested objects and arrays for
 * deep copies; it also builds the flat touch payload.
 */
package com.dralatec.traceback.connector;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Copies of JSON objects, and the touch JSON.
 */
final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * A copy of the object (null stays null); a deep copy also copies the nested objects and arrays.
     */
    static JSONObject copy(JSONObject json, boolean deepCopy) {
        if (json == null) {
            return null;
        }
        JSONObject copy = new JSONObject();
        copyEntries(json, copy, deepCopy);
        return copy;
    }

    /**
     * Puts each key of from into to, overwriting any key already there; a shallow copy shares its
     * nested objects and arrays with the source.
     */
    static void copyEntries(JSONObject from, JSONObject to, boolean deepCopy) {
        try {
            for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String key = keys.next();
                to.put(key, deepCopy ? copyValue(from.get(key)) : from.get(key));
            }
        } catch (JSONException e) {
            // Wrapped as unchecked so that callers need no JSONException handling; on failure, the
            // entries already put stay in to.
            throw new IllegalStateException(e);
        }
    }

    private static Object copyValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return copy((JSONObject) value, true);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            JSONArray copy = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                copy.put(copyValue(array.get(i)));
            }
            return copy;
        }
        // Strings, numbers, booleans and JSONObject.NULL are returned as they are, without
        // copying.
        return value;
    }

    static JSONObject createTouchJson(String viewName, String detail, float x, float y) {
        JSONObject json = new JSONObject();
        try {
            json.put("view", viewName);
            json.put("detail", detail);
            json.put("x", x);
            json.put("y", y);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
