/*
 * Keeps the context, agent, names and versions that a connector passes in, and uses the agent for
 * two jobs: getting the WebView script under the connector's name, and calling a JavaScript
 * function in an ad WebView. callJsFunction posts its work to the agent's main handler. The
 * WebView lookup and the script call therefore happen later, and the JsCallback hears back after
 * the method has returned.
 */
package com.dralatec.traceback;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Joins a connector to the agent: holds the agent, the context and the connector's names and versions.
 */
public class DralatecConnector {

    private final Context context;
    private final IAgent agent;
    private final String connectorName;
    private final String connectorDisplayName;
    private final String connectorVersion;
    private final String fullSdkVersion;

    public DralatecConnector(Context context, IAgent agent, String connectorName, String connectorDisplayName, String connectorVersion,
            String fullSdkVersion) {
        this.context = context;
        this.agent = agent;
        this.connectorName = connectorName;
        this.connectorDisplayName = connectorDisplayName;
        this.connectorVersion = connectorVersion;
        this.fullSdkVersion = fullSdkVersion;
    }

    public IAgent getAgent() {
        return agent;
    }

    public Context getContext() {
        return context;
    }

    public String getConnectorName() {
        return connectorName;
    }

    public String getConnectorDisplayName() {
        return connectorDisplayName;
    }

    public String getConnectorVersion() {
        return connectorVersion;
    }

    public String getFullSdkVersion() {
        return fullSdkVersion;
    }

    /**
     * The agent's WebView script, which keeps the ad's document under the connector's name.
     */
    public String getWebViewScript() {
        // Passes null for the DOM id and for the listener, so only the reference name is set, to
        // connectorName.
        return agent.getWebViewJs(null, connectorName, null);
    }

    /**
     * Calls a JavaScript function with the given arguments in the ad WebView of the current activity.
     */
    public void callJsFunction(final JsCallback callback, final String functionName, final Object... args) {
        // Posted rather than run here, so callJsFunction returns at once. A Throwable raised
        // inside safeRun before a callback call is logged by SafeRunnable, and the callback then
        // gets nothing.
        agent.getMainHandler().post(new SafeRunnable() {
            @Override
            public void safeRun() {
                // The lookup runs when the posted task runs, so the WebView it finds belongs to
                // the activity that is current then, not at the time of the call.
                WebView webView = agent.getAdWebViewFromActivity(agent.getCurrentActivity(), Integer.MAX_VALUE, null);
                if (webView == null) {
                    callback.onError("no ad WebView in the current activity");
                    return;
                }
                String arguments;
                try {
                    arguments = new JSONArray(args).toString();
                    if (arguments == null) throw new JSONException("arguments not valid JSON");
                } catch (JSONException e) {
                    callback.onError(e.toString());
                    return;
                }
                // JSONArray turns the varargs into a JSON array, and the substring drops its
                // brackets. For example, functionName "f" with args "a" and 2 gives ["a",2] and
                // runs f("a",2); no args gives "[]" and runs f(). functionName goes in unescaped.
                webView.evaluateJavascript(functionName + "(" + arguments.substring(1, arguments.length() - 1) + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        callback.onResult(value);
                    }
                });
            }
        });
    }
}
