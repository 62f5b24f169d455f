/*
 * Tests ConnectorEventHandler through a subclass that adds nothing, backed by a real
 * TracebackAgent whose events go to a local Collector. The tests check that lifecycle steps reach
 * registered local events on the main or connector thread, that activity, window and view ad
 * handlers report ad views, and that the thread helpers order work as expected. They also check
 * frame callbacks, JSON copies, WebView JavaScript calls, listener replacement, reflective lookups
 * and sent events, including refused ones kept for resend. Each test builds a fresh collector,
 * agent and handler, and tearDown removes every registration before stopping the server.
 */
package com.dralatec.traceback.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.IActivityAdListener;
import com.dralatec.traceback.IViewAdListener;
import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConnectorEventHandlerTest {

    /**
     * One fixed receiver, so a test can check by identity that the handler exposes the instance
     * getBroadcastReceiver returned.
     */
    static final BroadcastReceiver RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Empty setupListeners and register leave only the base class's behaviour under test.
     */
    static class TestConnector extends ConnectorEventHandler {

        TestConnector(DralatecConnector connector) {
            super(connector);
        }

        @Override
        protected void setupListeners() {
        }

        @Override
        protected void register() {
        }

        @Override
        protected BroadcastReceiver getBroadcastReceiver() {
            return RECEIVER;
        }
    }

    /**
     * Gives reflective lookups a static String to find without an instance and an instance
     * StringBuilder that needs one.
     */
    static class Config {
        static String endpoint = "https://ads.example.com";
        StringBuilder log = new StringBuilder("instance");
    }

    /**
     * A thread-safe list, because entries are added on the main and connector threads while the
     * test thread reads them.
     */
    private final List<String> calls = new CopyOnWriteArrayList<String>();
    private Collector collector;
    private TracebackAgent agent;
    private TestConnector handler;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        collector = new Collector();
        // Events go to the collector, and each one carries "app-key" as its app key, as checked
        // when ad events are sent.
        agent = new TracebackAgent(app, new TraceSource(), new Settings(collector.url()), new AdSettings("app-key"));
        // "net", "Net Ads", "1.2" and "net-sdk 7.0" come back as the integration, the error label,
        // and the iv and siv entries of sent events.
        handler = new TestConnector(new DralatecConnector(app, agent, "net", "Net Ads", "1.2", "net-sdk 7.0"));
    }

    @After
    public void tearDown() {
        // Removes every registration and ad handler this test set up, before the server stops.
        handler.unregisterFromAllEvents();
        handler.clearActivityAdHandlers();
        handler.clearWindowViewAdHandlers();
        handler.clearViewAdsHandlers();
        collector.close();
    }

    /**
     * Logs the name followed by ":" and the simple class name of each non-null argument, so an
     * Activity with a Bundle gives "activity_save_instance_state:Activity:Bundle"; a null argument
     * adds nothing.
     */
    private LocalEvent record(final String name) {
        return new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventJSON, Object... args) {
                StringBuilder call = new StringBuilder(name);
                for (Object arg : args) {
                    call.append(arg == null ? "" : ":" + arg.getClass().getSimpleName());
                }
                calls.add(call.toString());
            }
        };
    }

    /**
     * Builds a proxy for the listener interface that logs each call as the method name and the
     * class of its second argument, so every method invoked must take at least two arguments.
     */
    private static <T> T recorder(Class<T> type, final List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type},
                (proxy, method, args) -> calls.add(method.getName() + ":" + args[1].getClass().getSimpleName())));
    }

    /** Waits until the connector thread has run what was posted to it before. */
    private void drainConnectorThread() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        handler.postOnConnectorThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                done.countDown();
            }
        });
        // Fails the test rather than hanging when the connector thread does not reach the latch
        // within ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private static void idleMain() {
        // Runs the main-looper tasks that are due now; delayed tasks wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<Activity> adActivity(View... views) {
        // The views go into a FrameLayout set as content. The activity is then started, resumed
        // and made visible, so the views are attached and the earlier lifecycle steps have fired.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        FrameLayout root = new FrameLayout(controller.get());
        for (View view : views) {
            root.addView(view);
        }
        controller.get().setContentView(root);
        return controller.start().resume().visible();
    }

    @Test
    public void handsEachLifecycleStepToItsLocalEvent() throws Exception {
        // Puts a recorder on each activity step and on the app's foreground and background
        // changes.
        for (String event : Arrays.asList(TestConnector.EVENT_ACTIVITY_CREATED, TestConnector.EVENT_ACTIVITY_STARTED, TestConnector.EVENT_ACTIVITY_RESUMED,
                TestConnector.EVENT_ACTIVITY_PAUSED, TestConnector.EVENT_ACTIVITY_SAVE_INSTANCE_STATE, TestConnector.EVENT_ACTIVITY_STOPPED,
                TestConnector.EVENT_ACTIVITY_DESTROYED, TestConnector.EVENT_APP_TO_FOREGROUND, TestConnector.EVENT_APP_TO_BACKGROUND)) {
            handler.registerForEventOnMainThread(event, record(event));
        }
        // Takes one activity through its whole life. The expected list puts app_to_foreground
        // between created and started and app_to_background between stopped and destroyed, and
        // only save-instance-state has a Bundle as its second argument.
        Robolectric.buildActivity(Activity.class).setup().pause().saveInstanceState(new Bundle()).stop().destroy();
        assertEquals(Arrays.asList("activity_created:Activity", "app_to_foreground:Activity", "activity_started:Activity", "activity_resumed:Activity",
                "activity_paused:Activity", "activity_save_instance_state:Activity:Bundle", "activity_stopped:Activity", "app_to_background:Activity",
                "activity_destroyed:Activity"), calls);

        calls.clear();
        // After unregistering, a second full life of an activity must log nothing.
        handler.unregisterFromAllEvents();
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void registeredEventRunsOnConnectorThreadWithReceiver() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        // Unlike the OnMainThread form, this callback is expected on the connector looper, with
        // the handler's receiver set.
        handler.registerForEvent(TestConnector.EVENT_ACTIVITY_RESUMED, new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventJSON, Object... args) {
                // The latch counts down only when all three checks pass, so a failed check shows
                // as the wait at the end timing out.
                if (Looper.myLooper() == agent.getConnectorHandler().getLooper() && broadcastReceiver == RECEIVER && args[0] instanceof Activity) {
                    ran.countDown();
                }
            }
        });
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        assertTrue(ran.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void activityHandlerSendsActivityEventsAndCallsListeners() throws Exception {
        List<String> adCalls = new CopyOnWriteArrayList<String>();
        handler.setupActivityAdHandler(new JSONObject(), recorder(IActivityAdListener.class, adCalls));
        // The suffix "interstitial", which the JSON below maps to, is appended to the event names
        // registered here.
        handler.registerForEventOnMainThread(TestConnector.EVENT_INTG_AD_DISPLAYED + "interstitial", record("displayed"));
        handler.registerForEventOnMainThread(TestConnector.EVENT_INTG_AD_CLOSED + "interstitial", record("closed"));
        handler.setupActivityListener(new JSONObject().put("", "interstitial"));

        // One ad activity holding a WebView is displayed and then closed, each step once.
        adActivity(new WebView(RuntimeEnvironment.getApplication())).pause().stop().destroy();
        // both handlers, the listener's and the deprecated adapter's, send the activity events
        assertEquals(Arrays.asList("onAdDisplayed:WebView", "onAdClosed:WebView"), adCalls);
        assertEquals(Arrays.asList("displayed:WebView:Activity", "closed:WebView:Activity"), calls);
        // The first resumed event carries the connector's integration, iv and siv values from
        // setUp, plus the activity's class name under the key given to setupActivityListener.
        JSONObject resumed = collector.next();
        assertEquals(EventNames.ACT_RESUMED, resumed.getString("name"));
        assertEquals("net", resumed.getJSONObject("json").getString(TestConnector.EVENT_KEY_INTEGRATION));
        assertEquals("1.2", resumed.getJSONObject("json").getString(TestConnector.EVENT_KEY_IV));
        assertEquals("net-sdk 7.0", resumed.getJSONObject("json").getString(TestConnector.EVENT_KEY_SIV));
        assertEquals(Activity.class.getName(), resumed.getJSONObject("json").getString(""));
        assertEquals(EventNames.ACT_RESUMED, collector.next().getString("name"));
        assertEquals(EventNames.ACT_PAUSED, collector.next().getString("name"));
        assertEquals(EventNames.ACT_PAUSED, collector.next().getString("name"));

        adCalls.clear();
        calls.clear();
        // After the activity ad handlers are cleared, a second ad activity reaches neither the ad
        // listener nor the local events.
        handler.clearActivityAdHandlers();
        adActivity(new WebView(RuntimeEnvironment.getApplication())).pause().stop().destroy();
        assertTrue(adCalls.isEmpty() && calls.isEmpty());
    }

    @Test
    public void windowAndViewHandlersReportEachAdViewOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WebView webView = new WebView(app);
        View tagged = new View(app);
        tagged.setTag("ad");
        // Puts a WebView, a View tagged "ad" and an untagged View in one resumed activity.
        ActivityController<Activity> controller = adActivity(webView, tagged, new View(app));

        handler.registerForEventOnMainThread(TestConnector.EVENT_INTG_WEBVIEW_ATTACHED + "window", record("window"));
        handler.setupWindowViewListener(new JSONObject().put("", "window"));
        handler.registerForEventOnMainThread(TestConnector.EVENT_INTG_WEBVIEW_ATTACHED + "views", record("views"));
        handler.setupViewListeners(new JSONObject().put("", "views"));
        List<String> filtered = new CopyOnWriteArrayList<String>();
        // The filter accepts only the tagged View, so the WebView and the untagged View are kept
        // out of this handler.
        handler.setupViewAdsHandler(new JSONObject(), recorder(IViewAdListener.class, filtered), view -> "ad".equals(view.getTag()));
        // Idling before and after a pause and resume lets the handlers scan the activity; the
        // assertions below expect one report per listener even though the activity was resumed
        // twice.
        idleMain();
        controller.pause().resume();
        idleMain();
        // The window listener passes the WebView and the window's DecorView; the view listener
        // passes the WebView and the Activity.
        assertEquals(Arrays.asList("window:WebView:DecorView", "views:WebView:Activity"), calls);
        assertEquals(Collections.singletonList("onViewAttached:View"), filtered);

        calls.clear();
        // Removing both listeners with null arguments stops reports for an ad activity that
        // appears afterwards.
        handler.removeWindowViewListener(null);
        handler.removeViewListeners(null);
        adActivity(new WebView(app)).pause().stop().destroy();
        idleMain();
        assertTrue(calls.isEmpty());
        controller.pause().stop().destroy();
    }

    @Test
    public void runsWorkOnMainAndConnectorThreads() throws Exception {
        // The test thread is the main looper's thread, so runOnMainThread runs at once while
        // posted tasks wait for idling.
        final Looper connectorLooper = agent.getConnectorHandler().getLooper();
        handler.runOnMainThread(task("run main"));
        handler.postOnMainThread(task("post main"));
        handler.postDeplayedOnMainThread(task("delayed main"), 1000);
        calls.add("posted");
        idleMain();
        // "run main" comes before "posted" because it ran inline; "post main" ran only when the
        // looper idled, and the one-second delayed task is still waiting.
        assertEquals(Arrays.asList("run main", "posted", "post main"), calls);
        // Advancing the main clock by the full second runs the delayed task as the fourth entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("delayed main", calls.get(3));

        calls.clear();
        handler.postOnConnectorThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                // Called from the connector thread, runOnConnectorThread runs inline, so "inline"
                // is logged before "after inline".
                handler.runOnConnectorThread(task("inline"));
                calls.add(Looper.myLooper() == connectorLooper ? "after inline" : "wrong thread");
            }
        });
        // From the main thread the task is posted, so it runs after the task above; the plain
        // callback is also queued straight onto the connector thread.
        handler.runOnConnectorThread(task("from main"));
        handler.onCallbackReceived(callback("callback"));
        // With true, the callback goes through the main looper first, so it reaches the connector
        // thread only after idleMain and lands fifth.
        handler.onCallbackReceived(callback("via main"), true);
        drainConnectorThread();
        assertEquals(Arrays.asList("inline", "after inline", "from main", "callback"), calls);
        idleMain();
        drainConnectorThread();
        assertEquals("via main", calls.get(4));
    }

    private SafeRunnable task(final String name) {
        return new SafeRunnable() {
            @Override
            public void safeRun() {
                calls.add(name);
            }
        };
    }

    /**
     * Logs its name only when run on the connector looper.
     */
    private CallbackSafeRunnable callback(final String name) {
        final Looper connectorLooper = agent.getConnectorHandler().getLooper();
        return new CallbackSafeRunnable() {
            @Override
            public void safeRun() {
                calls.add(Looper.myLooper() == connectorLooper ? name : "wrong thread");
            }
        };
    }

    @Test
    public void callsFramesAndKeepsCurrentJsonCopies() throws Exception {
        // A one-element array, so the lambda can count frames.
        int[] frames = new int[1];
        com.dralatec.traceback.FrameListener listener = frameTimeNanos -> frames[0]++;
        handler.setupFrameListener(listener);
        // Steps the main looper one task at a time, at most 100 steps, until three frames have
        // been counted.
        for (int i = 0; i < 100 && frames[0] < 3; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(3, frames[0]);
        // After removal, twenty more steps must not add a frame.
        handler.removeFrameListener(listener);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(3, frames[0]);

        JSONObject json = new JSONObject().put("nested", new JSONObject().put("slot", 1));
        // The stored JSON is a deep copy: setting the nested slot to 2 afterwards does not reach
        // it. getCurrentJson also returns a copy, so putting "added" into it leaves the stored
        // object as {"nested":{"slot":1}}.
        handler.setCurrentJson(json);
        json.getJSONObject("nested").put("slot", 2);
        handler.getCurrentJson().put("added", true);
        assertEquals("{\"nested\":{\"slot\":1}}", handler.getCurrentJson().toString());
    }

    @Test
    public void callsJavaScriptInTheAdWebView() throws Exception {
        // The handler's script matches the agent's script built with no DOM id and with "net", the
        // integration name, as the reference name.
        assertEquals(agent.getWebViewJs(null, "net", null), handler.getWebViewJs());
        final List<String> results = new CopyOnWriteArrayList<String>();
        JsCallback callback = new JsCallback() {
            @Override
            public void onResult(String result) {
                results.add("result " + result);
            }

            @Override
            public void onError(String error) {
                results.add("error");
            }
        };
        // No activity with an ad WebView is shown yet, so the call ends in onError.
        handler.callUtilsJsFunction(callback, "adState", 1, "a");
        idleMain();
        drainConnectorThread();
        assertEquals(Collections.singletonList("error"), results);

        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        ActivityController<Activity> controller = adActivity(webView);
        // With a WebView shown, the function is called with its arguments joined by commas,
        // numbers bare and strings quoted: adState(1,"a").
        handler.callUtilsJsFunction(callback, "adState", 1, "a");
        idleMain();
        assertEquals("adState(1,\"a\")", shadowOf(webView).getLastEvaluatedJavascript());
        // The test delivers the script's result itself; onResult gets the raw text, quotes
        // included.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"shown\"");
        drainConnectorThread();
        // NaN has no JSON form, so this call ends in onError.
        handler.callUtilsJsFunction(callback, "adState", Double.NaN);
        idleMain();
        drainConnectorThread();
        assertEquals(Arrays.asList("error", "result \"shown\"", "error"), results);
        controller.pause().stop().destroy();
    }

    @Test
    public void replacedListenersRunAfterTheOriginalOnConnectorThread() throws Exception {
        final Looper connectorLooper = agent.getConnectorHandler().getLooper();
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(v -> calls.add("original click"));
        view.setOnTouchListener((v, e) -> calls.add("original touch"));
        // PlayerView supplies the two media listener fields that the replace methods overwrite.
        TracebackAgentTest.PlayerView player = new TracebackAgentTest.PlayerView();
        player.mOnCompletionListener = mp -> calls.add("original completion");
        // Each added listener records whether it ran on the connector looper.
        handler.replaceOnClickListener(view, v -> calls.add(Looper.myLooper() == connectorLooper ? "click" : "wrong thread"));
        handler.replaceOnTouchListener(view, (v, e) -> calls.add(Looper.myLooper() == connectorLooper ? "touch" : "wrong thread"));
        handler.replaceOnMediaCompletionListener(player, mp -> calls.add("completion"));
        handler.replaceOnMediaPreparedListener(player, mp -> calls.add("prepared"));

        // Draining after each action keeps the expected order: the original runs first, then the
        // added listener on the connector thread.
        view.performClick();
        drainConnectorThread();
        // An ACTION_UP at (1, 2); obtain takes the down time, event time, action, x, y and meta
        // state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 2, 0));
        drainConnectorThread();
        player.mOnCompletionListener.onCompletion(null);
        drainConnectorThread();
        // No prepared listener was set before, so only the added one runs.
        player.mOnPreparedListener.onPrepared(null);
        drainConnectorThread();
        assertEquals(Arrays.asList("original click", "click", "original touch", "touch", "original completion", "completion", "prepared"), calls);
    }

    @Test
    public void looksUpObjectsAndReportsFailedLookups() throws Exception {
        // The String found by type is Config's static endpoint, read without an instance; a type
        // that Config does not hold gives back the default "fallback".
        FieldDefinition strings = agent.createFieldDefBuilder().setTypeToFind(String.class).build();
        assertEquals("https://ads.example.com", handler.getObject(Config.class, strings));
        assertEquals("fallback", handler.getObject(Config.class, agent.createFieldDefBuilder().setTypeToFind(Integer.class).build(), "fallback"));
        Config config = new Config();
        FieldDefinition logs = agent.createFieldDefBuilder().setTypeToFind(StringBuilder.class).build();
        // With an instance, the lookup returns that object's own StringBuilder.
        assertSame(config.log, handler.getObject(Config.class, config, logs));
        // None of these lookups may send an error event; the one-second wait checks it.
        assertNull(collector.next(1));

        // A String passed as the Config instance makes the read fail. The default comes back, and
        // an ERROR event goes out labelled with the connector's name and holding an
        // IllegalArgumentException.
        assertSame(config, handler.getObject(Config.class, "not a Config", logs, config));
        JSONObject error = collector.next();
        assertEquals(EventNames.ERROR, error.getString("name"));
        assertEquals("Net Ads", error.getJSONObject("json").getString("label"));
        assertTrue(error.getJSONObject("json").getString("exception").startsWith("java.lang.IllegalArgumentException"));
    }

    @Test
    public void sendsEachAdEventUnderItsNameWithExpanderEntries() throws Exception {
        // The expander adds an "expanded" entry copied from the outgoing event's name.
        handler.addEventExpander(event -> event.put("expanded", event.getString("name")));
        List<String> names = Arrays.asList(EventNames.AD_DISPLAYED, EventNames.AD_CLICKED, EventNames.AD_CLOSED, EventNames.AD_LOADED,
                EventNames.AD_LOAD_FAILED, EventNames.AD_REQUESTED, EventNames.AD_REWARDED, EventNames.AD_IMPRESSION, EventNames.AD_EXPIRED,
                EventNames.AD_CLICKED_FROM_JS, EventNames.AD_DISPLAYED_EXTRA, EventNames.VIDEO_STARTED, EventNames.VIDEO_COMPLETED,
                EventNames.VIDEO_SKIPPED, EventNames.VIDEO_PAUSED, EventNames.VIDEO_RESUMED, EventNames.ACT_RESUMED, EventNames.ACT_PAUSED,
                EventNames.WEBVIEW_ATTACHED, EventNames.WEB_CHROME_CLIENT, EventNames.CUSTOM, EventNames.REDIRECT, EventNames.INSTALL,
                EventNames.ERROR, EventNames.DEBUG_INFO);
        JSONObject json = new JSONObject().put("adId", "ad-9");
        // Every name is sent with the same JSON and must arrive in that order.
        for (String name : names) {
            handler.sendEvent(name, json);
        }
        long now = System.currentTimeMillis();
        for (String name : names) {
            JSONObject event = collector.next();
            assertEquals(name, event.getString("name"));
            assertEquals(name, event.getString("expanded"));
            assertEquals("ad-9", event.getJSONObject("json").getString("adId"));
            assertEquals("app-key", event.getString("appKey"));
            // The timestamp only has to lie within a minute of the sending time.
            assertTrue(Math.abs(event.getLong("timestamp") - now) < 60000);
        }
    }

    @Test
    public void keepsRefusedEventsUntilSentOrReset() throws Exception {
        JSONObject json = new JSONObject();
        // The collector refuses with 503, so the first event is not accepted; draining lets that
        // attempt finish before the status goes back to 204.
        collector.status = 503;
        handler.sendEvent(EventNames.AD_DISPLAYED, json);
        drainConnectorThread();
        collector.status = 204;
        handler.sendEvent(EventNames.AD_CLICKED, json);
        // The refused event was kept and goes out ahead of the new one.
        assertEquals(EventNames.AD_DISPLAYED, collector.next().getString("name"));
        assertEquals(EventNames.AD_CLICKED, collector.next().getString("name"));

        collector.status = 503;
        handler.sendEvent(EventNames.AD_CLOSED, json);
        // RESET, sent while events are still being refused, drops the kept AD_CLOSED, and RESET
        // itself never arrives either.
        handler.sendEvent(EventNames.RESET, json);
        drainConnectorThread();
        collector.status = 204;
        handler.sendEvent(EventNames.AD_IMPRESSION, json);
        assertEquals(EventNames.AD_IMPRESSION, collector.next().getString("name"));
        // Nothing else arrives within a second after the impression.
        assertNull(collector.next(1));
    }
}
