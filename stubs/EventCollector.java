/*
 * Stand-in for the server that collects the ad events, which can't be had here. It accepts the POSTs that
 * AdEventSender makes to /events (one JSON event a line) and prints each event it receives, one line each.
 * Start: java stubs/EventCollector.java [port]   (port 8089 by default)
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class EventCollector {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/events", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String line : body.split("\n")) {
                if (!line.isBlank()) {
                    System.out.println(line);
                }
            }
            System.out.flush();
            exchange.sendResponseHeaders("POST".equals(exchange.getRequestMethod()) ? 204 : 405, -1);
            exchange.close();
        });
        server.start();
        System.out.println("event collector listening on http://localhost:" + port + "/events");
    }
}
