package com.solmevio.qszc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.facebook.device.yearclass.YearClass;
import com.solmevio.qszc.config.MyCacheExtensionConfig;
import com.solmevio.qszc.util.AppUtils;
import com.solmevio.qszc.util.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import ren.yale.android.cachewebviewlib.CacheType;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class BaseGameWebView {

    /**
     * Set by every constructor call, so it always refers to the most recently built instance; the
     * WebViewClient and the JS bridge call back through it.
     */
    private static BaseGameWebView self;

    protected Activity mContext = null;
    protected WebView mWebView = null;
    protected String mHostUrl = "";
    protected String mGameUrl = "";
    protected String mSource = "";
    protected boolean mDebug = false;
    protected boolean isGameInitialized = false;
    /**
     * Holds "game_uin=...&token=..." until the page reports /loaded; startLoad, logout and a
     * page-requested logout all clear it.
     */
    protected StringBuilder mLoginParam = null;

    private WebViewCacheInterceptorInst mInterceptor = null;
    private boolean isPageFinished = false;
    private boolean isShowErrorPage = false;
    private boolean isNewJsApi = false;

    private Timer mTimer = null;
    /**
     * Heartbeats sent since the last reply; onHeartbeat and startLoad put it back to zero.
     */
    private int lostHeartbeatNum = 0;

    /**
     * 2 * 60 * 1000 = 120000 ms allowed between startLoad and onPageFinished.
     */
    private int timeOutDelayMillis = 2 * 60 * 1000;
    private Handler timeOutHandler = new Handler();
    private Runnable timeOutRunnable = new Runnable() {
        public void run() {
            // Only a load that has neither finished nor already failed is turned into an error
            // page; otherwise the run does nothing.
            if(isPageFinished == false && isShowErrorPage == false) {
                isPageFinished = false;
                showErrorPage(800408);//超时
            }
            timeOutHandler.removeCallbacks(this);
        }
    };

    public BaseGameWebView(Activity context,WebView webView){
        self = this;
        mDebug = AppUtils.isDebug();

        mContext = context;
        mWebView = webView;

        //缓存拦截
        mInterceptor = WebViewCacheInterceptorInst.getInstance();
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(mContext);

        // Adds and removes file extensions in the list the interceptor is configured with, so the
        // html/htm entry page and jsz files are left out while json, atlas, audio, ico and pkm
        // assets are included.
        MyCacheExtensionConfig config = new MyCacheExtensionConfig();
        config.addExtension("json")
            .addExtension("atlas")
            .addExtension("mp3")
            .addExtension("wav")
            .addExtension("ico")
            .addExtension("pkm")
            .removeExtension("jsz")
            .removeExtension("html")
            .removeExtension("htm")
            ;

        // Cached responses live in a "caches" folder under the app's cache directory.
        File file = new File(mContext.getCacheDir(), "caches");
        builder.setCachePath(file)
                .setCacheSize(Integer.MIN_VALUE)
                .setConnectTimeoutSecond(30)
                .setReadTimeoutSecond(30)
                .setWriteTimeoutSecond(30)
                .setCacheType(CacheType.FORCE)
                .setAssetsDir("")
                .setCacheExtensionConfig(config)//自定义配置哪些后缀需要进行缓存
                .setDebug(mDebug)
        ;
        // The interceptor has to be initialised here, before startLoad or any WebViewClient
        // callback uses loadUrl or interceptRequest.
        mInterceptor.init(builder);

        //WebView
        constructor();
    }

    /**
     * Runs at the end of the real constructor, after the interceptor exists; a subclass override
     * that skips super leaves the WebView without clients or bridge and no heartbeat running.
     */
    protected void constructor(){
        initWebView();
        startHeartbeat();

        if(mDebug){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    //***************** 心跳 Begin **************
    private void startHeartbeat(){
        // Cancelling any earlier timer first means repeated calls (onResume, the heartbeat reset)
        // never leave two timers ticking.
        stopHeartbeat();

        lostHeartbeatNum = 0;
        mTimer = new Timer();
        // The first tick comes after 1 s and then one every 3 s; ticks run on the timer thread, so
        // the work is posted to the UI thread where the flags are also written.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run(){
                mContext.runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        // Heartbeats go out only when no error page is shown, the page has
                        // finished and the game has reported /loaded.
                        if(isShowErrorPage == true){
                            return;
                        }
                        if(isPageFinished == false){
                            return;
                        }
                        if(isGameInitialized == false){
                            return;
                        }

                        // Counting from zero, ticks 1 to 11 each send a heartbeat and raise the
                        // count to 11, so the 12th tick, about 33 s without a reply, reloads;
                        // startHeartbeat replaces this timer with a fresh one whose ticks return
                        // early until the reloaded game reports /loaded.
                        if(lostHeartbeatNum > 10){
                            LogUtil.d("[GameLog]游戏心跳丢失，退出游戏",mDebug);
                            show(R.string.connect_failed);
                            startHeartbeat();
                            reloadGame();
                        }
                        else{
                            lostHeartbeatNum++;
                            heartbeatGame();
                        }
                    }
                });
            }
        }, 1000, 3000);
    }

    private void stopHeartbeat(){
        if(mTimer == null){
            return;
        }
        mTimer.cancel();
        mTimer = null;
    }

    private void heartbeatGame(){
        sendToWebView("heartbeat");
    }

    /**
     * Reached when the page sends the /heartbeat path.
     */
    private void onHeartbeat(){
        LogUtil.d("[GameLog]收到游戏心跳",mDebug);
        lostHeartbeatNum = 0;
    }

    //***************** 心跳 End **************

    //*****************加载 Begin **************
    protected void onLoadPage(){
        LogUtil.d("[GameLog]第一次请求加载游戏html",mDebug);
    }

    /**
     * Retries 3 s after a failure; tryLoadGameWhenError reloads only if the error page is still
     * shown, so a load that keeps failing is retried every 3 s. An override that skips super loses
     * the retry.
     */
    protected void onLoadError(int errorCode){
        LogUtil.d("[GameLog]加载游戏html失败"+errorCode,mDebug);
        timeOutHandler.postDelayed(new Runnable(){
            public void run() {
                tryLoadGameWhenError();
            }
        },3000);
    }

    protected void onReloadPage(){
        LogUtil.d("[GameLog]重新再加载游戏html,需要退出sdk",mDebug);
    }

    protected void onFinishLoadPage(){
        LogUtil.d("[GameLog]游戏html加载成功",mDebug);
    }
    //***************** 加载 End **************

    //***************** 登录 Begin **************
    protected void onRequestLogin(){
        LogUtil.d("[GameLog]游戏加载成功，请求登录",mDebug);
        if(mLoginParam != null){
            sendToWebView("login",mLoginParam.toString());
        }
    }

    protected void onFinishLogin(){
        LogUtil.d("[GameLog]游戏登录成功",mDebug);
    }
    //***************** 登录 End **************

    //***************** 退出 Begin **************
    protected void onRequestLogout(){
        // The page has logged out itself, so only local state is cleared; heartbeats pause until
        // the next /loaded.
        LogUtil.d("[GameLog]游戏退出，请求SDK退出",mDebug);
        mLoginParam = null;
        isGameInitialized = false;
    }

    protected void onFinishLogout(){
        LogUtil.d("[GameLog]游戏退出成功",mDebug);
    }

    //***************** 退出 End **************

    //***************** 支付 Begin **************
    protected void onRequestPay(Uri uri){
        LogUtil.d("[GameLog]游戏请求支付",mDebug);
    }
    //***************** 支付 End **************

    //***************** 数据上传 Begin **************
    protected void onUploadPlayerInfo(Uri uri){
        LogUtil.d("[GameLog]游戏请求上传信息",mDebug);
    }
    //***************** 数据上传 End **************

    //***************** 切换账号 Begin **************
    protected void onRequestChangeAccount(){
        LogUtil.d("[GameLog]游戏请求切换账号",mDebug);
        // Passes false because the page started the switch and needs no "logout" message sent
        // back.
        logoutGame(false);
    }
    //***************** 切换账号 End **************

    //***************** 版本更新 Begin **************
    protected void onCheckNewVersion(){
        LogUtil.d("[GameLog]检测到新版本",mDebug);
        show(R.string.new_version);

        // The reload builds a new URL, including a new _t timestamp.
        reloadGame();
    }
    //***************** 版本更新 End **************

    //***************** 用户中心 Begin **************
    protected void onShowAccountCenter(){
        LogUtil.d("[GameLog]显示用户中心",mDebug);
    }
    //***************** 用户中心 End **************

    public void loginGame(String uin,String token){
        mLoginParam = new StringBuilder();
        mLoginParam.append("game_uin").append("=").append(uin);
        mLoginParam.append("&token").append("=").append(token);

        // Before the game reports /loaded the string is only kept, and onRequestLogin sends it
        // then.
        if(isGameInitialized == true) {
            sendToWebView("login", mLoginParam.toString());
        }
    }

    public void logoutGame(){
        logoutGame(true);
    }

    /**
     * Does nothing unless the game is loaded and credentials are stored; sendLogout decides
     * whether the page is told.
     */
    public void logoutGame(boolean sendLogout){
        if(isGameInitialized == false){
            return;
        }
        if(mLoginParam == null){
            return;
        }
        mLoginParam = null;
        isGameInitialized = false;

        if(sendLogout) {
            sendToWebView("logout");
        }
    }

    public void loadGame(String url,String source){
        mGameUrl = url;
        mSource = source;

        // The host is taken from the game URL only while none has been set, and it decides which
        // requests go through the cache interceptor and which navigations stay in this WebView.
        if(mHostUrl == ""){
            Uri uri = Uri.parse(mGameUrl);
            mHostUrl = uri.getAuthority();
        }

        onLoadPage();
        startLoad();
    }

    /**
     * Only the authority (host and optional port) of the given host URL is kept, overriding the
     * one the game URL would give.
     */
    public void loadGame(String url,String source,String host){
        Uri uri = Uri.parse(host);
        mHostUrl = uri.getAuthority();

        loadGame(url,source);
    }

    public void reloadGame(){
        onReloadPage();

        //重新请求
        startLoad();
    }

    /**
     * Called by the 3-s retry and by onResume; it reloads only while the error page is shown.
     */
    public void tryLoadGameWhenError(){
        if(isShowErrorPage == false){
            return;
        }

        reloadGame();
    }

    protected void show(CharSequence text){
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    protected void show(int resid){
        Toast.makeText(mContext, resid, Toast.LENGTH_SHORT).show();
    }

    protected void sendToWebView(String name,String data){
        // Both values are placed inside double quotes as they are, so they must not contain quotes
        // or backslashes; ("login", "game_uin=42&token=abc") becomes
        // javascript:callBySystem("login","game_uin=42&token=abc").
        final String jsScript = String.format("javascript:callBySystem(\"%s\",\"%s\")",name,data);
        _sendToWebView(jsScript);
    }

    protected void sendToWebView(String name){
        sendToWebView(name,"");
    }

    protected void _sendToWebView(final String jsScript){
        // Posting to the WebView lets the timer thread and the UI thread both send; before KitKat
        // a javascript: URL is loaded, later evaluateJavascript is used and its result ignored.
        mWebView.post(new Runnable(){
            @Override
            public void run(){
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                    mWebView.loadUrl(jsScript);
                }
                else{
                    mWebView.evaluateJavascript(jsScript,new ValueCallback<String>(){
                        @Override
                        public void onReceiveValue(String value){
                        }
                    });
                }
            }
        });
    }

    protected void receiveFromWebView(String url){
        Uri uri = Uri.parse(url);
        receiveFromWebView(uri);
    }

    /**
     * Only the path selects the handler, and compareTo == 0 means an exact match; unknown paths
     * are ignored, and the query is left to the handlers that receive the Uri (pay,
     * uploadPlayerInfo).
     */
    protected void receiveFromWebView(Uri uri){
        //name: http://qszc/name?data 的name
        //data: http://qszc/name?data 的data
        String path = uri.getPath();
        if(path == null){
            show(R.string.args_invalid);
        }
        else{
            if(path.compareTo("/heartbeat") == 0){
                onHeartbeat();
            }
            else if(path.compareTo("/loaded") == 0){
                // Set before onRequestLogin so that a loginGame call made from the hook sends at
                // once and heartbeats begin on the next tick.
                isGameInitialized = true;
                onRequestLogin();
            }
            else if(path.compareTo("/logined") == 0){
                onFinishLogin();
            }
            else if(path.compareTo("/logouted") == 0){
                onFinishLogout();
            }
            else if(path.compareTo("/logout") == 0
                  ||path.compareTo("/logerr") == 0){
                onRequestLogout();
            }
            else if(path.compareTo("/updateVer") == 0){
                onCheckNewVersion();
            }
            else if(path.compareTo("/pay") == 0){
                onRequestPay(uri);
            }
            else if(path.compareTo("/uploadPlayerInfo") == 0){
                onUploadPlayerInfo(uri);
            }
            else if(path.compareTo("/changeAccount") == 0){
                onRequestChangeAccount();
            }
            else if(path.compareTo("/accountCenter") == 0){
                onShowAccountCenter();
            }
        }
    }

    /**
     * For a game URL without "?", source "s1" and brand "Xiaomi" this gives
     * "...?source=s1&brand=Xiaomi&model=...&androidId=...&app=true", then "&frameRate=30" on older
     * devices and "&_t=" with the current milliseconds; brand and model are URL-encoded, source
     * and androidId are not.
     */
    protected String getUrl(){
        String model = Build.MODEL;//手机型号
        String brand = Build.BRAND;//品牌
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        try {
            // UTF-8 is a charset every Java platform must support, so the empty catch blocks are
            // not expected to run; if one did, the raw value would be used.
            brand = URLEncoder.encode(brand, "UTF-8");
        }
        catch (UnsupportedEncodingException e){

        }

        try {
            model = URLEncoder.encode(model, "UTF-8");
        }
        catch (UnsupportedEncodingException e){

        }

        String url = mGameUrl;
        if(mGameUrl.indexOf("?") > 0){
            url += "&";
        }else {
            url += "?";
        }
        url += "source="+mSource;
        url += "&brand="+brand;
        url += "&model="+model;
        url += "&androidId="+androidId;
        url += "&app="+"true";

        // YearClass estimates the year in which the device would have been high end; below 2015
        // the page is asked for 30 frames per second.
        if(YearClass.get(mContext) < 2015){
            url += "&frameRate="+30;
        }

        url += "&_t="+System.currentTimeMillis();
        return url;
    }

    /**
     * Every load starts from the same state: flags and heartbeat count reset, credentials dropped
     * (so loginGame must be called again after a reload), and the timeout restarted rather than
     * stacked.
     */
    private void startLoad(){
        isShowErrorPage = false;
        isPageFinished = false;
        isGameInitialized = false;

        lostHeartbeatNum = 0;
        mLoginParam = null;

        timeOutHandler.removeCallbacks(timeOutRunnable);
        timeOutHandler.postDelayed(timeOutRunnable,timeOutDelayMillis);

        mWebView.setVisibility(View.VISIBLE);
        mInterceptor.loadUrl(mWebView,getUrl());
    }

    /**
     * Only the first failure of a load that has not finished counts; later errors, and errors
     * after onPageFinished, are ignored.
     */
    private void showErrorPage(int errorCode){
        if(isPageFinished == true){
            return;
        }
        if(isShowErrorPage == true){
            return;
        }

        // The flag is set before about:blank loads, so that blank page's onPageFinished does not
        // mark the game as finished.
        isShowErrorPage = true;
        mWebView.loadUrl("about:blank");
        mWebView.setVisibility(View.INVISIBLE);
        onLoadError(errorCode);
    }

    private boolean _jsInterface(final String url){
        String prefix = "http://qszc/";
        if(url.startsWith(prefix)){
            //JavaBridge与shouldInterceptRequest不在UI线程，消息交给UI线程处理
            mContext.runOnUiThread(new Runnable(){
                public void run(){
                    receiveFromWebView(url);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Compares authorities exactly; a URL with no authority never matches.
     */
    private boolean _isSameHost(String url){
        Uri uri = Uri.parse(url);
        String host = uri.getAuthority();
        return mHostUrl.equals(host);
    }

    private void initWebView(){
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(false);//关闭意图弹框
        webSettings.setSupportZoom(false);//页面不可缩放
        // Exposes JSInterface to the page as AndroidFunction.receiveFromWebView(url).
        mWebView.addJavascriptInterface(new JSInterface(), "AndroidFunction");

        mWebView.setWebViewClient(new WebViewClient() {
            // Order matters: messages first, then same-host URLs loaded inside the WebView through
            // the interceptor; false leaves any other URL to the default handling.
            private boolean _shouldOverrideUrlLoading(WebView view,String url){
                if(_jsInterface(url)){
                    return true;
                }
                if(_isSameHost(url)){
                    mInterceptor.loadUrl(mWebView,url);
                    return true;
                }

                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,WebResourceRequest request){
                String url = request.getUrl().toString();
                if(_shouldOverrideUrlLoading(view,url)){
                    return true;
                }
                return super.shouldOverrideUrlLoading(view,request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url){
                LogUtil.d("shouldOverrideUrlLoading, url = " + url, mDebug);
                if(_shouldOverrideUrlLoading(view,url)){
                    return true;
                }
                return super.shouldOverrideUrlLoading(view,url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                // The message is dispatched and null returned, so the WebView still handles that
                // request itself.
                if(isNewJsApi == false && _jsInterface(url)){
                    return null;
                }
                // Same-host resources go through the cache interceptor; other hosts get the
                // default behaviour.
                if(_isSameHost(url)){
                    return mInterceptor.interceptRequest(request);
                }
                return super.shouldInterceptRequest(view,request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if(isNewJsApi == false && _jsInterface(url)){
                    return null;
                }
                if(_isSameHost(url)){
                    LogUtil.d("shouldInterceptRequest, url = " + url, mDebug);
                    return mInterceptor.interceptRequest(url);
                }
                return super.shouldInterceptRequest(view,url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.d("onPageStarted, url = " + url, mDebug);

                // A message URL that reaches page start is dispatched here as well.
                if(_jsInterface(url)){
                    return;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if(_jsInterface(url)){
                    return;
                }
                // Only the first finish of each load counts, until startLoad clears the flag.
                if(isPageFinished == true){
                    return;
                }

                if(isShowErrorPage == false){
                    isPageFinished = true;
                    mWebView.setVisibility(View.VISIBLE);
                    LogUtil.d("onPageFinished, url = " + url, mDebug);
                    self.onFinishLoadPage();
                }
            }

            //(android版本在6.0以上)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures show the error page; failing sub-resources are ignored.
                if (request.isForMainFrame()) {
                    LogUtil.d("onReceivedError (android version above 6.0), code = " + error.getErrorCode() + ", desc = " + error.getDescription(), mDebug);
                    showErrorPage(error.getErrorCode());
                }
            }

            //(android版本在6.0以下)
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From Android 6.0 the request-based overload reports these errors, so this one
                // stops.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    return;
                }

                LogUtil.d("onReceivedError (android version below 6.0), code = " + errorCode + ", desc = " + description, mDebug);
                showErrorPage(errorCode);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                //  这个事件只有在API >= 23 即6.0.0以上才会回调
                int statusCode = errorResponse.getStatusCode();
                // Status 0, 200 and any sub-resource response are treated as normal.
                if (!request.isForMainFrame() || statusCode == 0 || statusCode == HttpURLConnection.HTTP_OK) {
                    //正常的http code
                    return;
                }

                LogUtil.d("deal http error(android version above 6.0), statusCode = " + statusCode, mDebug);
                showErrorPage(statusCode);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Both buttons cancel the handler, so a certificate error stops that load
                // whichever is chosen; if the page never finishes, the two-minute timeout still
                // shows the error page.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel() ;
                    }
                });

                builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel() ;
                    }
                });
                builder.show();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                //判断标题 title 中是否包含有“error”字段，如果包含“error”字段，则设置加载失败，显示加载失败的视图
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    return;
                }

                int errorType = 0;
                // A title such as "404 Not Found" matches and shows the error page with code 0
                // from errorType.
                if(title.contains("403")
                || title.contains("404")
                || title.contains("500")
                || title.contains("Error")
                || title.contains("Forbidden")
                || title.contains("找不到网页")
                || title.contains("网页无法打开"))
                {
                    LogUtil.d("deal http error(android version below 6.0), title = " + title, mDebug);
                    showErrorPage(errorType);
                }
            }
        });
    }

    /**
     * Bridge calls arrive on a WebView background thread; _jsInterface hands the message to the UI
     * thread.
     */
    private class JSInterface {
        @JavascriptInterface
        public void receiveFromWebView(String url) {
            self.isNewJsApi = true;
            self._jsInterface(url);
        }
    }

    /**
     * Only the heartbeat timer stops, so missed heartbeats while in the background cause no
     * reload.
     */
    public void onPause(){
        stopHeartbeat();
    }

    /**
     * Retries a failed load if the error page is shown and restarts heartbeats with the count at
     * zero.
     */
    public void onResume(){
        mWebView.onResume();
        tryLoadGameWhenError();

        startHeartbeat();
    }

    /**
     * Must be the last call: the WebView is blanked, cleared, detached from its parent (which must
     * exist) and destroyed; then every pending timeout and retry on the handler and the heartbeat
     * timer are removed.
     */
    public void onDestroy(){
        if(mWebView != null){
            mWebView.loadDataWithBaseURL(null, "","text/html", "utf-8",null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }

        timeOutHandler.removeCallbacksAndMessages(null);
        stopHeartbeat();
    }
}
