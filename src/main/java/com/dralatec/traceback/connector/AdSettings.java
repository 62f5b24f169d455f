package com.dralatec.traceback.connector;

/**
 * What the ad events need from the ad side: the key of the app that shows the ads.
 */
public final class AdSettings {

    private final String appKey;

    public AdSettings(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
