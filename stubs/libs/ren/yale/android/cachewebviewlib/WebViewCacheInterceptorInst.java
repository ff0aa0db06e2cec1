// Replacement of the cachewebviewlib library (ren.yale.android:cachewebviewlib, not served by Maven Central):
// only the members the game shell calls.
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * 全局唯一的缓存拦截器
 */
public class WebViewCacheInterceptorInst {

    private static WebViewCacheInterceptorInst sInstance;

    private volatile WebViewCacheInterceptor mInterceptor;

    public static synchronized WebViewCacheInterceptorInst getInstance() {
        if (sInstance == null) {
            sInstance = new WebViewCacheInterceptorInst();
        }
        return sInstance;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        mInterceptor = builder.build();
    }

    public void loadUrl(WebView webView, String url) {
        mInterceptor.loadUrl(webView, url);
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return mInterceptor.interceptRequest(request);
    }

    public WebResourceResponse interceptRequest(String url) {
        return mInterceptor.interceptRequest(url);
    }
}
