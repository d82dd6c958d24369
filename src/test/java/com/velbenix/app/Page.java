/*
 * Builds the request and error objects that tests pass to a WebViewClient's callbacks, since the
 * request type is an interface and the error type is abstract.
 */
package com.velbenix.app;

import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

import java.util.Collections;
import java.util.Map;

/**
 * Test helper: the requests and errors that a WebView hands its client.
 */
final class Page {
    /**
     * mainFrame decides whether the activity sees a page load or a subresource; every other field
     * is fixed to a plain GET with a gesture and no headers.
     */
    static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * The same name-resolution error is returned for every failing request in the tests.
     */
    static WebResourceError error() {
        return new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }
}
