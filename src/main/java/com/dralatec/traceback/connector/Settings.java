package com.dralatec.traceback.connector;

/**
 * The agent's settings: the address that the ad events are posted to.
 */
public final class Settings {

    private final String eventsUrl;

    public Settings(String eventsUrl) {
        this.eventsUrl = eventsUrl;
    }

    public String getEventsUrl() {
        return eventsUrl;
    }
}
