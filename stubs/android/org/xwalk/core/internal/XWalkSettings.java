// Stand-in for Crosswalk (not on Maven Central): view settings, mapped onto android.webkit.WebSettings.
package org.xwalk.core.internal;

import android.webkit.WebSettings;

public class XWalkSettings {
    private final WebSettings settings;

    public XWalkSettings(WebSettings settings) {
        this.settings = settings;
    }

    public void setUserAgentString(String userAgent) {
        settings.setUserAgentString(userAgent);
    }
}
