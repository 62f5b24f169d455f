package com.dralatec.traceback.connector;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.ConnectorEventExpander;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.IActivityAdListener;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IConnectorAdListener;
import com.dralatec.traceback.IViewAdListener;
import com.dralatec.traceback.IWindowViewAdListener;
import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.ViewFilter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Define all the methods your Agent can use through the Connector
 */
public abstract class ConnectorEventHandler extends LocalEventConsts implements IConnectorAdListener, ConnectorListener {

    /**
     * Key used to decode the obfuscated string constants.
     */
    private static long stringKey = -907996496979438479L;

    private AdEventSender adEventSender;

    private DralatecConnector connector;

    private HandlerGroup handlerGroup;

    private JSONObject currentJson;

    /**
     * key: event name, value: LocalEvent
     */
    Map<String, LocalEvent> registeredEvents;

    protected ConnectorEventHandler(DralatecConnector connector) {
        this.connector = connector;
        this.adEventSender = connector.getAgent().getAdEventSender();
        registeredEvents = new HashMap<String, LocalEvent>();
        handlerGroup = new HandlerGroup();

        ActivityTracker.getInstance().addListener(this);

        setupListeners();
        register();
    }

    protected final void registerHandler(AdHandler adHandler) {
        handlerGroup.addHandler(adHandler);
    }

    /**
     * Helper to get the DralatecConnector
     */
    @Override
    public DralatecConnector getConnector() {
        return connector;
    }

    /**
     * Helper to get the context of the SDK
     */
    @Override
    public Context getContext() {
        return getConnector().getContext();
    }

    /**
     * Returns the agent.
     */
    @Override
    public IAgent getAgent() {
        return getConnector().getAgent();
    }

    /**
     * Add a ConnectorEventExpander to the ConnectorEventHandler
     * @param expander the expander you want to add
     */
    @Override
    public void addEventExpander(ConnectorEventExpander expander) {
        getAgent().getAdEventSender().addEventExpander(expander);
    }

    /**
     * Registers an extra activity listener.
     *
     * @Deprecated Use {@link #setupActivityAdHandler(org.json.JSONObject, com.dralatec.traceback.IActivityAdListener)}
     * @param data json containing listener name
     */
    @Override
    @Deprecated
    public void setupActivityListener(JSONObject data) {
        final String eventName = data.optString(decrypt("").intern());
        setupActivityAdHandler(data, new IActivityAdListener() {

            @Override
            public void onAdClicked(JSONObject json, Object webViewObject, Object event, Object activity) {
                WebView web = (WebView) webViewObject;
                Activity act = (Activity) activity;

                LocalEvent localEvent = registeredEvents.get(EVENT_INTG_AD_CLICKED + decrypt("").intern() + eventName);
                if (localEvent != null) {
                    localEvent.onEvent(json, web, event, act);
                }
            }

            @Override
            public void onAdClickedFromJs(JSONObject json, Object webViewObject, Object event, Object activity) {
                WebView web = (WebView) webViewObject;
                Activity act = (Activity) activity;

                LocalEvent localEvent = registeredEvents.get(EVENT_INTG_AD_CLICKED + decrypt("").intern() + eventName);
                if (localEvent != null) {
                    localEvent.onEvent(json, web, event, act);
                }
            }

            @Override
            public void onAdClosed(JSONObject json, Object webViewObject, Object activity) {
                WebView web = (WebView) webViewObject;
                Activity act = (Activity) activity;

                LocalEvent localEvent = registeredEvents.get(EVENT_INTG_AD_CLOSED + decrypt("").intern() + eventName);
                if (localEvent != null) {
                    localEvent.onEvent(json, web, act);
                }
            }

            @Override
            public void onAdDisplayed(JSONObject json, Object webViewObject, Object activity) {
                WebView web = (WebView) webViewObject;
                Activity act = (Activity) activity;

                LocalEvent localEvent = registeredEvents.get(EVENT_INTG_AD_DISPLAYED + decrypt("").intern() + eventName);
                if (localEvent != null) {
                    localEvent.onEvent(json, web, act);
                }
            }

            @Override
            public void onAdDisplayedExtra(JSONObject json, Object webViewObject, Object activity) {
                WebView web = (WebView) webViewObject;
                Activity act = (Activity) activity;

                LocalEvent localEvent = registeredEvents.get(EVENT_INTG_AD_DISPLAYED_EXTRA + decrypt("").intern() + eventName);
                if (localEvent != null) {
                    localEvent.onEvent(json, web, act);
                }
            }

            @Override
            public void onCustomEvent(JSONObject json, Object webViewObject, Object activity) {
                WebView web = (WebView) webViewObject;
                Activity act = (Activity) activity;

                LocalEvent localEvent = registeredEvents.get(EVENT_CUSTOM + decrypt("").intern() + eventName);
                if (localEvent != null) {
                    localEvent.onEvent(json, web, act);
                }
            }

            @Override
            public void onViewAttached(JSONObject json, Object webViewObject, Object activity) {
                WebView web = (WebView) webViewObject;
                Activity act = (Activity) activity;

                LocalEvent localEvent = registeredEvents.get(EVENT_INTG_WEBVIEW_ATTACHED + decrypt("").intern() + eventName);
                if (localEvent != null) {
                    localEvent.onEvent(json, web, act);
                }
            }

            @Override
            public void onWebChromeClientEvent(JSONObject json, Object webViewObject, Object event, Object activity) {
                WebView web = (WebView) webViewObject;
                Activity act = (Activity) activity;

                LocalEvent localEvent = registeredEvents.get(EVENT_WEB_CHROME_CLIENT + decrypt("").intern() + eventName);
                if (localEvent != null) {
                    localEvent.onEvent(json, web, event, act);
                }
            }
        });
    }

