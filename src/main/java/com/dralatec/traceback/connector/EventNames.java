/*
 * Constants that name each kind of ad event; two of them reuse the local event names so that
 * activity resume and pause events carry those same values.
 */
package com.dralatec.traceback.connector;

import com.dralatec.traceback.LocalEventConsts;

/**
 * Names of the ad events that {@link ConnectorEventHandler#sendEvent} takes; each event is sent under its name.
 */
public final class EventNames {

    /**
     * The literal values in this class are all distinct from one another; two constants that
     * shared a value would make their events impossible to tell apart.
     */
    public static final String RESET = "reset";
    public static final String AD_DISPLAYED = "ad_displayed";
    public static final String AD_CLICKED = "ad_clicked";
    public static final String AD_CLOSED = "ad_closed";
    public static final String AD_LOADED = "ad_loaded";
    public static final String AD_LOAD_FAILED = "ad_load_failed";
    public static final String AD_REQUESTED = "ad_requested";
    public static final String AD_REWARDED = "ad_rewarded";
    public static final String AD_IMPRESSION = "ad_impression";
    public static final String AD_EXPIRED = "ad_expired";
    public static final String AD_CLICKED_FROM_JS = "ad_clicked_from_js";
    public static final String AD_DISPLAYED_EXTRA = "ad_displayed_extra";
    public static final String VIDEO_STARTED = "video_started";
    public static final String VIDEO_COMPLETED = "video_completed";
    public static final String VIDEO_SKIPPED = "video_skipped";
    public static final String VIDEO_PAUSED = "video_paused";
    public static final String VIDEO_RESUMED = "video_resumed";
    /**
     * Taken from the local event constants rather than written as literals, so these always equal
     * whatever values those constants hold.
     */
    public static final String ACT_RESUMED = LocalEventConsts.EVENT_ACT_RESUMED;
    public static final String ACT_PAUSED = LocalEventConsts.EVENT_ACT_PAUSED;
    public static final String WEBVIEW_ATTACHED = "webview_attached";
    public static final String WEB_CHROME_CLIENT = "web_chrome_client";
    public static final String CUSTOM = "custom";
    public static final String REDIRECT = "redirect";
    public static final String INSTALL = "install";
    public static final String ERROR = "error";
    public static final String DEBUG_INFO = "debug_info";

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private EventNames() {
    }
}
