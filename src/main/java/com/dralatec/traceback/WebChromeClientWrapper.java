package com.dralatec.traceback;

import android.webkit.WebChromeClient;

/**
 * A {@link WebChromeClient} that wraps another one.
 */
public interface WebChromeClientWrapper {

    WebChromeClient getWrappedWebChromeClient();
}