    /**
     * Removes registered activity listeners.
     *
     * @Deprecated Use {@link #clearActivityAdHandlers()}
     * @param data json containing listener name
     */
    @Override
    @Deprecated
    public void removeActivityListener(JSONObject data) {
        clearActivityAdHandlers();
    }

    /**
     * Registers an extra window view listener.
     *
     * @Deprecated Use {@link #setupWindowViewAdHandler(org.json.JSONObject, com.dralatec.traceback.IWindowViewAdListener)}
     * @param data json containing listener name
     */
    @Override
    @Deprecated
    public void setupWindowViewListener(JSONObject data) {
        final String eventName = data.optString(decrypt("").intern());
        setupWindowViewAdHandler(data, new IWindowViewAdListener() {

            @Override
            public void onAdClicked(JSONObject json, Object webViewObject, Object event, Object windowView) {
                WebView web = (WebView) webViewObject;
                View window = (View) windowView;

                LocalEvent localEvent = registeredEvents.get(EVENT_INTG_AD_CLICKED + decrypt("").intern() + eventName);
                if (localEvent != null) {
                    localEvent.onEvent(json, web, event, window);
                }
            }

            @Override
            public void onAdClickedFromJs(JSONObject json, Object webViewObject, Object event, Object windowView) {
                WebView web = (WebView) webViewObject;
                View window = (View) windowView;

                LocalEvent localEvent = registeredEvents.get(EVENT_INTG_AD_CLICKED + decrypt("").intern() + eventName);
                if (localEvent != null) {
                    localEvent.onEvent(json, web, event, window);
                }
            }

            @Override
            public void onAdClosed(JSONObject json, Object webViewObject, Object windowView) {
                WebView web = (WebView) webViewObject;
                View window = (View) windowView;

                LocalEvent localEvent = registeredEvents.get(EVENT_INTG_AD_CLOSED + decrypt("").intern() + eventName);
                if (localEvent != null) {
                    localEvent.onEvent(json, web, window);
                }
            }

            @Override
            public void onAdDisplayed(JSONObject json, Object webViewObject, Object windowView) {
                WebView web = (WebView) webViewObject;
                View window = (View) windowView;

                LocalEvent localEvent = registeredEvents.get(EVENT_INTG_AD_DISPLAYED + decrypt("").intern() + eventName);
                if (localEvent != null) {
                    localEvent.onEvent(json, web, window);
                }
            }

            @Override
            public void onAdDisplayedExtra(JSONObject json, Object webViewObject, Object windowView) {
                WebView web = (WebView) webViewObject;
                View window = (View) windowView;

                LocalEvent localEvent = registeredEvents.get(EVENT_INTG_AD_DISPLAYED_EXTRA + decrypt("").intern() + eventName);
                if (localEvent != null) {
                    localEvent.onEvent(json, web, window);
                }
            }

            @Override
            public void onCustomEvent(JSONObject json, Object webViewObject, Object windowView) {
                WebView web = (WebView) webViewObject;
                View window = (View) windowView;

                LocalEvent localEvent = registeredEvents.get(EVENT_CUSTOM + decrypt("").intern() + eventName);
                if (localEvent != null) {
                    localEvent.onEvent(json, web, window);
                }
            }

            @Override
            public void onViewAttached(JSONObject json, Object webViewObject, Object windowView) {
                WebView web = (WebView) webViewObject;
                View window = (View) windowView;

                LocalEvent localEvent = registeredEvents.get(EVENT_INTG_WEBVIEW_ATTACHED + decrypt("").intern() + eventName);
                if (localEvent != null) {
                    localEvent.onEvent(json, web, window);
                }
            }

            @Override
            public void onWebChromeClientEvent(JSONObject json, Object webViewObject, Object event, Object windowView) {
                WebView web = (WebView) webViewObject;
                View window = (View) windowView;

                LocalEvent localEvent = registeredEvents.get(EVENT_WEB_CHROME_CLIENT + decrypt("").intern() + eventName);
                if (localEvent != null) {
                    localEvent.onEvent(json, web, event, window);
                }
            }
        });
    }

