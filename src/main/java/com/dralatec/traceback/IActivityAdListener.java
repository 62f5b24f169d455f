package com.dralatec.traceback;

import org.json.JSONObject;

/**
 * Receives the callbacks of an ad shown in its own activity; the container is the activity that holds the ad view.
 */
public interface IActivityAdListener {

    void onAdClicked(JSONObject json, Object view, Object event, Object container);

    void onAdClickedFromJs(JSONObject json, Object view, Object event, Object container);

    void onAdClosed(JSONObject json, Object view, Object container);

    void onAdDisplayed(JSONObject json, Object view, Object container);

    void onAdDisplayedExtra(JSONObject json, Object view, Object container);

    void onCustomEvent(JSONObject json, Object view, Object container);

    void onViewAttached(JSONObject json, Object view, Object container);

    void onWebChromeClientEvent(JSONObject json, Object view, Object event, Object container);
}
