/*
 * Declares the connector side: reaching its DralatecConnector, context and agent, adding event
 * expanders, and registering frame listeners and local events. It also covers setting up and
 * clearing ad handlers for activities, window views and views, running SafeRunnables on the main
 * or connector thread, calling JavaScript, replacing view and media listeners, and reading objects
 * through FieldDefinitions. The deprecated listener setups stand beside the ad handler methods,
 * which take one listener per kind of container.
 */
package com.dralatec.traceback;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import org.json.JSONObject;

/**
 * What a connector offers to the agent and to its own ad-network code.
 */
public interface IConnectorAdListener {

    DralatecConnector getConnector();

    Context getContext();

    IAgent getAgent();

    /**
     * In AdEventSender, an expander that throws causes the event being built to be logged and
     * dropped, not sent.
     */
    void addEventExpander(ConnectorEventExpander expander);

    @Deprecated
    void setupActivityListener(JSONObject data);

    @Deprecated
    void removeActivityListener(JSONObject data);

    @Deprecated
    void setupWindowViewListener(JSONObject data);

    @Deprecated
    void removeWindowViewListener(JSONObject data);

    @Deprecated
    void setupViewListeners(JSONObject data);

    @Deprecated
    void setupViewListeners(JSONObject data, ViewFilter filter);

    @Deprecated
    void removeViewListeners(JSONObject data);

    void setupFrameListener(FrameListener frameListener);

    void removeFrameListener(FrameListener frameListener);

    /**
     * IActivityAdListener, IWindowViewAdListener and IViewAdListener declare the same eight
     * callbacks and differ only in what the container argument holds.
     */
    void setupActivityAdHandler(JSONObject json, IActivityAdListener listener);

    void clearActivityAdHandlers();

    void setupWindowViewAdHandler(JSONObject json, IWindowViewAdListener listener);

    void clearWindowViewAdHandlers();

    void setupViewAdsHandler(JSONObject json, IViewAdListener listener);

    void setupViewAdsHandler(JSONObject json, IViewAdListener listener, ViewFilter filter);

    void clearViewAdsHandlers();

    JSONObject getCurrentJson();

    void setCurrentJson(JSONObject json);

    void sendEvent(String event, JSONObject json);

    void registerForEvent(String eventName, LocalEvent localEvent);

    void registerForEventOnMainThread(String eventName, LocalEvent localEvent);

    /**
     * CallbackSafeRunnable is a SafeRunnable, so a failure inside its safeRun is logged instead of
     * thrown to the caller.
     */
    void onCallbackReceived(CallbackSafeRunnable event);

    void onCallbackReceived(CallbackSafeRunnable event, boolean postOnMainThread);

    void runOnMainThread(SafeRunnable safeRunnable);

    void postOnMainThread(SafeRunnable safeRunnable);

    void postDeplayedOnMainThread(SafeRunnable safeRunnable, long delay);

    void runOnConnectorThread(SafeRunnable safeRunnable);

    void postOnConnectorThread(SafeRunnable safeRunnable);

    void postDelayedOnConnectorThread(SafeRunnable safeRunnable, long delay);

    String getWebViewJs();

    /**
     * The JsCallback gets either onResult or onError; DralatecConnector.callJsFunction shows the
     * form used there, functionName(args) with the args written as JSON.
     */
    void callUtilsJsFunction(JsCallback callback, String functionName, Object... objects);

    void replaceOnClickListener(View view, View.OnClickListener onClickListener);

    void replaceOnTouchListener(View view, View.OnTouchListener onTouchListener);

    void replaceOnMediaCompletionListener(View view, MediaPlayer.OnCompletionListener onCompletionListener);

    void replaceOnMediaCompletionListener(MediaPlayer player, MediaPlayer.OnCompletionListener onCompletionListener);

    void replaceOnMediaPreparedListener(View view, MediaPlayer.OnPreparedListener onPreparedListener);

    <T> T getObject(Class expectedType, FieldDefinition fieldDefinition);

    <T> T getObject(Class expectedType, FieldDefinition fieldDefinition, T fallback);

    <T> T getObject(Class expectedType, Object expectedRoot, FieldDefinition fieldDefinition);

    <T> T getObject(Class expectedType, Object expectedRoot, FieldDefinition fieldDefinition, T fallback);
}