    /**
     * Removes registered window view listeners.
     *
     * @Deprecated Use {@link #clearWindowViewAdHandlers()}
     * @param data json containing listener name
     */
    @Override
    @Deprecated
    public void removeWindowViewListener(JSONObject data) {
        clearWindowViewAdHandlers();
    }

    /**
     * Registers an extra view listeners.
     *
     * @Deprecated
     * @see #setupViewListeners
     * @param data json containing listener name
     */
    @Override
    @Deprecated
    public void setupViewListeners(JSONObject data) {
        setupViewListeners(data, null);
    }

    /**
     * Registers an extra view listeners.
     *
     * @Deprecated Use {@link #setupViewAdsHandler(org.json.JSONObject, com.dralatec.traceback.IViewAdListener, com.dralatec.traceback.ViewFilter)}
     * @param data json containing listener name
     */
    @Override
    @Deprecated
    public void setupViewListeners(JSONObject data, ViewFilter filter) {
        final String eventName = data.optString(decrypt("").intern());
        setupViewAdsHandler(data, new IViewAdListener() {

            @Override
            public void onAdClicked(JSONObject json, Object viewObject, Object event, Object activity) {
                View view = (View) viewObject;
                Activity act = (Activity) activity;

                LocalEvent localEvent = registeredEvents.get(EVENT_INTG_AD_CLICKED + decrypt("").intern() + eventName);
                if (localEvent != null) {
                    localEvent.onEvent(json, view, event, act);
                }
            }

            @Override
            public void onAdClickedFromJs(JSONObject json, Object viewObject, Object event, Object activity) {
                View view = (View) viewObject;
                Activity act = (Activity) activity;

                LocalEvent localEvent = registeredEvents.get(EVENT_INTG_AD_CLICKED + decrypt("").intern() + eventName);
                if (localEvent != null) {
                    localEvent.onEvent(json, view, event, act);
                }
            }

            @Override
            public void onAdClosed(JSONObject json, Object viewObject, Object activity) {
                View view = (View) viewObject;
                Activity act = (Activity) activity;

                LocalEvent localEvent = registeredEvents.get(EVENT_INTG_AD_CLOSED + decrypt("").intern() + eventName);
                if (localEvent != null) {
                    localEvent.onEvent(json, view, act);
                }
            }

            @Override
            public void onAdDisplayed(JSONObject json, Object viewObject, Object activity) {
                View view = (View) viewObject;
                Activity act = (Activity) activity;

                LocalEvent localEvent = registeredEvents.get(EVENT_INTG_AD_DISPLAYED + decrypt("").intern() + eventName);
                if (localEvent != null) {
                    localEvent.onEvent(json, view, act);
                }
            }

            @Override
            public void onAdDisplayedExtra(JSONObject json, Object viewObject, Object activity) {
                View view = (View) viewObject;
                Activity act = (Activity) activity;

                LocalEvent localEvent = registeredEvents.get(EVENT_INTG_AD_DISPLAYED_EXTRA + decrypt("").intern() + eventName);
                if (localEvent != null) {
                    localEvent.onEvent(json, view, act);
                }
            }

            @Override
            public void onCustomEvent(JSONObject json, Object viewObject, Object activity) {
                View view = (View) viewObject;
                Activity act = (Activity) activity;

                LocalEvent localEvent = registeredEvents.get(EVENT_CUSTOM + decrypt("").intern() + eventName);
                if (localEvent != null) {
                    localEvent.onEvent(json, view, act);
                }
            }

            @Override
            public void onViewAttached(JSONObject json, Object viewObject, Object activity) {
                View view = (View) viewObject;
                Activity act = (Activity) activity;

                LocalEvent localEvent = registeredEvents.get(EVENT_INTG_WEBVIEW_ATTACHED + decrypt("").intern() + eventName);
                if (localEvent != null) {
                    localEvent.onEvent(json, view, act);
                }
            }

            @Override
            public void onWebChromeClientEvent(JSONObject json, Object viewObject, Object event, Object activity) {
                View view = (View) viewObject;
                Activity act = (Activity) activity;

                LocalEvent localEvent = registeredEvents.get(EVENT_WEB_CHROME_CLIENT + decrypt("").intern() + eventName);
                if (localEvent != null) {
                    localEvent.onEvent(json, view, event, act);
                }
            }
        }, filter);
    }

