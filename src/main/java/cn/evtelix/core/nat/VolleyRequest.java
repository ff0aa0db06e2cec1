package cn.evtelix.core.nat;

import android.content.Context;

import cn.evtelix.core.entity.ResultInfo;
import cn.evtelix.core.inter.IRequestCallback;

import org.json.JSONObject;

/**
 * EvtelixCoreSdk 的网络请求：交给聚合的 VolleyRequest（同一请求队列和返回解析），结果转为 core 的 ResultInfo
 */
public class VolleyRequest {

    public static void post(Context context, String url, JSONObject json, final IRequestCallback callback) {
        cn.evtelix.gamesdk.fuse.nat.VolleyRequest.post(context, url, json, new cn.evtelix.gamesdk.base.inter.IRequestCallback() {
            @Override
            public void onResponse(cn.evtelix.gamesdk.base.entity.ResultInfo resultInfo) {
                if (callback == null) {
                    return;
                }
                ResultInfo info = new ResultInfo();
                info.code = resultInfo.code;
                info.msg = resultInfo.msg;
                info.data = resultInfo.data;
                callback.onResponse(info);
            }
        });
    }
}
