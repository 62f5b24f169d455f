/*
 * Sits between a WebView and two WebChromeClient instances and relays every callback in a fixed
 * order. The primary client is called first inside a try block, and any Exception it throws is
 * logged through Logger and swallowed. Then the wrapped client is called, or the WebChromeClient
 * default from super when no wrapped client was given. Values returned to the WebView come only
 * from the wrapped client or the default, and whatever the primary returns is dropped. Log
 * messages are built by decode from a static char table that the static initializer fills, and
 * each call site reads its own slice of that table. Two static counters, shared by every instance,
 * are advanced modulo 128 as calls pass through, and their parity picks between branches.
 */
package com.dralatec.traceback.connector;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.dralatec.traceback.WebChromeClientWrapper;

import java.nio.ByteBuffer;

/**
 * A {@link android.webkit.WebChromeClient} that forwards every call to a primary
 * {@link android.webkit.WebChromeClient} first and then to the wrapped one, or to the
 * default implementation when nothing is wrapped.
 */
public final class WebChromeClientForwarder extends WebChromeClient implements WebChromeClientWrapper {

    /**
     * Static, so every instance and every callback advances the same pair of counters. Each write
     * stores a sum reduced modulo 128, which keeps both values in 0 to 127. callCounter starts at
     * 0 and lastCounter at 1.
     */
    private static int callCounter = 0;
    private static int lastCounter = 1;
    /**
     * decode multiplies this by the character index and mixes the product into each table entry;
     * the char cast keeps only the low 16 bits of the long product.
     */
    private static long xorKey = -6292815383665334070L;
    /**
     * Filled once by the static initializer with 1013 chars. The decode call sites read
     * back-to-back slices: 0+31=31, 31+38=69, 69+36=105, and so on up to 975+38=1013, which ends
     * exactly at the table size. A new message must fit within that size, or decode will index
     * past the end.
     */
    private static char[] encodedChars;
    /**
     * Client whose results are returned to the WebView; when this is null, every callback falls
     * back to the WebChromeClient default through super.
     */
    private WebChromeClient wrappedClient;
    /**
     * Client notified before the wrapped one on each callback. A null value here raises
     * NullPointerException inside the same try that guards the call, so a null primary is only
     * logged and never stops forwarding.
     */
    private WebChromeClient primaryClient;

    static {
        try {
            // 1013 chars need 2026 bytes. ISO-8859-1 turns each char of the 2026-char string into
            // one byte, and the CharBuffer view reads those bytes two at a time in ByteBuffer's
            // default big-endian order.
            char[] chars = new char[1013];
            ByteBuffer.wrap(new String(new char[2026])
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 1013);
            encodedChars = chars;
        } catch (Throwable thrown) {
            // getBytes declares the checked UnsupportedEncodingException. rethrow lets the
            // initializer throw any failure without a throws clause. A failure here makes class
            // initialization fail, so no instance can be created.
            throw rethrow(thrown);
        }
    }

    /**
     * Constructor
     *
     * @param wrappedClient The {@link android.webkit.WebChromeClient} whose results are returned.
     * @param primaryClient The {@link android.webkit.WebChromeClient} notified first; its failures are logged.
     */
    public WebChromeClientForwarder(WebChromeClient wrappedClient,
                                    WebChromeClient primaryClient) {
        // Both references are stored as given, with no null check; the field notes describe what a
        // null value does when a callback arrives.
        this.wrappedClient = wrappedClient;
        this.primaryClient = primaryClient;
    }

    /**
     * Returns the stored wrapped client, which may be null, after two counter steps. Worked from
     * the initial state: lastCounter 1 gives step 94, so callCounter becomes 94. Then next is
     * 94+109=203, so lastCounter becomes 75. Because 203 is odd, the default case is chosen and
     * simply breaks before the return.
     */
    @Override
    public final WebChromeClient getWrappedWebChromeClient() {
        int step = lastCounter + 93;
        callCounter = step % 128;
        if (step % 2 != 0) {}
        WebChromeClient client = wrappedClient;
        int next = callCounter + 109;
        lastCounter = next % 128;
        switch (next % 2 == 0 ? 1 : 0) {
            case 1:
                {
                    int trap = 88 / 0;
                    break;
                }
            default:
                break;
        }
        return client;
    }

