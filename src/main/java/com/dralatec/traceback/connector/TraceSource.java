package com.dralatec.traceback.connector;

import com.dralatec.traceback.OnValueReceivedListener;

import org.json.JSONObject;

/**
 * The JavaScript that the agent hands out to the connectors, built from the names it is given.
 */
public class TraceSource {

    /**
     * A script that keeps, under the reference name, a function that returns the ad's content nodes: the
     * nodes of the page's arrays whose names are given, separated by commas.
     */
    public String getUtilsJs(String adContentNodesArrayNames, String webViewRefName, OnValueReceivedListener listener) {
        StringBuilder arrays = new StringBuilder();
        for (String name : adContentNodesArrayNames.split(",")) {
            arrays.append(arrays.length() == 0 ? "" : ",").append("window[").append(JSONObject.quote(name.trim())).append("]||[]");
        }
        return "window[" + JSONObject.quote(webViewRefName) + "]={contentNodes:function(){return [].concat(" + arrays + ");}};";
    }

    /**
     * A script that keeps, under the reference name, the element of the given DOM id, or the whole document.
     */
    public String getWebViewJs(String webViewDomId, String webViewRefName, OnValueReceivedListener listener) {
        return "window[" + JSONObject.quote(webViewRefName) + "]=document.getElementById(" + JSONObject.quote(webViewDomId)
                + ")||document.documentElement;";
    }
}