    /**
     * Removes registered view listeners.
     *
     * @Deprecated Use {@link #clearViewAdsHandlers()}
     * @param data json containing listener name
     */
    @Override
    @Deprecated
    public void removeViewListeners(JSONObject data) {
        clearViewAdsHandlers();
    }

    /**
     * Sets up a frame listener.
     *
     * @see FrameListener
     * @param frameListener the listener
     */
    @Override
    public void setupFrameListener(FrameListener frameListener) {
        getAgent().setupFrameListener(frameListener);
    }

    /**
     * Removes a frame listener.
     *
     * @see FrameListener
     * @param frameListener the listener
     */
    @Override
    public void removeFrameListener(FrameListener frameListener) {
        getAgent().removeFrameListener(frameListener);
    }

    @Override
    public void setupActivityAdHandler(JSONObject json, IActivityAdListener listener) {
        handlerGroup.setupActivityHandler(json, listener, new ActivityCallbacks() {

            @Override
            public void onActivityResumed(Activity activity) {
                sendEvent(EVENT_ACT_RESUMED, createActivityJson(activity));
            }

            @Override
            public void onActivityPaused(Activity activity) {
                sendEvent(EVENT_ACT_PAUSED, createActivityJson(activity));
            }
        });
    }

    @Override
    public void clearActivityAdHandlers() {
        handlerGroup.clearActivityHandlers();
    }

