package cn.evtelix.gamesdk.fuse.utils;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.fuse.FuseSdkImpl;
import cn.evtelix.gamesdk.fuse.nat.RequestFuse;
import cn.evtelix.support.jarvis.Toast;

import org.json.JSONObject;

public class ResultNotify {

    /**
     * 渠道登录成功后，到聚合后台校验登录信息，校验结果回调给游戏
     *
     * @param activity       游戏activity
     * @param impl           聚合实现
     * @param callback       游戏回调
     * @param data           渠道登录返回的数据，作为 ext_channel 上送
     * @param channelUserId  渠道用户ID
     * @param handler        需要校验结果的渠道handler，可为空
     * @param isCloudChannel 是否为云游戏渠道
     */
    public static void userLoginVerify(final Activity activity, final FuseSdkImpl impl, final IGameSdkCallback callback,
                                       JSONObject data, String channelUserId, final Handler handler, boolean isCloudChannel) {
        Logger.i("聚合登录校验 渠道用户ID: " + channelUserId + " 云游戏渠道: " + isCloudChannel);
        RequestFuse.userLoginVerify(activity, data, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo info) {
                if (handler != null) {
                    handler.obtainMessage(info.code, info.data).sendToTarget();
                }
                if (info.code != 0 || TextUtils.isEmpty(info.data)) {
                    String msg = !TextUtils.isEmpty(info.msg) ? info.msg : "登录校验失败";
                    Logger.e("聚合登录校验失败 code: " + info.code + " msg: " + msg);
                    FuseBackLoginInfo.getInstance().reset();
                    Toast.toastInfo(activity, msg);
                    callback.loginOnFinish(info.code != 0 ? info.code : -1, msg);
                    return;
                }
                FuseBackLoginInfo loginInfo = FuseBackLoginInfo.getInstance();
                try {
                    JSONObject jo = new JSONObject(info.data);
                    loginInfo.userId = jo.getString("user_id");
                    loginInfo.cpSign = jo.optString("cp_sign");
                    loginInfo.hasRealName = jo.optInt("has_real_name");
                    loginInfo.antiStatus = jo.optInt("anti_status");
                    loginInfo.antiTips = jo.optString("anti_tips");
                    // 用户未带归因信息时，归属当前包
                    loginInfo.formId = jo.optString("form_id", FuseParamMap.get("form_id"));
                    loginInfo.aid = jo.optString("aid", FuseParamMap.get("aid"));
                } catch (Exception e) {
                    e.printStackTrace();
                    loginInfo.reset();
                    Toast.toastInfo(activity, "登录数据异常，请重试");
                    callback.loginOnFinish(-1, "登录数据异常，请重试");
                    return;
                }
                Logger.logHandler("聚合登录成功：" + loginInfo.userId);
                callback.loginOnFinish(0, loginInfo.toJsonString());
                // 开始在线时长上报（防沉迷）
                impl.startRoleOnlineWorker();
                // 继续查询该用户未完成的订单
                FuseSdkImpl.refreshData(activity, loginInfo.userId);
            }
        });
    }
}
