/*
 * Checks that WebChromeClientForwarder passes each WebChromeClient callback to two clients and
 * decides what to return. Each Recording client appends "name call" to the shared calls list
 * before it returns a fixed answer or throws. drive installs a forwarder on the WebView, gets it
 * back through the Robolectric shadow, fires four callbacks and returns the two boolean answers.
 * The tests then compare those answers and the recorded order, and the last test also counts log
 * entries.
 */
package com.dralatec.traceback.connector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WebChromeClientForwarderTest {

    /**
     * Shared by both Recording clients so it records the order across them; JUnit makes a new test
     * instance per method, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<String>();
    private final WebView webView = new WebView(RuntimeEnvironment.getApplication());

    private class Recording extends WebChromeClient {
        private final String name;
        private final boolean answer;
        private final boolean fail;

        Recording(String name, boolean answer, boolean fail) {
            this.name = name;
            this.answer = answer;
            this.fail = fail;
        }

        /**
         * The entry is added before the fail check, so a throwing client still shows up in calls;
         * this is why the failing test can expect BOTH.
         */
        private boolean call(String call) {
            calls.add(name + " " + call);
            if (fail) {
                throw new IllegalStateException(name + " failed");
            }
            return answer;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            call("progress " + newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            call("title " + title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
            return call("alert " + message);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return call("console " + consoleMessage.message());
        }
    }

    /** Sets the forwarder on the WebView and drives the four calls through the client that the WebView holds. */
    private List<Boolean> drive(WebChromeClient wrapped, WebChromeClient primary) {
        webView.setWebChromeClient(new WebChromeClientForwarder(wrapped, primary));
        // Reading the client back from the shadow drives the calls through what setWebChromeClient
        // stored, not through a local reference.
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        client.onProgressChanged(webView, 40);
        client.onReceivedTitle(webView, "Ad");
        // Only onJsAlert and onConsoleMessage return a value, so the list is [alert answer,
        // console answer]; the console message text "log" records as "console log".
        return Arrays.asList(client.onJsAlert(webView, "https://ads.example.com", "hi", null),
                client.onConsoleMessage(new ConsoleMessage("log", "ad.js", 1, ConsoleMessage.MessageLevel.LOG)));
    }

    /**
     * For every callback the primary is recorded before the wrapped one, so the forwarder's call
     * order is part of what is checked.
     */
    private static final List<String> BOTH = Arrays.asList("primary progress 40", "wrapped progress 40", "primary title Ad", "wrapped title Ad",
            "primary alert hi", "wrapped alert hi", "primary console log", "wrapped console log");

    @Test
    public void passesEachCallToBothClientsAndAnswersWithTheWrapped() {
        // Wrapped answers true and primary answers false, so [true, true] shows that primary's
        // answer is not the one returned.
        assertEquals(Arrays.asList(true, true), drive(new Recording("wrapped", true, false), new Recording("primary", false, false)));
        assertEquals(BOTH, calls);
    }

    @Test
    public void answersWithTheDefaultWhenNothingIsWrapped() {
        // Primary answers true, yet the result is [false, false], the base WebChromeClient
        // defaults.
        assertEquals(Arrays.asList(false, false), drive(null, new Recording("primary", true, false)));
        assertEquals(Arrays.asList("primary progress 40", "primary title Ad", "primary alert hi", "primary console log"), calls);
    }

    @Test
    public void logsAFailingPrimaryAndStillCallsTheWrapped() {
        // Clears entries logged by earlier tests so the count below only sees this run.
        ShadowLog.clear();
        assertEquals(Arrays.asList(true, true), drive(new Recording("wrapped", true, false), new Recording("primary", false, true)));
        assertEquals(BOTH, calls);
        int logged = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged += item.msg.endsWith("java.lang.IllegalStateException: primary failed") ? 1 : 0;
        }
        // One entry for each of the four forwarded callbacks where primary threw.
        assertEquals(4, logged);
    }
}
