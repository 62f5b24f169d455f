/*
 * A local HTTP endpoint for tests: a JDK HttpServer on a free localhost port takes requests on
 * /events. When the set status is 2xx, it queues each newline-separated line of the body as one
 * event, and it hands the events back in arrival order with a timeout.
 */
package com.dralatec.traceback.connector;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/** Test helper: an events server on a free local port that keeps the events it takes and answers with the status set. */
final class Collector implements AutoCloseable {

    private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    private final HttpServer server;
    /**
     * Volatile because tests change it while the server's thread reads it.
     */
    volatile int status = 204;

    Collector() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/events", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int answer = status;
            // Lines are queued only for 2xx answers, so a refused batch is lost here and shows up
            // only if the sender posts it again.
            if (answer / 100 == 2) {
                for (String line : body.split("\n")) {
                    events.add(line);
                }
            }
            // -1 sends the status with no response body.
            exchange.sendResponseHeaders(answer, -1);
            exchange.close();
        });
        server.start();
    }

    String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/events";
    }

    /** The next event taken, or null after ten seconds. */
    JSONObject next() throws Exception {
        return next(10);
    }

    JSONObject next(int seconds) throws Exception {
        // poll returns null when nothing arrives in time, which tests use to check that no event
        // was sent.
        String line = events.poll(seconds, TimeUnit.SECONDS);
        return line == null ? null : new JSONObject(line);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
