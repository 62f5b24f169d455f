/*
 * Runs the whole host flow under Robolectric: it builds an agent, a connector and a small handler,
 * sends three ad events, then drives an activity lifecycle. The handler's single listener counts
 * down a latch when the resumed event arrives, and the test waits on it. The test then posts a
 * marker task on the connector thread and waits for it to run before it shuts the agent down.
 */
package com.dralatec.traceback.example;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;

import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.connector.AdSettings;
import com.dralatec.traceback.connector.ConnectorEventHandler;
import com.dralatec.traceback.connector.EventNames;
import com.dralatec.traceback.connector.Settings;
import com.dralatec.traceback.connector.TraceSource;
import com.dralatec.traceback.connector.TracebackAgent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's example: the host's part, with Robolectric as the Android host. Events go to the address in the
 * system property collector.url (by default the event collector stand-in's, http://localhost:8089/events).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleTest {

    /** A small ad-network connector: it registers for one activity event. */
    static class ExampleConnector extends ConnectorEventHandler {

        /**
         * Count of one: the resumed listener releases it and the test waits up to five seconds for
         * that.
         */
        final CountDownLatch activityResumed = new CountDownLatch(1);

        ExampleConnector(DralatecConnector connector) {
            super(connector);
        }

        @Override
        protected void setupListeners() {
            registerForEvent(EVENT_ACTIVITY_RESUMED, new LocalEvent() {
                @Override
                public void onEvent(JSONObject eventJSON, Object... args) {
                    // The listener treats args[0] as the resumed Activity; any other type would
                    // throw ClassCastException here.
                    System.out.println("activity resumed: " + ((Activity) args[0]).getClass().getName());
                    activityResumed.countDown();
                }
            });
        }

        /**
         * Left empty; this handler only needs the listener set up in setupListeners.
         */
        @Override
        protected void register() {
        }

        @Override
        protected BroadcastReceiver getBroadcastReceiver() {
            // Returns null, so this handler supplies no broadcast receiver.
            return null;
        }
    }

    @Test
    public void hostStartsAgentAndConnector() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The collector.url system property overrides where events are sent; without it the local
        // default is used.
        String collector = System.getProperty("collector.url", "http://localhost:8089/events");
        TracebackAgent agent = new TracebackAgent(context, new TraceSource(), new Settings(collector), new AdSettings("example-app-key"));
        DralatecConnector connector = new DralatecConnector(context, agent, "example", "Example Network", "1.0.0", "example-sdk 2.3.1");
        ExampleConnector handler = new ExampleConnector(connector);
        // The expander lambda puts a placement field into the event JSON it is given.
        handler.addEventExpander(event -> event.put("placement", "home_banner"));

        // Carries the connector's name and version under the handler's integration and version
        // keys, plus an ad id.
        JSONObject ad = new JSONObject()
                .put(ConnectorEventHandler.EVENT_KEY_INTEGRATION, connector.getConnectorName())
                .put(ConnectorEventHandler.EVENT_KEY_IV, connector.getConnectorVersion())
                .put("adId", "ad-42");
        handler.sendEvent(EventNames.AD_DISPLAYED, ad);
        handler.sendEvent(EventNames.AD_CLICKED, ad);
        // The error event is built on a copy made through toString, so the added reason does not
        // end up in the shared ad object.
        handler.sendEvent(EventNames.ERROR, new JSONObject(ad.toString()).put("reason", "video failed to load"));

        // setup() takes the activity through create, start and resume, which should raise the
        // resumed event.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(handler.activityResumed.await(5, TimeUnit.SECONDS));
        // Ends the lifecycle so the activity does not outlive the test.
        activity.pause().stop().destroy();

        CountDownLatch sent = new CountDownLatch(1);
        // The latch counts down only once this task has run on the connector thread, which shows
        // that thread is still taking work.
        handler.postOnConnectorThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                sent.countDown();
            }
        });
        assertTrue(sent.await(10, TimeUnit.SECONDS));
        // Shuts the agent down only after the marker task has run.
        agent.shutdown();
    }
}