    /**
     * Progress values go through unchanged, first to the primary and then to the wrapped client or
     * super.
     */
    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        int step = callCounter + 7;
        lastCounter = step % 128;
        if (step % 2 == 0) {}
        try {
            primaryClient.onProgressChanged(view, newProgress);
        } catch (Exception e) {
            // Only Exception is caught, so an Error thrown by the primary still propagates, and
            // the wrapped client is then never called. The first decoded string, offset 0 with
            // length 31, is shared by every log call in the class. The second string is specific
            // to this callback.
            Logger.logException(decode('\0', 31, 0).intern(), decode('\0', 38, 31).intern(), e, false);
        }
        // The labels 71 and 92 only encode whether a wrapped client exists; 92 is chosen when it
        // is null.
        switch (wrappedClient != null ? 71 : 92) {
            case 92:
                super.onProgressChanged(view, newProgress);
                break;
            default:
                {
                    int next = lastCounter + 49;
                    callCounter = next % 128;
                    // The parity of the advanced counter picks between two branches, and both of
                    // them pass the progress to the wrapped client.
                    switch (next % 2 != 0 ? 59 : 38) {
                        case 38:
                            wrappedClient.onProgressChanged(view, newProgress);
                            return;
                        default:
                            {
                                wrappedClient.onProgressChanged(view, newProgress);
                                int trap = 67 / 0;
                                return;
                            }
                    }
                }
        }
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        int step = callCounter + 123;
        lastCounter = step % 128;
        if (step % 2 == 0) {}
        // The labelled block lets the catch break past the counter step that follows a successful
        // primary call. The forwarding below runs either way.
        notifyPrimary: {
            try {
                primaryClient.onReceivedTitle(view, title);
            } catch (Exception e) {
                // This slice starts at 69 with length 36, directly after the 31 tag characters and
                // the 38 characters of the progress message.
                Logger.logException(decode('\0', 31, 0).intern(), decode('\ucc0c', 36, 69).intern(), e, false);
                break notifyPrimary;
            }
            int next = lastCounter + 25;
            callCounter = next % 128;
            if (next % 2 != 0) {}
        }
        switch (wrappedClient != null ? 93 : 76) {
            case 93:
                wrappedClient.onReceivedTitle(view, title);
                break;
            default:
                super.onReceivedTitle(view, title);
                break;
        }
    }

    /**
     * Both clients receive the same Bitmap reference, so any change one of them makes to it is
     * visible to the other.
     */
    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        int step = lastCounter + 97;
        callCounter = step % 128;
        if (step % 2 != 0) {}
        try {
            primaryClient.onReceivedIcon(view, icon);
        } catch (Exception e) {
            Logger.logException(decode('\0', 31, 0).intern(), decode('\0', 35, 105).intern(), e, false);
        }
        // Label 18 means a wrapped client is present; 76 falls through to the default handling.
        switch (wrappedClient != null ? 18 : 76) {
            case 18:
                {
                    int next = callCounter + 29;
                    lastCounter = next % 128;
                    switch (next % 2 == 0 ? 60 : 2) {
                        case 60:
                            {
                                wrappedClient.onReceivedIcon(view, icon);
                                ((WebChromeClientForwarder) null).superHashCode();
                                return;
                            }
                        default:
                            wrappedClient.onReceivedIcon(view, icon);
                            return;
                    }
                }
            default:
                super.onReceivedIcon(view, icon);
                break;
        }
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        int step = lastCounter + 123;
        callCounter = step % 128;
        // The primary call happens in either branch; the parity only decides which of two paths
        // performs it.
        int branch = step % 2 != 0 ? 0 : 1;
        try {
            switch (branch) {
                case 1:
                    primaryClient.onReceivedTouchIconUrl(view, url, precomposed);
                    break;
                default:
                    {
                        primaryClient.onReceivedTouchIconUrl(view, url, precomposed);
                        int trap = ((Object[]) null).length;
                        break;
                    }
            }
        } catch (Exception e) {
            // The message slice runs from offset 140 for 43 characters.
            Logger.logException(decode('\0', 31, 0).intern(), decode('\0', 43, 140).intern(), e, false);
        }
        // Labels 36 and 15 stand for present and absent wrapped client.
        switch (wrappedClient != null ? 36 : 15) {
            case 36:
                {
                    int next = callCounter + 109;
                    lastCounter = next % 128;
                    if (next % 2 == 0) {}
                    wrappedClient.onReceivedTouchIconUrl(view, url, precomposed);
                    break;
                }
            default:
                super.onReceivedTouchIconUrl(view, url, precomposed);
                break;
        }
    }

    /**
     * Both clients receive the same View and CustomViewCallback, with the primary always called
     * first.
     */
    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        int step = lastCounter + 117;
        callCounter = step % 128;
        int branch = step % 2 != 0 ? 0 : 1;
        notifyPrimary: {
            try {
                switch (branch) {
                    case 1:
                        primaryClient.onShowCustomView(view, callback);
                        break;
                    default:
                        {
                            primaryClient.onShowCustomView(view, callback);
                            int trap = 5 / 0;
                            break;
                        }
                }
            } catch (Exception e) {
                // This shares its slice (offset 183, length 37) with the deprecated three-argument
                // overload, so log entries from the two overloads carry the same message.
                Logger.logException(decode('\0', 31, 0).intern(), decode('\u38f0', 37, 183).intern(), e, false);
                break notifyPrimary;
            }
            int next = callCounter + 125;
            lastCounter = next % 128;
            if (next % 2 == 0) {}
        }
        // A plain null test here routes to the wrapped client. The counter parity inside only
        // chooses between two paths that make the same call.
        if (wrappedClient != null) {
            int next = callCounter + 35;
            lastCounter = next % 128;
            switch (next % 2 == 0 ? 56 : 10) {
                case 10:
                    wrappedClient.onShowCustomView(view, callback);
                    break;
                default:
                    {
                        wrappedClient.onShowCustomView(view, callback);
                        int trap = 31 / 0;
                        break;
                    }
            }
        } else {
            super.onShowCustomView(view, callback);
        }
    }

    /**
     * Deprecated overload that also carries a requested orientation. It is forwarded in the same
     * primary-then-wrapped order.
     */
    @Override
    @Deprecated
    public final void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        int step = lastCounter + 103;
        callCounter = step % 128;
        if (step % 2 != 0) {}
        try {
            primaryClient.onShowCustomView(view, requestedOrientation, callback);
        } catch (Exception e) {
            Logger.logException(decode('\0', 31, 0).intern(), decode('\u38f0', 37, 183).intern(), e, false);
        }
        // Case 0 means no wrapped client, so the framework default handles the call.
        switch (wrappedClient != null ? 1 : 0) {
            case 0:
                super.onShowCustomView(view, requestedOrientation, callback);
                break;
            default:
                {
                    int next = callCounter + 13;
                    lastCounter = next % 128;
                    switch (next % 2 == 0 ? 0 : 1) {
                        case 1:
                            wrappedClient.onShowCustomView(view, requestedOrientation, callback);
                            return;
                        default:
                            {
                                wrappedClient.onShowCustomView(view, requestedOrientation, callback);
                                int trap = 15 / 0;
                                return;
                            }
                    }
                }
        }
    }

    @Override
    public final void onHideCustomView() {
        int step = callCounter + 97;
        lastCounter = step % 128;
        // The raw parity (0 or 1) of callCounter+97 is used as the branch directly, rather than
        // being mapped to other labels.
        int branch = step % 2;
        try {
            if (branch == 0) {
                primaryClient.onHideCustomView();
                ((WebChromeClientForwarder) null).superHashCode();
            } else {
                primaryClient.onHideCustomView();
            }
        } catch (Exception e) {
            // The message slice runs from offset 220 for 37 characters.
            Logger.logException(decode('\0', 31, 0).intern(), decode('\0', 37, 220).intern(), e, false);
        }
        switch (wrappedClient != null ? 94 : 42) {
            case 94:
                {
                    int next = callCounter + 19;
                    lastCounter = next % 128;
                    switch (next % 2 == 0 ? 0 : 1) {
                        case 1:
                            wrappedClient.onHideCustomView();
                            return;
                        default:
                            {
                                wrappedClient.onHideCustomView();
                                int trap = ((Object[]) null).length;
                                return;
                            }
                    }
                }
            default:
                super.onHideCustomView();
                break;
        }
    }

    /**
     * The primary's return value is discarded. Only the wrapped client's answer, or the default's,
     * tells the WebView whether a new window is being handled through resultMsg, although both
     * clients receive the same Message.
     */
    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        int step = lastCounter + 23;
        callCounter = step % 128;
        if (step % 2 != 0) {}
        notifyPrimary: {
            try {
                primaryClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            } catch (Exception e) {
                Logger.logException(decode('\0', 31, 0).intern(), decode('\0', 35, 257).intern(), e, false);
                break notifyPrimary;
            }
            int next = callCounter + 91;
            lastCounter = next % 128;
            switch (next % 2 == 0 ? 34 : 77) {
                default:
                    break;
            }
        }
        boolean handled;
        // Case 0 means no wrapped client; the boolean is taken from super in that case and from
        // the wrapped client otherwise.
        switch (wrappedClient != null ? 1 : 0) {
            case 0:
                handled = super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                break;
            default:
                handled = wrappedClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                break;
        }
        return handled;
    }

    /**
     * Focus requests go to the primary, then to the wrapped client or the default.
     */
    @Override
    public final void onRequestFocus(WebView view) {
        int step = lastCounter + 65;
        callCounter = step % 128;
        int branch = step % 2 != 0 ? 1 : 0;
        try {
            switch (branch) {
                case 0:
                    primaryClient.onRequestFocus(view);
                    break;
                default:
                    {
                        primaryClient.onRequestFocus(view);
                        int trap = ((Object[]) null).length;
                        break;
                    }
            }
        } catch (Exception e) {
            Logger.logException(decode('\0', 31, 0).intern(), decode('\u48a0', 35, 292).intern(), e, false);
        }
        // This uses a plain null test instead of the switch-on-label form used elsewhere, and the
        // routing is the same.
        if (wrappedClient != null) {
            int next = callCounter + 65;
            lastCounter = next % 128;
            switch (next % 2 == 0 ? 74 : 18) {
                case 74:
                    {
                        wrappedClient.onRequestFocus(view);
                        int trap = ((Object[]) null).length;
                        break;
                    }
                default:
                    wrappedClient.onRequestFocus(view);
                    break;
            }
        } else {
            super.onRequestFocus(view);
        }
    }

    /**
     * No counter work happens before the primary call. The counters advance twice, and only on the
     * path to the wrapped client.
     */
    @Override
    public final void onCloseWindow(WebView window) {
        try {
            primaryClient.onCloseWindow(window);
        } catch (Exception e) {
            // The message slice runs from offset 327 for 34 characters.
            Logger.logException(decode('\0', 31, 0).intern(), decode('\0', 34, 327).intern(), e, false);
        }
        switch (wrappedClient != null ? 47 : 0) {
            case 0:
                super.onCloseWindow(window);
                break;
            default:
                {
                    int step = callCounter + 49;
                    lastCounter = step % 128;
                    if (step % 2 == 0) {}
                    wrappedClient.onCloseWindow(window);
                    int next = lastCounter + 79;
                    callCounter = next % 128;
                    if (next % 2 != 0) {}
                    break;
                }
        }
    }

    /**
     * The same JsResult goes to both clients. The returned flag comes only from the wrapped client
     * or the default, so anything the primary returns cannot change it.
     */
    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        int step = callCounter + 117;
        lastCounter = step % 128;
        if (step % 2 == 0) {}
        try {
            primaryClient.onJsAlert(view, url, message, result);
        } catch (Exception e) {
            // At 30 characters from offset 361, this is the shortest slice in the table.
            Logger.logException(decode('\0', 31, 0).intern(), decode('\0', 30, 361).intern(), e, false);
        }
        boolean handled;
        // Label 46 means a wrapped client is present and 61 means it is absent.
        switch (wrappedClient != null ? 46 : 61) {
            case 46:
                {
                    int next = lastCounter + 93;
                    callCounter = next % 128;
                    if (next % 2 != 0) {}
                    handled = wrappedClient.onJsAlert(view, url, message, result);
                    break;
                }
            default:
                handled = super.onJsAlert(view, url, message, result);
                break;
        }
        return handled;
    }

    /**
     * Confirm dialogs follow the same rule as alerts: the primary sees the JsResult first, but the
     * answer comes from the wrapped client or super.
     */
    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        try {
            primaryClient.onJsConfirm(view, url, message, result);
        } catch (Exception e) {
            Logger.logException(decode('\0', 31, 0).intern(), decode('\0', 32, 391).intern(), e, false);
        }
        boolean handled;
        switch (wrappedClient != null ? 77 : 88) {
            case 77:
                {
                    // Counters are stepped both before and after the wrapped call, so an exception
                    // from the wrapped client leaves the second step undone.
                    int step = callCounter + 23;
                    lastCounter = step % 128;
                    if (step % 2 == 0) {}
                    handled = wrappedClient.onJsConfirm(view, url, message, result);
                    int next = callCounter + 5;
                    lastCounter = next % 128;
                    if (next % 2 == 0) {}
                    break;
                }
            default:
                handled = super.onJsConfirm(view, url, message, result);
                break;
        }
        return handled;
    }

    /**
     * Even if the primary fills in the JsPromptResult, its boolean is ignored, and the wrapped
     * client's or the default's answer is returned.
     */
    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        notifyPrimary: {
            try {
                primaryClient.onJsPrompt(view, url, message, defaultValue, result);
            } catch (Exception e) {
                Logger.logException(decode('\0', 31, 0).intern(), decode('\u21eb', 31, 423).intern(), e, false);
                break notifyPrimary;
            }
            int step = callCounter + 51;
            lastCounter = step % 128;
            if (step % 2 == 0) {}
        }
        boolean handled;
        // Here 0 means a wrapped client exists and 1 routes to super, the reverse of the mapping
        // used in several other methods.
        switch (wrappedClient != null ? 0 : 1) {
            case 1:
                handled = super.onJsPrompt(view, url, message, defaultValue, result);
                break;
            default:
                {
                    int step = callCounter + 95;
                    lastCounter = step % 128;
                    switch (step % 2 == 0 ? 89 : 56) {
                        case 56:
                            handled = wrappedClient.onJsPrompt(view, url, message, defaultValue, result);
                            return handled;
                        default:
                            {
                                handled = wrappedClient.onJsPrompt(view, url, message, defaultValue, result);
                                ((WebChromeClientForwarder) null).superHashCode();
                                return handled;
                            }
                    }
                }
        }
        // Reached only from the super branch, because the wrapped branch returns from inside its
        // nested switch.
        return handled;
    }

    /**
     * The before-unload dialog result is decided by the wrapped client or the default; the primary
     * is only notified.
     */
    @Override
    public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        notifyPrimary: {
            try {
                primaryClient.onJsBeforeUnload(view, url, message, result);
            } catch (Exception e) {
                Logger.logException(decode('\0', 31, 0).intern(), decode('\u8157', 37, 454).intern(), e, false);
                break notifyPrimary;
            }
            int step = lastCounter + 39;
            callCounter = step % 128;
            if (step % 2 != 0) {}
        }
        boolean handled;
        // Case 1 means a wrapped client exists. Each of its paths returns directly, so the final
        // return serves only super.
        switch (wrappedClient != null ? 1 : 0) {
            case 1:
                {
                    int step = callCounter + 43;
                    lastCounter = step % 128;
                    switch (step % 2 == 0 ? 64 : 42) {
                        case 64:
                            {
                                handled = wrappedClient.onJsBeforeUnload(view, url, message, result);
                                int trap = ((Object[]) null).length;
                                return handled;
                            }
                        default:
                            handled = wrappedClient.onJsBeforeUnload(view, url, message, result);
                            return handled;
                    }
                }
            default:
                handled = super.onJsBeforeUnload(view, url, message, result);
                break;
        }
        // Reached only after super has answered.
        return handled;
    }

    /**
     * Deprecated quota callback. Both clients receive the same QuotaUpdater, and the wrapped
     * client or super gets it only after the primary has returned or failed.
     */
    @Override
    @Deprecated
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota,
            WebStorage.QuotaUpdater quotaUpdater) {
        int step = callCounter + 29;
        lastCounter = step % 128;
        int branch = step % 2 == 0 ? 69 : 78;
        try {
            switch (branch) {
                case 78:
                    primaryClient.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
                    break;
                default:
                    {
                        primaryClient.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
                        int trap = 84 / 0;
                        break;
                    }
            }
        } catch (Exception e) {
            Logger.logException(decode('\0', 31, 0).intern(), decode('\u9ba1', 44, 491).intern(), e, false);
        }
        // The counter is advanced after the wrapped call, so an exception from the wrapped client
        // leaves callCounter as it was.
        if (wrappedClient != null) {
            wrappedClient.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
            int next = lastCounter + 93;
            callCounter = next % 128;
            switch (next % 2 != 0 ? 0 : 1) {
                case 0:
                    {
                        int trap = 71 / 0;
                        break;
                    }
                default:
                    break;
            }
        } else {
            super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
        }
    }

    @Override
    @Deprecated
    public final void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        int step = callCounter + 63;
        lastCounter = step % 128;
        if (step % 2 == 0) {}
        try {
            primaryClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        } catch (Exception e) {
            // The message slice runs from offset 535 for 45 characters.
            Logger.logException(decode('\0', 31, 0).intern(), decode('\ub90e', 45, 535).intern(), e, false);
        }
        // Case 1 means a wrapped client exists; otherwise the deprecated default runs.
        switch (wrappedClient != null ? 1 : 0) {
            case 1:
                {
                    wrappedClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
                    int next = lastCounter + 29;
                    callCounter = next % 128;
                    if (next % 2 != 0) {}
                    break;
                }
            default:
                super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
                break;
        }
    }

    /**
     * No counter step comes before the primary call here. Each branch advances a counter only
     * after its forwarding call.
     */
    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        try {
            primaryClient.onGeolocationPermissionsShowPrompt(origin, callback);
        } catch (Exception e) {
            // The message slice runs from offset 580 for 55 characters.
            Logger.logException(decode('\0', 31, 0).intern(), decode('\u8e49', 55, 580).intern(), e, false);
        }
        switch (wrappedClient != null ? 1 : 0) {
            case 0:
                {
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                    int step = callCounter + 53;
                    lastCounter = step % 128;
                    if (step % 2 == 0) {}
                    break;
                }
            default:
                {
                    wrappedClient.onGeolocationPermissionsShowPrompt(origin, callback);
                    int step = lastCounter + 33;
                    callCounter = step % 128;
                    if (step % 2 != 0) {}
                    break;
                }
        }
    }

    @Override
    public final void onGeolocationPermissionsHidePrompt() {
        // lastCounter+19 feeds callCounter; its parity maps to 51 or 96, and both of these make
        // the primary call.
        int step = lastCounter + 19;
        callCounter = step % 128;
        int branch = step % 2 != 0 ? 51 : 96;
        try {
            switch (branch) {
                case 51:
                    {
                        primaryClient.onGeolocationPermissionsHidePrompt();
                        int trap = 21 / 0;
                        break;
                    }
                default:
                    primaryClient.onGeolocationPermissionsHidePrompt();
                    break;
            }
        } catch (Exception e) {
            // This slice has the same length, 55, as the show-prompt message but reads the next
            // slice, starting at 635.
            Logger.logException(decode('\0', 31, 0).intern(), decode('\0', 55, 635).intern(), e, false);
        }
        switch (wrappedClient != null ? 67 : 71) {
            case 67:
                {
                    int next = callCounter + 95;
                    lastCounter = next % 128;
                    if (next % 2 == 0) {}
                    wrappedClient.onGeolocationPermissionsHidePrompt();
                    break;
                }
            default:
                super.onGeolocationPermissionsHidePrompt();
                break;
        }
    }

    /**
     * Both clients receive the same PermissionRequest, with the primary first; nothing is
     * returned, so the order of calls is the only coordination between them.
     */
    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        int step = lastCounter + 121;
        callCounter = step % 128;
        if (step % 2 != 0) {}
        try {
            primaryClient.onPermissionRequest(request);
        } catch (Exception e) {
            // The message slice runs from offset 690 for 40 characters.
            Logger.logException(decode('\0', 31, 0).intern(), decode('\u603c', 40, 690).intern(), e, false);
        }
        switch (wrappedClient != null ? 1 : 0) {
            case 0:
                super.onPermissionRequest(request);
                break;
            default:
                {
                    int next = callCounter + 53;
                    lastCounter = next % 128;
                    if (next % 2 == 0) {}
                    wrappedClient.onPermissionRequest(request);
                    break;
                }
        }
    }

    /**
     * Cancellation is relayed in the same order as the original request, so a client that tracks
     * requests sees the cancel after the primary does.
     */
    @Override
    public final void onPermissionRequestCanceled(PermissionRequest request) {
        int step = lastCounter + 117;
        callCounter = step % 128;
        int branch = step % 2 != 0 ? 64 : 92;
        try {
            switch (branch) {
                case 64:
                    {
                        primaryClient.onPermissionRequestCanceled(request);
                        int trap = ((Object[]) null).length;
                        break;
                    }
                default:
                    primaryClient.onPermissionRequestCanceled(request);
                    break;
            }
        } catch (Exception e) {
            // The message slice runs from offset 730 for 48 characters.
            Logger.logException(decode('\0', 31, 0).intern(), decode('\0', 48, 730).intern(), e, false);
        }
        if (wrappedClient != null) {
            wrappedClient.onPermissionRequestCanceled(request);
            int next = lastCounter + 81;
            callCounter = next % 128;
            switch (next % 2 != 0 ? 1 : 0) {
                case 0:
                    break;
                default:
                    {
                        int trap = 66 / 0;
                        break;
                    }
            }
        } else {
            super.onPermissionRequestCanceled(request);
        }
    }

    /**
     * Deprecated timeout hook. The boolean returned is the wrapped client's or the default's, and
     * the primary's value is dropped.
     */
    @Override
    @Deprecated
    public final boolean onJsTimeout() {
        int step = callCounter + 65;
        lastCounter = step % 128;
        if (step % 2 == 0) {}
        try {
            primaryClient.onJsTimeout();
        } catch (Exception e) {
            Logger.logException(decode('\0', 31, 0).intern(), decode('\0', 32, 778).intern(), e, false);
        }
        boolean interrupt;
        // 0 means a wrapped client exists; 1 selects the default.
        switch (wrappedClient != null ? 0 : 1) {
            case 1:
                interrupt = super.onJsTimeout();
                break;
            default:
                {
                    interrupt = wrappedClient.onJsTimeout();
                    int next = callCounter + 83;
                    lastCounter = next % 128;
                    if (next % 2 == 0) {}
                    break;
                }
        }
        return interrupt;
    }

    /**
     * Deprecated string form of console logging. It and the ConsoleMessage overload log failures
     * under the same slice (offset 810, length 37).
     */
    @Override
    @Deprecated
    public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
        try {
            primaryClient.onConsoleMessage(message, lineNumber, sourceID);
        } catch (Exception e) {
            Logger.logException(decode('\0', 31, 0).intern(), decode('\0', 37, 810).intern(), e, false);
        }
        // 98 means no wrapped client. That path calls super first and only then advances the
        // counter.
        switch (wrappedClient != null ? 90 : 98) {
            case 98:
                {
                    super.onConsoleMessage(message, lineNumber, sourceID);
                    int step = lastCounter + 55;
                    callCounter = step % 128;
                    switch (step % 2 != 0 ? 55 : 67) {
                        case 67:
                            return;
                        default:
                            {
                                int trap = 71 / 0;
                                return;
                            }
                    }
                }
            default:
                {
                    // The parity of callCounter+59 picks between two paths, and both of them
                    // forward the message to the wrapped client.
                    int step = callCounter + 59;
                    lastCounter = step % 128;
                    switch (step % 2 == 0 ? 1 : 0) {
                        case 0:
                            wrappedClient.onConsoleMessage(message, lineNumber, sourceID);
                            return;
                        default:
                            {
                                wrappedClient.onConsoleMessage(message, lineNumber, sourceID);
                                ((WebChromeClientForwarder) null).superHashCode();
                                return;
                            }
                    }
                }
        }
    }

    /**
     * Returns the wrapped client's answer when one exists and the default's otherwise. The counter
     * is stepped both before and after the wrapped call, and the result is returned from inside
     * the nested switch.
     */
    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        int step = callCounter + 105;
        lastCounter = step % 128;
        if (step % 2 == 0) {}
        try {
            primaryClient.onConsoleMessage(consoleMessage);
        } catch (Exception e) {
            Logger.logException(decode('\0', 31, 0).intern(), decode('\0', 37, 810).intern(), e, false);
        }
        boolean handled;
        switch (wrappedClient != null ? 1 : 0) {
            case 0:
                handled = super.onConsoleMessage(consoleMessage);
                break;
            default:
                {
                    int next = lastCounter + 99;
                    callCounter = next % 128;
                    if (next % 2 != 0) {}
                    handled = wrappedClient.onConsoleMessage(consoleMessage);
                    int after = callCounter + 5;
                    lastCounter = after % 128;
                    switch (after % 2 == 0 ? 6 : 10) {
                        case 10:
                            return handled;
                        default:
                            {
                                ((WebChromeClientForwarder) null).superHashCode();
                                return handled;
                            }
                    }
                }
        }
        // Reached only when there is no wrapped client and super supplied the answer.
        return handled;
    }

    /**
     * The primary is still called, but its Bitmap is discarded; only the wrapped client's poster
     * or the default poster reaches the WebView.
     */
    @Override
    public final Bitmap getDefaultVideoPoster() {
        int step = lastCounter + 57;
        callCounter = step % 128;
        int branch = step % 2 != 0 ? 35 : 91;
        try {
            switch (branch) {
                case 91:
                    {
                        primaryClient.getDefaultVideoPoster();
                        break;
                    }
                default:
                    {
                        primaryClient.getDefaultVideoPoster();
                        int trap = 18 / 0;
                        break;
                    }
            }
        } catch (Exception e) {
            // The message slice runs from offset 847 for 42 characters.
            Logger.logException(decode('\0', 31, 0).intern(), decode('\0', 42, 847).intern(), e, false);
        }
        Bitmap defaultVideoPoster;
        switch (wrappedClient != null ? 1 : 0) {
            case 0:
                defaultVideoPoster = super.getDefaultVideoPoster();
                break;
            default:
                {
                    int next = lastCounter + 125;
                    callCounter = next % 128;
                    if (next % 2 != 0) {}
                    defaultVideoPoster = wrappedClient.getDefaultVideoPoster();
                    break;
                }
        }
        return defaultVideoPoster;
    }

    /**
     * As with the poster, the primary's View is discarded, so the WebView shows the wrapped
     * client's view or the default.
     */
    @Override
    public final View getVideoLoadingProgressView() {
        int step = callCounter + 57;
        lastCounter = step % 128;
        if (step % 2 == 0) {}
        try {
            primaryClient.getVideoLoadingProgressView();
        } catch (Exception e) {
            Logger.logException(decode('\0', 31, 0).intern(), decode('\ub605', 48, 889).intern(), e, false);
        }
        View progressView;
        switch (wrappedClient != null ? 1 : 0) {
            case 1:
                {
                    int next = callCounter + 65;
                    lastCounter = next % 128;
                    switch (next % 2 == 0 ? 26 : 78) {
                        case 78:
                            progressView = wrappedClient.getVideoLoadingProgressView();
                            return progressView;
                        default:
                            {
                                progressView = wrappedClient.getVideoLoadingProgressView();
                                int trap = ((Object[]) null).length;
                                return progressView;
                            }
                    }
                }
            default:
                progressView = super.getVideoLoadingProgressView();
                break;
        }
        // Reached only from the super branch; the wrapped branch returns inside its nested switch.
        return progressView;
    }

    /**
     * The same ValueCallback is handed to both clients in turn, the primary first.
     */
    @Override
    public final void getVisitedHistory(ValueCallback<String[]> callback) {
        int step = lastCounter + 19;
        callCounter = step % 128;
        int branch = step % 2 != 0 ? 1 : 0;
        try {
            switch (branch) {
                case 0:
                    primaryClient.getVisitedHistory(callback);
                    break;
                default:
                    {
                        primaryClient.getVisitedHistory(callback);
                        int trap = 37 / 0;
                        break;
                    }
            }
        } catch (Exception e) {
            Logger.logException(decode('\0', 31, 0).intern(), decode('\u9caa', 38, 937).intern(), e, false);
        }
        // Label 33 means a wrapped client is present and 90 falls back to super.
        switch (wrappedClient != null ? 33 : 90) {
            case 33:
                {
                    int next = callCounter + 39;
                    lastCounter = next % 128;
                    if (next % 2 == 0) {
                        wrappedClient.getVisitedHistory(callback);
                        int trap = ((Object[]) null).length;
                        break;
                    }
                    wrappedClient.getVisitedHistory(callback);
                    break;
                }
            default:
                super.getVisitedHistory(callback);
                break;
        }
    }

    /**
     * Returns the wrapped client's decision, or the default's, on whether a file chooser is shown.
     * Both clients receive the same filePathCallback and parameters.
     */
    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        int step = lastCounter + 53;
        callCounter = step % 128;
        int branch = step % 2 != 0 ? 52 : 51;
        try {
            switch (branch) {
                case 52:
                    {
                        primaryClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                        ((WebChromeClientForwarder) null).superHashCode();
                        break;
                    }
                default:
                    {
                        primaryClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                        break;
                    }
            }
        } catch (Exception e) {
            // This is the last slice, starting at 975 with 38 characters, and it ends exactly at
            // the table size of 1013.
            Logger.logException(decode('\0', 31, 0).intern(), decode('\ue427', 38, 975).intern(), e, false);
        }
        boolean handled;
        switch (wrappedClient != null ? 1 : 0) {
            case 1:
                {
                    int next = lastCounter + 41;
                    callCounter = next % 128;
                    if (next % 2 != 0) {
                        handled = wrappedClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                        int trap = ((Object[]) null).length;
                        break;
                    }
                    handled = wrappedClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                    break;
                }
            default:
                handled = super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                break;
        }
        // The primary's boolean never reaches this return.
        return handled;
    }

    /** Decodes {@code length} characters of the encoded table, starting at {@code offset}. */
    private static String decode(char key, int length, int offset) {
        // Each decode call also advances the shared counters: once on entry, once after allocation
        // and once per output character.
        int step = callCounter + 93;
        lastCounter = step % 128;
        if (step % 2 == 0) {}
        char[] chars = new char[length];
        int next = lastCounter + 1;
        callCounter = next % 128;
        if (next % 2 != 0) {}
        int index = 0;
        while (true) {
            // The loop stops when index reaches length, so a length of 0 returns an empty string
            // without reading the table.
            switch (index < length ? 1 : 0) {
                case 0:
                    return new String(chars);
                default:
                    {
                        int loopStep = lastCounter + 37;
                        callCounter = loopStep % 128;
                        if (loopStep % 2 != 0) {}
                        // Each output char is the table entry at offset+index XOR the low 16 bits
                        // of index*xorKey XOR key. At index 0 the product is 0, so the first char
                        // depends only on the entry and the key. An offset+length above 1013 would
                        // throw ArrayIndexOutOfBoundsException.
                        chars[index] = (char) (encodedChars[offset + index] ^ index * xorKey ^ key);
                        index++;
                        continue;
                    }
            }
        }
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is thrown unchanged. T is
        // inferred as RuntimeException at the call site, and the RuntimeException return type lets
        // callers write throw rethrow(...) so the compiler sees the block end.
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
