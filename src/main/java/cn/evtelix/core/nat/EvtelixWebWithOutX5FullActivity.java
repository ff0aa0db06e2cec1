/*
 * Shows a web page inside a window shrunk from the full screen. The static start methods put the
 * URL and flags into an Intent, onCreate reads them back, builds the layout and calls initWebView,
 * which configures a WebView and installs two clients. The WebViewClient does three jobs. When
 * web-pay is on, it catches payment-result URLs, reports them to
 * EvtelixSdkImplCallback.onPayFinish and closes the window. It hands tel, weixin and alipays links
 * to other apps. It also keeps the "evtelix" JS bridge only on the launch host. The chrome client
 * sends file chooser requests out and gets the answer back through onActivityResult. specialUrl
 * and lastLoadUrl are written during URL interception and later steer back navigation in doFinish.
 */
package cn.evtelix.core.nat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.device.DeviceInfoUtils;
import cn.evtelix.support.jarvis.Toast;
import cn.evtelix.support.ui.circleprogress.CircleProgressLoadingDialog;

public class EvtelixWebWithOutX5FullActivity extends Activity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, so the two
     * values must stay distinct.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    /**
     * Pending chooser callbacks are held between launching the chooser and receiving its result.
     * Each is set to null after one delivery, so a callback is answered at most once.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Filled only when the launching Intent carries an "extend" extra, which none of the start
     * overloads here add.
     */
    public String extend;
    private WebView webView;
    private String url;
    private boolean isShowHead;
    private boolean showBtn;
    private Button btnBack;
    private TextView titleView;
    private RelativeLayout rlHead;
    private CircleProgressLoadingDialog loadingDialog;
    /**
     * Turns on the payment-result interception in shouldOverrideUrlLoading; it stays false unless
     * the Intent says otherwise.
     */
    private boolean isWebPay;
    /**
     * Holds the last tel/weixin/alipays URL handed to another app; doFinish checks it for a
     * "weixin" prefix.
     */
    private String specialUrl;
    /**
     * Holds the last URL seen by shouldOverrideUrlLoading that was not caught as a web-pay result.
     */
    private String lastLoadUrl;
    private Bundle mPayInfo;

    /**
     * Defaults: no header, bottom button shown, and web-pay interception turned on.
     */
    public static void start(Context context, String url) {
        start(context, url, null, false, false, true);
    }

    /**
     * Header flag given by the caller; bottom button shown and web-pay off.
     */
    public static void start(Context context, String url, boolean isShowHead) {
        start(context, url, null, isShowHead, true, false);
    }

    public static void start(Context context, String url, boolean isShowHead, boolean isShowButton) {
        start(context, url, null, isShowHead, isShowButton, false);
    }

    /**
     * The extra keys here must match the ones onCreate reads. payInfo is added only when non-null,
     * so onCreate's hasExtra check then leaves mPayInfo null.
     */
    public static void start(Context context, String url, Bundle payInfo, boolean isShowHead, boolean showBtn, boolean isWebPay) {
        Intent intent = new Intent(context, EvtelixWebWithOutX5FullActivity.class);
        intent.putExtra("webview_url", url);
        intent.putExtra("isShowHead", isShowHead);
        intent.putExtra("isWebPay", isWebPay);
        intent.putExtra("showBtn", showBtn);
        if (payInfo != null) {
            intent.putExtra("payInfo", payInfo);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The loading dialog is shown before the URL is checked. It is dismissed when progress
        // reaches 100 or in onDestroy.
        loadingDialog = createLoadingDialog();
        loadingDialog.show();
        url = getIntent().getStringExtra("webview_url");
        isShowHead = getIntent().getBooleanExtra("isShowHead", false);
        // Defaults to true when the extra is missing, unlike isShowHead which defaults to false.
        showBtn = getIntent().getBooleanExtra("showBtn", true);
        if (getIntent().hasExtra("payInfo")) {
            mPayInfo = getIntent().getBundleExtra("payInfo");
        } else {
            mPayInfo = null;
        }
        // A null or empty URL shows a toast ("url is empty") and finishes before any view is
        // built. onDestroy then still dismisses the dialog and skips the null webView.
        if (TextUtils.isEmpty(url)) {
            Toast.toastInfo(this, "url为空");
            finish();
            return;
        }
        if (getIntent().hasExtra("extend")) {
            extend = getIntent().getStringExtra("extend");
        }
        Logcat.i("HLWebWithOutX5Activity load url : " + url);
        if (getIntent().getBooleanExtra("isWebPay", false)) {
            isWebPay = true;
        }
        try {
            // 开启硬件加速
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtils.getResId(this, "hl_core_web_view", "layout"));
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Shrinks the window relative to the display. For example, a 1080x1920 display gives an
        // 880x1520 window.
        getWindow().setLayout(dm.widthPixels - 200,dm.heightPixels - 400);
        getWindow().setBackgroundDrawableResource(ResUtils.getResId(this, "hl_h5_bl_drawable", "drawable"));
        btnBack = findViewById(ResUtils.getResId(this
                , "hl_core_webview_back", "id"));
        rlHead = findViewById(ResUtils.getResId(this
                , "hl_webview_rl", "id"));
        // Closes the whole activity rather than stepping back in history. The button is only made
        // visible once onPageFinished sees history.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = findViewById(ResUtils.getResId(this
                , "hl_core_webview_title", "id"));
		//设置底部文本
		ImageView closeBtn = findViewById(ResUtils.getResId(this
                , "hl_core_close", "id"));
		TextView btn = findViewById(ResUtils.getResId(this
                , "hl_h5_bottom_btn", "id"));
		// The bottom agree button and the close icon both just finish the activity.
		if(!showBtn){
			btn.setVisibility(View.GONE);
		}else{
			btn.setVisibility(View.VISIBLE);
			btn.setTextColor(Color.parseColor("#005ad6"));
			btn.setText("我已阅读,并同意");
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        if (isShowHead)
            rlHead.setVisibility(View.VISIBLE);
        else
            rlHead.setVisibility(View.GONE);
        initWebView(this);

    }

    @SuppressLint({"NewApi", "JavascriptInterface"})
    private void initWebView(Context context) {
        // The WebView is created in code and added to the layout's FrameLayout container, not
        // inflated from XML.
        webView = new WebView(this);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The bridge is registered before the first load under the name "evtelix".
        // shouldOverrideUrlLoading later adds or removes it according to the target host.
        webView.addJavascriptInterface(new EvtelixJavaScriptImpl(this), "evtelix");
        ((FrameLayout) findViewById(ResUtils.getResId(this,
                "hl_core_webview_container", "id"))).addView(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true); 	//是否保存密码
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true); 	//将图片调整到适合webView的大小
        webSettings.setSupportMultipleWindows(false); 	//不支持多窗口
        webSettings.setAppCacheEnabled(true); 	//缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // Cache, database and geolocation data go into the app's private directories.
        webSettings.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        // When offline, an inline HTML message ("network error, please retry") is loaded instead
        // of the URL; nothing here retries later.
        if (DeviceInfoUtils.isNetworkConnected(this)) {
            webView.loadUrl(url);
        } else {
            webView.loadData("网络异常,请检查重试"
                    , "text/html; charset=UTF-8", null);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Once shown, the back button is never hidden again by this client.
                if (view.canGoBack()) {
                    btnBack.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(specialUrl)) {
                    if (specialUrl.startsWith("weixin")) {
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //处理交易结束相关url
                if (isWebPay && !TextUtils.isEmpty(url) && url.contains("type=1")) {
                    EvtelixSdkImplCallback.onPayFinish(-1, "用户取消支付");
                    finish();
                    return true;
                }
                if (isWebPay && !TextUtils.isEmpty(url) && url.contains("type=2") && url.contains("state=1")) {
                    EvtelixSdkImplCallback.onPayFinish(-1, "用户未支付");
                    finish();
                    return true;
                }
                if (isWebPay && !TextUtils.isEmpty(url) && url.contains("type=2") && url.contains("state=2")) {
                    EvtelixSdkImplCallback.onPayFinish(0, "支付流程完成");
                    finish();
                    return true;
                }
                view.getHitTestResult();
                Logcat.d("url = " + url);
                Uri uri = Uri.parse(url);
                // Only reached for URLs not caught above, so a web-pay result URL never becomes
                // lastLoadUrl.
                lastLoadUrl = url;
                // 如果是自定义的协议，跳转外部
                if ("tel".equals(uri.getScheme()) || "weixin".equals(uri.getScheme())
                        || "alipays".equals(uri.getScheme())) {
                    boolean isAlipay = "alipays".equals(uri.getScheme());
                    boolean isWeiXin = "weixin".equals(uri.getScheme());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    specialUrl = url;
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else { // 没有可处理的客户端，微信时弹提示
                        Logcat.d("package not exists");
                        if (isAlipay) {

                        } else if (isWeiXin) {
                            Toast.toastInfo(getApplicationContext(), "请安装微信客户端后再使用");
                            finish();
                        }
                    }
                    return true;
                }
                // JS桥只留给打开时的站点，跳到其他站点的页面不能调用
                if (TextUtils.equals(uri.getHost(), Uri.parse(EvtelixWebWithOutX5FullActivity.this.url).getHost())) {
                    view.addJavascriptInterface(new EvtelixJavaScriptImpl(EvtelixWebWithOutX5FullActivity.this), "evtelix");
                } else {
                    view.removeJavascriptInterface("evtelix");
                }
                // false lets the WebView load the URL itself.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true commits to answering filePathCallback, which onActivityResult
                // does with an array or an empty array.
                openFileChooserImplForAndroid5(filePathCallback);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                //设置页面标题
                if (!DeviceInfoUtils.isNetworkConnected(view.getContext())) {
                    titleView.setText("网络异常");
                } else {
                    if (titleView != null && !TextUtils.isEmpty(view.getTitle())) {
                        String requestTitle = view.getTitle();
                        // Long titles are cut. For example, a 14-character title becomes its first
                        // 10 characters followed by "...". A title that is exactly "weixin" is
                        // shown in Chinese instead.
                        if (requestTitle.length() > 10)
                            requestTitle = requestTitle.substring(0, 10) + "...";
                        if ("weixin".equals(requestTitle)) // 标题为weixin时显示为微信
                            requestTitle = "微信";
                        titleView.setText(requestTitle);
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The dialog closes the first time a load reaches 100; later loads find it already
                // gone.
                if (newProgress == 100) {
                    if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Single-Uri chooser flow, answered under FILECHOOSER_RESULTCODE.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadFile) {
        Logcat.d("open FileChooser");
        mUploadMessage = uploadFile;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    /**
     * Wraps a GET_CONTENT intent for any MIME type in an ACTION_CHOOSER. The pending callback is
     * stored first so onActivityResult can find it.
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        Logcat.d("open FileChooser For Android5");
        mUploadMessageForAndroid5 = uploadMsg;

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");

        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logcat.d("webview onActivityResult");
        // Returns without touching either pending callback when the WebView was never built.
        if (webView == null) return;
        if (requestCode == FILECHOOSER_RESULTCODE) {
            Logcat.d("onActivityResult FILECHOOSER_RESULTCODE");
            if (null == mUploadMessage) {
                return;
            }
            // A cancelled chooser or one with no data gives null.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            Logcat.d("onActivityResult FILECHOOSER_RESULTCODE_FOR_ANDROID_5");
            if (null == mUploadMessageForAndroid5) {
                return;
            }
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            // A missing result is delivered as an empty array, not null.
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
    }

    @Override
    public void onBackPressed() {
        doFinish();
    }

    /**
     * Back handling. When specialUrl starts with "weixin", history steps back one entry if that
     * link was the last URL seen, otherwise two. Otherwise back is swallowed while lastLoadUrl
     * shows type=2 with state=1 or state=2. With web-pay on, those URLs never reach lastLoadUrl,
     * so this only applies when web-pay is off. With no history, the activity finishes.
     */
    private void doFinish() {

        if (webView != null && webView.canGoBack()) {
            if (!TextUtils.isEmpty(specialUrl) && specialUrl.startsWith("weixin")) {
                if (specialUrl.equals(lastLoadUrl))
                    webView.goBackOrForward(-1);
                else
                    webView.goBackOrForward(-2);
            } else {
                //处理交易成功相关url
				if (!TextUtils.isEmpty(lastLoadUrl) && lastLoadUrl.contains("type=2") && lastLoadUrl.contains("state=1")) {
					// 拦截退出
					return;
                }
                if (!TextUtils.isEmpty(lastLoadUrl) && lastLoadUrl.contains("type=2") && lastLoadUrl.contains("state=2")) {
                	// 拦截退出
					return;
                }
                webView.goBack();
            }
        } else
            finish();

    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and the WebView destroyed before super.onDestroy runs.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        if (webView != null) webView.destroy();
        super.onDestroy();
    }

    /**
     * Builds the loading dialog with its message ("loading hard, please wait"), a text size and a
     * colour array passed as given.
     */
    private CircleProgressLoadingDialog createLoadingDialog() {
        final CircleProgressLoadingDialog.Builder builder = new CircleProgressLoadingDialog.Builder(this);
        builder.setMessage("正在玩命加载，请稍等...", 15, new int[]{255, 255, 255, 255});
        builder.hasMessage(true);
        return builder.build();
    }

}
