/*
 * Every public send method only posts a task to connectorHandler, so callers return at once.
 * Building, queueing, posting and reset all run as tasks on that handler, one after another in the
 * order posted. Each new event triggers a post of the whole queue, which means a batch the server
 * refused is sent again with the next event. The HTTP request runs on the handler's thread, which
 * stays busy until the server answers.
 */
package com.dralatec.traceback.connector;

import android.content.Context;
import android.os.Handler;

import com.dralatec.traceback.ConnectorEventExpander;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Sends the ad events, and the errors that the {@link ErrorReporter} hands to it. On the connector thread,
 * each event is built (its name, the connector's JSON, a timestamp and the app), expanded by each
 * {@link ConnectorEventExpander}, queued, and the queue is posted, one event a line, to the events address of
 * the {@link Settings}. Events that the server has not taken stay queued until the next post or a reset.
 */
public class AdEventSender {

    private static final String TAG = "AdEventSender";

    private final Context context;
    private final Handler connectorHandler;
    private final Settings settings;
    private final AdSettings adSettings;
    /**
     * Copy-on-write, since expanders may be added from any thread while a posted task is iterating
     * them.
     */
    private final List<ConnectorEventExpander> expanders = new CopyOnWriteArrayList<ConnectorEventExpander>();
    /**
     * A plain ArrayList, touched only by tasks posted on connectorHandler, which runs them one at
     * a time on its looper's thread.
     */
    private final List<JSONObject> queue = new ArrayList<JSONObject>();

    public AdEventSender(Context context, Handler connectorHandler, Settings settings, AdSettings adSettings) {
        this.context = context;
        this.connectorHandler = connectorHandler;
        this.settings = settings;
        this.adSettings = adSettings;
    }

    public void addEventExpander(ConnectorEventExpander expander) {
        expanders.add(expander);
    }

    /**
     * Drops the events that are queued and not yet sent.
     */
    public void reset() {
        // Posted rather than cleared here, so send tasks posted earlier still build and post their
        // events before the queue is emptied.
        connectorHandler.post(new SafeRunnable() {
            @Override
            public void safeRun() {
                queue.clear();
            }
        });
    }

    public void sendAdDisplayed(JSONObject json) {
        send(EventNames.AD_DISPLAYED, json);
    }

    public void sendAdClicked(JSONObject json) {
        send(EventNames.AD_CLICKED, json);
    }

    public void sendAdClosed(JSONObject json) {
        send(EventNames.AD_CLOSED, json);
    }

    public void sendAdLoaded(JSONObject json) {
        send(EventNames.AD_LOADED, json);
    }

    public void sendAdLoadFailed(JSONObject json) {
        send(EventNames.AD_LOAD_FAILED, json);
    }

    public void sendAdRequested(JSONObject json) {
        send(EventNames.AD_REQUESTED, json);
    }

    public void sendAdRewarded(JSONObject json) {
        send(EventNames.AD_REWARDED, json);
    }

    public void sendAdImpression(JSONObject json) {
        send(EventNames.AD_IMPRESSION, json);
    }

    public void sendAdExpired(JSONObject json) {
        send(EventNames.AD_EXPIRED, json);
    }

    public void sendAdClickedFromJs(JSONObject json) {
        send(EventNames.AD_CLICKED_FROM_JS, json);
    }

    public void sendAdDisplayedExtra(JSONObject json) {
        send(EventNames.AD_DISPLAYED_EXTRA, json);
    }

    public void sendVideoStarted(JSONObject json) {
        send(EventNames.VIDEO_STARTED, json);
    }

    public void sendVideoCompleted(JSONObject json) {
        send(EventNames.VIDEO_COMPLETED, json);
    }

    public void sendVideoSkipped(JSONObject json) {
        send(EventNames.VIDEO_SKIPPED, json);
    }

    public void sendVideoPaused(JSONObject json) {
        send(EventNames.VIDEO_PAUSED, json);
    }

    public void sendVideoResumed(JSONObject json) {
        send(EventNames.VIDEO_RESUMED, json);
    }

    public void sendActivityResumed(JSONObject json) {
        send(EventNames.ACT_RESUMED, json);
    }

    public void sendActivityPaused(JSONObject json) {
        send(EventNames.ACT_PAUSED, json);
    }

    public void sendWebViewAttached(JSONObject json) {
        send(EventNames.WEBVIEW_ATTACHED, json);
    }

    public void sendWebChromeClientEvent(JSONObject json) {
        send(EventNames.WEB_CHROME_CLIENT, json);
    }

    public void sendCustomEvent(JSONObject json) {
        send(EventNames.CUSTOM, json);
    }

    public void sendRedirect(JSONObject json) {
        send(EventNames.REDIRECT, json);
    }

    public void sendInstall(JSONObject json) {
        send(EventNames.INSTALL, json);
    }

    public void sendError(JSONObject json) {
        send(EventNames.ERROR, json);
    }

    public void sendDebugInfo(JSONObject json) {
        send(EventNames.DEBUG_INFO, json);
    }

    /**
     * Every send method passes through here with a name from EventNames. The caller's JSONObject
     * is stored by reference, not copied, so changes made to it before the task runs appear in the
     * event.
     */
    private void send(final String name, final JSONObject json) {
        connectorHandler.post(new SafeRunnable() {
            @Override
            public void safeRun() {
                JSONObject event = new JSONObject();
                try {
                    event.put("name", name);
                    event.put("json", json);
                    event.put("timestamp", StringUtils.currentTimeInMillis());
                    event.put("app", context.getPackageName());
                    event.put("appKey", adSettings.getAppKey());
                    // Expanders run in the order they were added and write into the same event, so
                    // a later one can overwrite a key set above or by an earlier one. Any
                    // exception drops the whole event and queues nothing.
                    for (ConnectorEventExpander expander : expanders) {
                        expander.expand(event);
                    }
                } catch (Exception e) {
                    LogUtils.LogError(TAG, "event " + name + " not built: " + e);
                    return;
                }
                // For example, two failed posts leave three events to go out with the third call.
                queue.add(event);
                postQueue();
            }
        });
    }

    private void postQueue() {
        StringBuilder body = new StringBuilder();
        for (JSONObject event : queue) {
            // One event per line: JSONObject.toString gives a single line, so two events make a
            // body of two lines, each ending in '\n'.
            body.append(event).append('\n');
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(settings.getEventsUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-ndjson; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // Blocks the connector thread until the server answers.
            int status = connection.getResponseCode();
            connection.disconnect();
            // Integer division keeps only the status class: 200 and 204 give 2 and clear the
            // queue, while 302 gives 3 and 500 gives 5, and both keep it.
            if (status / 100 == 2) {
                queue.clear();
            } else {
                LogUtils.LogError(TAG, "events kept, the server answered " + status);
            }
        } catch (Exception e) {
            // Covers a bad address, a failed connection or a failed write; the queue is left as it
            // was.
            LogUtils.LogError(TAG, "events kept, not sent: " + e);
        }
    }
}