    @Override
    public void setupWindowViewAdHandler(JSONObject json, IWindowViewAdListener listener) {
        handlerGroup.setupWindowViewHandler(json, listener);
    }

    @Override
    public void clearWindowViewAdHandlers() {
        handlerGroup.clearWindowViewHandlers();
    }

    @Override
    public void setupViewAdsHandler(JSONObject json, IViewAdListener listener) {
        handlerGroup.setupViewHandler(json, listener);
    }

    @Override
    public void setupViewAdsHandler(JSONObject json, IViewAdListener listener, ViewFilter filter) {
        handlerGroup.setupFilteredViewHandler(json, listener, filter);
    }

    @Override
    public void clearViewAdsHandlers() {
        handlerGroup.clearViewHandlers();
    }

    @Override
    public JSONObject getCurrentJson() {
        return getAgent().copyJSONObject(currentJson);
    }

    @Override
    public void setCurrentJson(JSONObject json) {
        currentJson = getAgent().copyJSONObject(json, true);
    }

    @Override
    public void sendEvent(String event, JSONObject json) {
        JSONObject actual = getAgent().copyJSONObject(json);

        if(event.equals(EventNames.RESET)) {
            adEventSender.reset();
        } else if (event.equals(EventNames.AD_DISPLAYED)) {
            adEventSender.sendAdDisplayed(actual);
        } else if (event.equals(EventNames.AD_CLICKED)) {
            adEventSender.sendAdClicked(actual);
        } else if (event.equals(EventNames.AD_CLOSED)) {
            adEventSender.sendAdClosed(actual);
        } else if (event.equals(EventNames.AD_LOADED)) {
            adEventSender.sendAdLoaded(actual);
        } else if (event.equals(EventNames.AD_LOAD_FAILED)) {
            adEventSender.sendAdLoadFailed(actual);
        } else if (event.equals(EventNames.AD_REQUESTED)) {
            adEventSender.sendAdRequested(actual);
        } else if (event.equals(EventNames.AD_REWARDED)) {
            adEventSender.sendAdRewarded(actual);
        } else if (event.equals(EventNames.AD_IMPRESSION)) {
            adEventSender.sendAdImpression(actual);
        } else if (event.equals(EventNames.AD_EXPIRED)) {
            adEventSender.sendAdExpired(actual);
        } else if (event.equals(EventNames.AD_CLICKED_FROM_JS)) {
            adEventSender.sendAdClickedFromJs(actual);
        } else if (event.equals(EventNames.AD_DISPLAYED_EXTRA)) {
            adEventSender.sendAdDisplayedExtra(actual);
        } else if (event.equals(EventNames.VIDEO_STARTED)) {
            adEventSender.sendVideoStarted(actual);
        } else if (event.equals(EventNames.VIDEO_COMPLETED)) {
            adEventSender.sendVideoCompleted(actual);
        } else if (event.equals(EventNames.VIDEO_SKIPPED)) {
            adEventSender.sendVideoSkipped(actual);
        } else if (event.equals(EventNames.VIDEO_PAUSED)) {
            adEventSender.sendVideoPaused(actual);
        } else if (event.equals(EventNames.VIDEO_RESUMED)) {
            adEventSender.sendVideoResumed(actual);
        } else if (event.equals(EventNames.ACT_RESUMED)) {
            adEventSender.sendActivityResumed(actual);
        } else if (event.equals(EventNames.ACT_PAUSED)) {
            adEventSender.sendActivityPaused(actual);
        } else if (event.equals(EventNames.WEBVIEW_ATTACHED)) {
            adEventSender.sendWebViewAttached(actual);
        } else if (event.equals(EventNames.WEB_CHROME_CLIENT)) {
            adEventSender.sendWebChromeClientEvent(actual);
        } else if (event.equals(EventNames.CUSTOM)) {
            adEventSender.sendCustomEvent(actual);
        } else if (event.equals(EventNames.REDIRECT)) {
            adEventSender.sendRedirect(actual);
        } else if (event.equals(EventNames.INSTALL)) {
            adEventSender.sendInstall(actual);
        } else if (event.equals(EventNames.ERROR)) {
            adEventSender.sendError(actual);
        } else if (event.equals(EventNames.DEBUG_INFO)) {
            adEventSender.sendDebugInfo(actual);
        }
    }

