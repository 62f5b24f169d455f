package com.dralatec.traceback;

import android.content.BroadcastReceiver;

/**
 * Names of the local events and of the event keys, and the part that each connector writes.
 */
public abstract class LocalEventConsts {

    public static final String EVENT_INTG_AD_CLICKED = "intg_ad_clicked";
    public static final String EVENT_INTG_AD_CLOSED = "intg_ad_closed";
    public static final String EVENT_INTG_AD_DISPLAYED = "intg_ad_displayed";
    public static final String EVENT_INTG_AD_DISPLAYED_EXTRA = "intg_ad_displayed_extra";
    public static final String EVENT_INTG_WEBVIEW_ATTACHED = "intg_webview_attached";
    public static final String EVENT_CUSTOM = "custom";
    public static final String EVENT_WEB_CHROME_CLIENT = "web_chrome_client";

    public static final String EVENT_ACT_RESUMED = "act_resumed";
    public static final String EVENT_ACT_PAUSED = "act_paused";

    public static final String EVENT_APP_TO_BACKGROUND = "app_to_background";
    public static final String EVENT_APP_TO_FOREGROUND = "app_to_foreground";
    public static final String EVENT_ACTIVITY_CREATED = "activity_created";
    public static final String EVENT_ACTIVITY_STARTED = "activity_started";
    public static final String EVENT_ACTIVITY_RESUMED = "activity_resumed";
    public static final String EVENT_ACTIVITY_PAUSED = "activity_paused";
    public static final String EVENT_ACTIVITY_STOPPED = "activity_stopped";
    public static final String EVENT_ACTIVITY_SAVE_INSTANCE_STATE = "activity_save_instance_state";
    public static final String EVENT_ACTIVITY_DESTROYED = "activity_destroyed";

    public static final String EVENT_KEY_INTEGRATION = "integration";
    public static final String EVENT_KEY_IV = "iv";
    public static final String EVENT_KEY_SIV = "siv";
    public static final String EVENT_KEY_IMP_EXTRA = "imp_extra";

    /**
     * Registers the connector's local events; called from the constructor.
     */
    protected abstract void setupListeners();

    /**
     * Registers the connector with its ad network's SDK; called from the constructor, after {@link #setupListeners()}.
     */
    protected abstract void register();

    /**
     * The receiver handed to each local event registered with registerForEvent before it runs.
     */
    protected abstract BroadcastReceiver getBroadcastReceiver();
}
