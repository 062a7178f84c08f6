// Stand-in for Crosswalk (not on Maven Central): the view internals that give access to the settings.
package org.xwalk.core.internal;

import android.webkit.WebView;

public class XWalkViewBridge {
    private final XWalkSettings settings;

    public XWalkViewBridge(WebView webView) {
        settings = new XWalkSettings(webView.getSettings());
    }

    public XWalkSettings getSettings() {
        return settings;
    }
}
