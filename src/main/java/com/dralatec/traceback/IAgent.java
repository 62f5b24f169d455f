/*
 * Declares the services a connector gets from the agent: shutdown, an AdEventSender for events,
 * frame listeners, finding the current activity and its ad WebView, JSON copying, reflective field
 * and object searches, replacing view and media listeners, error reporting, scripts for WebViews,
 * and the main and connector handlers. DralatecConnector uses getWebViewJs, getMainHandler,
 * getCurrentActivity and getAdWebViewFromActivity to run JavaScript in an ad WebView.
 */
package com.dralatec.traceback;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.connector.AdEventSender;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;

/**
 * What the agent offers to the connectors.
 */
public interface IAgent {

    void shutdown();

    /**
     * The sender that connectors queue ad events with; its send methods return at once and build
     * and post each event on the handler it was given.
     */
    AdEventSender getAdEventSender();

    /**
     * Pairs with removeFrameListener; a listener added here gets each frame time in nanoseconds,
     * as FrameListener declares.
     */
    void setupFrameListener(FrameListener listener);

    void removeFrameListener(FrameListener listener);

    /**
     * Deprecated, yet DralatecConnector.callJsFunction still uses it to pick the activity whose ad
     * WebView is searched.
     */
    @Deprecated
    Activity getCurrentActivity();

    /**
     * DralatecConnector calls this with Integer.MAX_VALUE and a null idPart, and takes a null
     * result to mean the activity holds no ad WebView.
     */
    WebView getAdWebViewFromActivity(Activity activity, int maxRadius, String idPart);

    JSONObject copyJSONObject(JSONObject jsonObject);

    JSONObject copyJSONObject(JSONObject jsonObject, boolean deepCopy);

    void copyJSONEntries(JSONObject fromObject, JSONObject toObject);

    void copyJSONEntries(JSONObject fromObject, JSONObject toObject, boolean deepCopy);

    String extractPackageNameFromString(String text);

    String getFirstString(Object obj, String fieldName);

    String getFirstString(Class clazz, String fieldName);

    Field getFirstFieldWithPrefix(Class clazz, String simpleName);

    <T> Field getFirstFieldOfType(Object obj, Class<T> fieldType);

    <T> Field getFirstFieldOfType(Class clazz, Class<T> fieldType);

    <T> Field getFirstFieldOfType(Class clazz, Class<T> fieldType, boolean includeObject);

    <T> Field getFirstFieldOfType(Class clazz, Class<T> fieldType, int topRecursive, int bottomRecursive);

    <T> Field getFirstFieldOfType(Class clazz, Class<T> fieldType, boolean includeObject, int topRecursive, int bottomRecursive);

    <T> Field getFirstFieldOfType(Class clazz, Class<T> fieldType, int topRecursive);

    <T> Field getFirstFieldOfType(Class clazz, Class<T> fieldType, int topRecursive, boolean includeObject);

    <T> Field getFirstFieldOfType(Class clazz, Class<T> fieldType, int topRecursive, int bottomRecursive, int fuzzSearchEdit);

    <T> Field getFirstFieldOfType(Class clazz, Class<T> fieldType, int topRecursive, boolean includeObject, int bottomRecursive, int fuzzSearchEdit);

    <T> Field getFirstFieldOfType(Class clazz, Class<T> fieldType, int topRecursive, boolean includeObject, int bottomRecursive, int fuzzSearchEdit,
            boolean checkGenericTypes, int placeHolder);

    <T> Field getField(Class clazz, FieldDefinition fieldDef);

    List<Field> getFields(Class clazz, FieldDefinition fieldDef);

    /**
     * The FieldDefinition built from the returned builder is what getField, getFields and
     * getObject take; outside this package the builder is the only way to make one, since its
     * constructor is package-private.
     */
    FieldDefinitionBuilder createFieldDefBuilder();

    Field[] combineFields(Field[] fields1, Field[] fields2);

    long currentTimeInMilis();

    JSONObject getLastTouch();

    String getQueryParameter(String url, String parameterName);

    List<String> getAllUrlsFromHtml(String rawHtmlString, String baseUrl);

    int versionCompare(String versionStr1, String versionStr2);

    <T> ObjectField<T> createObjectField(Field field, Object obj);

    <T> ObjectField<T> getObjectField(Object traceObject, ObjectFieldChecker objectFieldChecker, FieldGetter fieldGetter, List<String> appPkgList, int maxRetryCount);

    <T> ObjectField<T> getObjectField(Object traceObject, ObjectFieldChecker objectFieldChecker, FieldGetter fieldGetter, List<String> appPkgList, int maxRetryCount,
            boolean includeException);

    boolean isViewVisible(View view);

    View.OnClickListener getOnClickListener(View view);

    View.OnTouchListener getOnTouchListener(View view);

    void replaceOnClickListener(View view, View.OnClickListener onClickListener);

    void replaceOnTouchListener(View view, View.OnTouchListener touchListener);

    void replaceOnMediaCompletionListener(View view, MediaPlayer.OnCompletionListener onCompletionListener);

    void replaceOnMediaCompletionListener(MediaPlayer mediaPlayer, MediaPlayer.OnCompletionListener onCompletionListener);

    void replaceOnMediaPreparedListener(View view, MediaPlayer.OnPreparedListener onPreparedListener);

    boolean isProde();

    void sendErrorForIntegration(String category, String action, String label, Throwable throwable);

    void sendErrorForIntegration(String category, String action, String label, Throwable throwable, JSONObject jsonObject);

    String getUtilsJs(String adContentNodesArrayNames, String webViewRefName, OnValueReceivedListener listener);

    /**
     * DralatecConnector.getWebViewScript passes null for webViewDomId and listener, and its
     * connector name as webViewRefName.
     */
    String getWebViewJs(String webViewDomId, String webViewRefName, OnValueReceivedListener listener);

    JsContext createJsContext(String pollingInterval);

    void removeImpExtraEnrtiesFromJson(JSONObject jsonObject);

    JSONObject getImpExtra(JSONObject jsonObject);

    boolean hasImpExtra(JSONObject jsonObject);

    Handler getConnectorHandler();

    /**
     * DralatecConnector posts its JavaScript calls on this handler, so the WebView is reached on
     * that handler's thread.
     */
    Handler getMainHandler();

    <T> T getObject(Class traceObjectClass, Object traceObject, FieldDefinition fieldDef, T obj) throws Exception;

    Field[] getFields(Object obj);

    Field[] getFields(Object obj, boolean recursive);

    <E extends View> E getView(View parentView, Class<E> viewClass, boolean isAdView);
}
