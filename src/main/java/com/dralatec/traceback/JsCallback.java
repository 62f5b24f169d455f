package com.dralatec.traceback;

/**
 * Receives the result of a JavaScript call made in an ad's WebView, or the reason it failed.
 */
public interface JsCallback {

    void onResult(String result);

    void onError(String error);
}
