/*
 * Bridges a WebView's JavaScript to native code through its @JavascriptInterface methods.
 * jsCallback parses a JSON message, reports the pay outcome through
 * EvtelixSdkImplCallback.onPayFinish, then closes the host activity. Private helpers, selected by
 * integer tag in jsCallbackImpl, copy an order id to the clipboard or close the activity. The
 * activity passed to the constructor is shared by every path for finishing, toasts and clipboard
 * access.
 */
package cn.evtelix.core.nat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.support.JsonUtils;
import cn.evtelix.support.jarvis.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class EvtelixJavaScriptImpl {
    /**
     * May be null, so the finishing paths check it and isFinishing before calling finish.
     */
    private Activity mActivity;

    private static final int TAG_PAY_ORDER_COPY = 1;
    private static final int TAG_PAY_FINISH = 2;
    private static final int TAG_PAY_PROBLEM = 3;
    private static final int TAG_PAY_BACK_GAME = 4;
    private static final int TAG_PAY_YINSI = 5;

    public EvtelixJavaScriptImpl(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @JavascriptInterface
    public void jsCallback(String message) {
        // A null or empty message does nothing at all, and the activity stays open.
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject data = new JSONObject(message);
                // status 0 means the payment flow completed
                if (JsonUtils.hasJsonKey(data, "status")) {
                    // A missing status key sends no pay callback. A status that cannot be read as
                    // an int throws JSONException, which also skips the callback.
                    if (data.getInt("status") == 0) {
                        EvtelixSdkImplCallback.onPayFinish(0, "支付流程完成");
                    } else {
                        EvtelixSdkImplCallback.onPayFinish(-1, "支付失败");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sits outside the try, so any non-empty message closes the activity, even malformed
            // JSON.
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
    }

    /**
     * Maps the tag constants to handlers. TAG_PAY_YINSI and any unknown tag fall to default and do
     * nothing.
     */
    private void jsCallbackImpl(int tag,final JSONObject json){
        switch (tag){
            case TAG_PAY_ORDER_COPY:
                payOrderCopy(json);
                break;
            case TAG_PAY_BACK_GAME:
                payBackToGame();
                break;
            case TAG_PAY_FINISH:
                payFinish();
                break;
            case TAG_PAY_PROBLEM:
                payProblem();
                break;
            default:
                break;
        }
    }

    private void payFinish(){
        if (mActivity != null && !mActivity.isFinishing()){
            mActivity.finish();
        }
    }

    /**
     * A missing order_id key, a failing getString or an empty value all end in the failure toast.
     * For example, {"order_id":"A1"} puts "A1" on the clipboard.
     */
    private void payOrderCopy(final JSONObject json) {
        Logcat.d("payOrderCopy ob : " + json.toString());
        String result = "";
        try {
            if (json.has("order_id")) {
                result =  json.getString("order_id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(result)) {
            Toast.toastInfo(mActivity,"复制失败");
        } else {
            // Requires mActivity to be non-null, since this path has no null check.
            ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("", result));
            Toast.toastInfo(mActivity,"复制成功");
        }
    }

    private void payProblem(){
        Logcat.d("payProblem");
    }

    private void payBackToGame(){
        Logcat.d("payBackToGame");
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    @JavascriptInterface
    public String PayOrderCopy(String msg) {
        Logcat.d("s : " + msg);
        String value = "";
        Logcat.d("android to js value :" + value);
        return value;
    }

    /**
     * Only logs while the activity is live. It does not finish it.
     */
    @JavascriptInterface
    public void onRealNameFinish(String msg) {
        if (mActivity != null && !mActivity.isFinishing()) {
            Logcat.d("android to js onRealNameFinish :" + msg);
        }
    }
}