    /**
     * Registers to a local ad event; use
     * {@link #registerForEventOnMainThread(String, LocalEvent)
     * registerForEventOnMainThread} if you want the callback to get called on
     * the main thread.
     *
     * @param eventName the name of the event to register for
     * @param localEvent the event you want to run once it's received
     */
    @Override
    public void registerForEvent(String eventName, final LocalEvent localEvent) {
        registerForEventOnMainThread(eventName, new LocalEvent() {

            @Override
            public void onEvent(final JSONObject eventJSON, final Object... args) {
                localEvent.setBroadcastReceiver(getBroadcastReceiver());
                getAgent().getConnectorHandler().post(new SafeRunnable() {

                    @Override
                    public void safeRun() {
                        localEvent.onEvent(eventJSON, args);
                    }
                });
            }
        });
    }

    /**
     * Registers a callback that'll get called for a {@link LocalEvent
     * LocalEvent} on the main thread.
     *
     * @param eventName the name of the event to register for
     * @param localEvent the event you want to run once it's received
     */
    @Override
    public synchronized void registerForEventOnMainThread(String eventName, LocalEvent localEvent) {
        registeredEvents.put(eventName, localEvent);
    }

    /**
     * unregister from all the events
     */
    public synchronized void unregisterFromAllEvents() {
        registeredEvents.clear();
        ActivityTracker.getInstance().removeListener(this);
    }

    /**
     * Used by Agent as an execution hint for notifying agent about certain events/data.
     *
     * @param event the CallbackSafeRunnable you'd like to post to the agent for notification.
     */
    @Override
    public void onCallbackReceived(CallbackSafeRunnable event) {
        this.onCallbackReceived(event, false);
    }

