// Stand-in for Crosswalk (not on Maven Central): cookie settings, mapped onto android.webkit.CookieManager.
package org.xwalk.core.internal;

import android.webkit.CookieManager;

public class XWalkCookieManager {
    public void setAcceptCookie(boolean accept) {
        CookieManager.getInstance().setAcceptCookie(accept);
    }

    public void setAcceptFileSchemeCookies(boolean accept) {
        CookieManager.setAcceptFileSchemeCookies(accept);
    }
}
