// Replacement of the cachewebviewlib library (ren.yale.android:cachewebviewlib, not served by Maven Central):
// only the members the game shell calls.
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

/**
 * WebView资源缓存：可缓存后缀的GET请求优先从磁盘缓存目录返回，没有缓存时下载并存入磁盘；其余请求交给WebView自己加载
 */
public class WebViewCacheInterceptor {

    private static final String TAG = "CacheWebView";

    private final File mCacheDir;
    private final int mConnectTimeoutMillis;
    private final int mReadTimeoutMillis;
    private final CacheExtensionConfig mExtensionConfig;
    private final boolean mDebug;

    private WebViewCacheInterceptor(Builder builder) {
        mCacheDir = builder.mCacheDir;
        mConnectTimeoutMillis = (int) (builder.mConnectTimeoutSecond * 1000);
        mReadTimeoutMillis = (int) (builder.mReadTimeoutSecond * 1000);
        mExtensionConfig = builder.mExtensionConfig;
        mDebug = builder.mDebug;
    }

    public void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (!"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return interceptRequest(request.getUrl().toString(), request.getRequestHeaders());
    }

    public WebResourceResponse interceptRequest(String url) {
        return interceptRequest(url, null);
    }

    private WebResourceResponse interceptRequest(String url, Map<String, String> headers) {
        Uri uri = Uri.parse(url);
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            return null;
        }
        String extension = getExtension(uri);
        if (!mExtensionConfig.canCache(extension)) {
            return null;
        }

        File file = new File(mCacheDir, md5(url));
        try {
            if (file.exists()) {
                log("读取缓存 " + url);
            } else if (!download(url, headers, file)) {
                return null;
            }
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(file));
        } catch (IOException e) {
            log("缓存失败 " + url + " : " + e.getMessage());
            return null;
        }
    }

    private boolean download(String url, Map<String, String> headers, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(mConnectTimeoutMillis);
        conn.setReadTimeout(mReadTimeoutMillis);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                log("不缓存 " + url + " , code = " + code);
                return false;
            }
            mCacheDir.mkdirs();
            File tmp = File.createTempFile(file.getName(), ".tmp", mCacheDir);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            if (tmp.renameTo(file)) {
                log("写入缓存 " + url);
                return true;
            }
            tmp.delete();
            return false;
        } finally {
            conn.disconnect();
        }
    }

    private static String getExtension(Uri uri) {
        String path = uri.getPath();
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot + 1) : "";
    }

    private static String md5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void log(String msg) {
        if (mDebug) {
            Log.d(TAG, msg);
        }
    }

    public static class Builder {

        private File mCacheDir;
        private long mConnectTimeoutSecond = 20;
        private long mReadTimeoutSecond = 20;
        private CacheExtensionConfig mExtensionConfig = new CacheExtensionConfig();
        private boolean mDebug = false;

        public Builder(Context context) {
            mCacheDir = new File(context.getCacheDir(), "CacheWebViewCache");
        }

        public Builder setCachePath(File file) {
            mCacheDir = file;
            return this;
        }

        //磁盘缓存不限大小
        public Builder setCacheSize(long cacheSize) {
            return this;
        }

        public Builder setConnectTimeoutSecond(long connectTimeout) {
            mConnectTimeoutSecond = connectTimeout;
            return this;
        }

        public Builder setReadTimeoutSecond(long readTimeout) {
            mReadTimeoutSecond = readTimeout;
            return this;
        }

        //HttpURLConnection 没有写超时
        public Builder setWriteTimeoutSecond(long writeTimeout) {
            return this;
        }

        //只有强制缓存一种方式
        public Builder setCacheType(CacheType cacheType) {
            return this;
        }

        //不带预置资源目录（游戏传入空目录）
        public Builder setAssetsDir(String dir) {
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            mExtensionConfig = config;
            return this;
        }

        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        WebViewCacheInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }
}
