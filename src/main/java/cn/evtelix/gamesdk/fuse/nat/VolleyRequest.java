package cn.evtelix.gamesdk.fuse.nat;

import android.content.Context;

import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.Logger;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求（Volley）：JSON 请求，返回 {code, msg, data} 解析为 ResultInfo，结果在主线程回调
 * 聚合与 EvtelixCoreSdk 的请求共用同一个请求队列
 */
public class VolleyRequest {

    private static final int TIMEOUT_MS = 10000;

    private static RequestQueue mRequestQueue;

    public static void post(Context context, String url, JSONObject json, IRequestCallback callback) {
        send(context, Request.Method.POST, url, json, callback);
    }

    public static void get(Context context, String url, IRequestCallback callback) {
        send(context, Request.Method.GET, url, null, callback);
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return mRequestQueue;
    }

    private static void send(Context context, int method, final String url, JSONObject json, final IRequestCallback callback) {
        Logger.logHandler("\n请求地址 : " + url + "\n");
        Logger.d("请求地址 : " + url);
        if (json != null) {
            Logger.logHandler("请求参数 : " + json.toString() + "\n");
            Logger.d("请求参数 : " + json.toString());
        }
        JsonObjectRequest request = new JsonObjectRequest(method, url, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.logHandler("返回结果 : " + response.toString() + "\n");
                Logger.d("返回结果 : " + url + " : " + response.toString());
                deliver(callback, parse(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e("请求失败 : " + url + " : " + error);
                ResultInfo info = new ResultInfo();
                info.code = -1;
                info.msg = "网络请求失败，请检查网络后重试";
                deliver(callback, info);
            }
        });
        // 不自动重试，避免重复提交（如下单）
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue(context).add(request);
    }

    /**
     * 解析返回的 {code, msg, data}，data 为对象或数组时转为 JSON 文本
     */
    private static ResultInfo parse(JSONObject response) {
        ResultInfo info = new ResultInfo();
        info.code = response.optInt("code", -1);
        info.msg = response.optString("msg", "");
        Object data = response.opt("data");
        if (data == null || data == JSONObject.NULL) {
            info.data = "";
        } else if (data instanceof JSONObject || data instanceof JSONArray) {
            info.data = data.toString();
        } else {
            info.data = String.valueOf(data);
        }
        return info;
    }

    private static void deliver(IRequestCallback callback, ResultInfo info) {
        if (callback != null) {
            callback.onResponse(info);
        }
    }
}