    /**
     * Posts the event to the connector thread, optionally passing through the main thread first.
     * @param event the event
     * @param postOnMainThread should the event be posted to the main thread?
     */
    @Override
    public void onCallbackReceived(final CallbackSafeRunnable event, boolean postOnMainThread){
        try {
            if (postOnMainThread) {
                postOnMainThread(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        postOnConnectorThread(event);
                    }
                });
            } else {
                postOnConnectorThread(event);
            }
        } catch (Throwable throwable){
            // failures while posting are ignored
        }
    }

    /**
     * runs the {@link SafeRunnable SafeRunnable} in the main thread.
     * @param safeRunnable the runnable you want to run
     */
    @Override
    public void runOnMainThread(SafeRunnable safeRunnable) {
        MainHandlerProvider.runOnMain(safeRunnable);
    }

    /**
     * posts the {@link SafeRunnable SafeRunnable} in the main thread.
     * @param safeRunnable the runnable you want to run
     */
    @Override
    public void postOnMainThread(SafeRunnable safeRunnable) {
        MainHandlerProvider.post(safeRunnable);
    }

    /**
     * posts the {@link SafeRunnable SafeRunnable} in the main thread, with
     * a delay.
     * @param safeRunnable the runnable you want to run
     * @param delay the delay
     */
    @Override
    public void postDeplayedOnMainThread(SafeRunnable safeRunnable, long delay) {
        MainHandlerProvider.postDelayed(safeRunnable, delay);
    }

    /**
     * runs the {@link SafeRunnable SafeRunnable} in the connector thread.
     * @param safeRunnable the runnable you want to run
     */
    @Override
    public void runOnConnectorThread(SafeRunnable safeRunnable) {
        if (Looper.myLooper() != getAgent().getConnectorHandler().getLooper()) {
            postOnConnectorThread(safeRunnable);
        } else {
            safeRunnable.run();
        }
    }

    /**
     * posts the {@link SafeRunnable SafeRunnable} in the connector thread.
     * @param safeRunnable the runnable you want to run
     */
    @Override
    public void postOnConnectorThread(SafeRunnable safeRunnable) {
        getAgent().getConnectorHandler().post(safeRunnable);
    }

    /**
     * posts the {@link SafeRunnable SafeRunnable} in the connector thread, with
     * a given delay.
     * @param safeRunnable the runnable you want to run
     * @param delay the delay
     */
    @Override
    public void postDelayedOnConnectorThread(SafeRunnable safeRunnable, long delay) {
        getAgent().getConnectorHandler().postDelayed(safeRunnable, delay);
    }

    @Override
    public String getWebViewJs() {
        return getConnector().getWebViewScript();
    }

    @Override
    public void callUtilsJsFunction(final JsCallback callback, String functionName, Object... objects) {
        getConnector().callJsFunction(new JsCallback() {
            @Override
            public void onResult(final String result) {
                postOnConnectorThread(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        callback.onResult(result);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                postOnConnectorThread(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        callback.onError(error);
                    }
                });
            }
        }, functionName, objects);
    }

    @Override
    public void replaceOnClickListener(final View view, final View.OnClickListener onClickListener) {
        runOnMainThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                getAgent().replaceOnClickListener(view, new View.OnClickListener() {
                    @Override
                    public void onClick(final View clickedView) {
                        postOnConnectorThread(new SafeRunnable() {
                            @Override
                            public void safeRun() {
                                onClickListener.onClick(clickedView);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void replaceOnTouchListener(final View view, final View.OnTouchListener onTouchListener) {
        runOnMainThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                getAgent().replaceOnTouchListener(view, new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(final View touchedView, final MotionEvent event) {
                        postOnConnectorThread(new SafeRunnable() {
                            @Override
                            public void safeRun() {
                                onTouchListener.onTouch(touchedView, event);
                            }
                        });

                        return false;
                    }
                });
            }
        });
    }

    @Override
    public void replaceOnMediaCompletionListener(final View view, final MediaPlayer.OnCompletionListener onCompletionListener) {
        runOnMainThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                getAgent().replaceOnMediaCompletionListener(view, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(final MediaPlayer mediaPlayer) {
                        postOnConnectorThread(new SafeRunnable() {
                            @Override
                            public void safeRun() {
                                onCompletionListener.onCompletion(mediaPlayer);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void replaceOnMediaCompletionListener(final MediaPlayer player, final MediaPlayer.OnCompletionListener onCompletionListener) {
        runOnMainThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                getAgent().replaceOnMediaCompletionListener(player, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(final MediaPlayer mediaPlayer) {
                        postOnConnectorThread(new SafeRunnable() {
                            @Override
                            public void safeRun() {
                                onCompletionListener.onCompletion(mediaPlayer);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void replaceOnMediaPreparedListener(final View view, final MediaPlayer.OnPreparedListener onPreparedListener) {
        runOnMainThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                getAgent().replaceOnMediaPreparedListener(view, new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final MediaPlayer mediaPlayer) {
                        postOnConnectorThread(new SafeRunnable() {
                            @Override
                            public void safeRun() {
                                onPreparedListener.onPrepared(mediaPlayer);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Looks up an object of the given type through the agent.
     *
     * @param expectedType the type of the object to find
     * @param fieldDefinition the field definition object (contains the destination and source paths)
     * @param <T> the type of the object to find
     *
     * @return the object if found, null otherwise
     */
    @Override
    public <T> T getObject(final Class expectedType, final FieldDefinition fieldDefinition) {
        return (T) getObject(expectedType, fieldDefinition, (Object) null);
    }

    /**
     * Looks up an object of the given type through the agent.
     *
     * @param expectedType the type of the object to find
     * @param fieldDefinition the field definition object (contains the destination and source paths)
     * @param fallback the fallback value, in case the value hasn't been found
     * @param <T> the type of the object to find
     *
     * @return the object if found, the fallback otherwise
     */
    @Override
    public <T> T getObject(final Class expectedType, final FieldDefinition fieldDefinition, T fallback) {
        return getObject(expectedType, null, fieldDefinition, fallback);
    }

    /**
     * Looks up an object of the given type through the agent.
     *
     * @param expectedType the type to look for
     * @param expectedRoot the root object to search for the field
     * @param fieldDefinition the field definition object (contains the destination and source paths)
     * @param <T> the type of the object to find
     *
     * @return the object if found, null otherwise
     */
    @Override
    public <T> T getObject(final Class expectedType, final Object expectedRoot, final FieldDefinition fieldDefinition) {
        return getObject(expectedType, expectedRoot, fieldDefinition, null);
    }

    /**
     * Looks up an object of the given type through the agent. Errors are reported to the agent.
     *
     * @param expectedType the type to look for
     * @param expectedRoot the root object to search for the field
     * @param fieldDefinition the field definition object (contains the destination and source paths)
     * @param fallback the fallback value, returned when the lookup fails
     * @param <T> the type of the object to find
     *
     * @return the object found by the agent, the fallback if the lookup failed
     */
    @Override
    public <T> T getObject(Class expectedType, Object expectedRoot, FieldDefinition fieldDefinition, T fallback) {
        try {
            return getAgent().getObject(expectedType, expectedRoot, fieldDefinition, fallback);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(
                    decrypt("").intern(),
                    decrypt("").intern() + fieldDefinition.getTypeToFind() + decrypt("").intern() + expectedType + decrypt("").intern(),
                    getConnector().getConnectorDisplayName(),
                    e
            );
            return fallback;
        }
    }

    private void dispatchActivityEvent(String event, Activity activity, Bundle bundle) {
        LocalEvent localEvent = registeredEvents.get(event);
        if (localEvent != null) {
            localEvent.onEvent(new JSONObject(), activity, bundle);
        }
    }

    @Override
    public void onAppSentToBackground(Activity activity) {
        dispatchActivityEvent(EVENT_APP_TO_BACKGROUND, activity, null);
    }

    @Override
    public void onAppReturnedToForeground(Activity activity) {
        dispatchActivityEvent(EVENT_APP_TO_FOREGROUND, activity, null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        dispatchActivityEvent(EVENT_ACTIVITY_CREATED, activity, bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        dispatchActivityEvent(EVENT_ACTIVITY_STARTED, activity, null);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        dispatchActivityEvent(EVENT_ACTIVITY_RESUMED, activity, null);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        dispatchActivityEvent(EVENT_ACTIVITY_PAUSED, activity, null);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        dispatchActivityEvent(EVENT_ACTIVITY_STOPPED, activity, null);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        dispatchActivityEvent(EVENT_ACTIVITY_SAVE_INSTANCE_STATE, activity, bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        dispatchActivityEvent(EVENT_ACTIVITY_DESTROYED, activity, null);
    }

    /**
     * Creates a json object with the connector details and the activity name
     */
    private JSONObject createActivityJson(Activity activity) {
        JSONObject json = new JSONObject();

        try {
            json.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            json.put(EVENT_KEY_IV, getConnector().getConnectorVersion());
            json.put(EVENT_KEY_SIV, getConnector().getFullSdkVersion());
            json.put(decrypt("").intern(), activity.getClass().getName());
        } catch (JSONException e) {
            LogUtils.LogError(decrypt("").intern(), decrypt("").intern());
        }

        return json;

    }

    /**
     * Decodes an obfuscated string constant; the first four decoded chars form the mask.
     */
    private static String decrypt(String encoded) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        char[] decoded = StringCipher.decode(stringKey, chars);
        for (int i = 4; i < decoded.length; i++) {
            decoded[i] = (char) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * stringKey);
        }
        return new String(decoded, 4, decoded.length - 4);
    }
}
