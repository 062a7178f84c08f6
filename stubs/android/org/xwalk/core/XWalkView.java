// Stand-in for Crosswalk (not on Maven Central): an XWalkView over an android.webkit.WebView.
package org.xwalk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.xwalk.core.internal.XWalkViewBridge;

public class XWalkView extends FrameLayout {
    private final WebView webView;
    private final XWalkViewBridge bridge;

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bridge = new XWalkViewBridge(webView);
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void load(String url, String content) {
        if (content != null) {
            webView.loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(url);
        }
    }

    public void setResourceClient(final XWalkResourceClient client) {
        // Only the intercept hook is forwarded; Crosswalk's other resource-client callbacks, such
        // as load start and finish, are never called here.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return client.shouldInterceptLoadRequest(XWalkView.this, request.getUrl().toString());
            }
        });
    }

    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    public void onDestroy() {
        webView.destroy();
    }

    private XWalkViewBridge getBridge() {
        return bridge;
    }
}
