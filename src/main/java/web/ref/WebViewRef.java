/*
 * Weak reference to a WebView, so holding it does not keep the view alive; get may return null
 * once the view has been collected.
 */
package web.ref;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class WebViewRef extends WeakReference<WebView> {
    public WebViewRef(WebView webView) {
        super(webView);
    }
}
