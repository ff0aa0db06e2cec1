/*
 * Adapts ImplCallback events to the game's IGameSdkCallback, mostly forwarding codes and messages
 * unchanged while updating FuseSdkImpl state along the way. Init results set the impl's
 * initChannelState before they are passed on. On login success, desc "cloud" reports the cached
 * FuseBackLoginInfo straight away; any other desc sends the login info and session to the cloud
 * and then hands verification to ResultNotify. The activity, impl and game callback are fixed at
 * construction and shared by every handler method.
 */
package cn.evtelix.gamesdk.fuse;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.gamesdk.base.entity.CloudMsgType;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.fuse.nat.RequestFuse;
import cn.evtelix.gamesdk.fuse.utils.ResultNotify;
import cn.evtelix.support.jarvis.Toast;

import com.google.gson.Gson;

import org.json.JSONObject;

public class ImplCallbackHandler implements ImplCallback {

    private Activity mActivity;
    private FuseSdkImpl impl;
    private IGameSdkCallback callback;

    public ImplCallbackHandler(Activity activity, FuseSdkImpl impl, IGameSdkCallback callback) {
        this.mActivity = activity;
        this.impl = impl;
        this.callback = callback;
    }

    @Override
    public void onInitFinish(int code, String desc) {
        // Without an impl there is nowhere to record init state, so the game callback hears
        // nothing about init.
        if (this.impl == null) {
            Logger.e("FuseSdkImpl is null");
            return;
        }
        // Only code 0 counts as a successful channel init; any other code leaves initChannelState
        // false.
        this.impl.initChannelState = (code == 0);
        this.impl.callInitFinish(this.callback, code, desc);
    }

    @Override
    public void onLoginSuccess(JSONObject data, String desc, Handler handler) {
        // The "cloud" path reports the JSON of FuseBackLoginInfo with code 0 and sends nothing to
        // the cloud.
        if ("cloud".equals(desc)) {
            Logger.i("云端处理渠道登录信息");
            this.callback.loginOnFinish(0, FuseBackLoginInfo.getInstance().toJsonString());
        } else {
            // A failure while building or sending the cloud message is only printed, so local
            // verification below still runs.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("loginInfo", new Gson().toJson(BackLoginInfo.getInstance()));
                jsonObject.put("session", new Gson().toJson(EvtelixSdkImpl.session));
                this.impl.sendMsgToCloud(CloudMsgType.PLATFORM_LOGIN_SUCCESS.getType(), jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.i("本地处理渠道登录信息 " + data);
            Logger.i("isCloudChannel " + this.impl.isCloudChannel());
            ResultNotify.userLoginVerify(this.mActivity, this.impl, this.callback, data, desc, handler, this.impl
                    .isCloudChannel());
        }
    }

    @Override
    public void onLoginFail(int code, String desc) {
        FuseBackLoginInfo.getInstance().reset();
        Toast.toastInfo(this.mActivity, desc);
        // Every failure resets the cached login info and toasts desc, but only codes 2012 and -101
        // reach the game callback; other codes stop here.
        if (code == 2012 || code == -101) {
            this.callback.loginOnFinish(code, desc);
        }
    }

    @Override
    public void onReLoginByFloatWindow(int result, String desc) {
        this.callback.reLoginByFloatWindow(result, desc);
    }

    @Override
    public void onPayFinish(int code, String desc) {
        this.callback.payOnFinish(code, desc);
    }

    @Override
    public void onExitFinish(int code, String msg) {
        this.callback.exitOnFinish(code, msg);
    }

    @Override
    public void getOrderId(JSONObject data, GameChargeInfo info, IRequestCallback callback) {

    }

    @Override
    public void registerReport(String data) {
        this.impl.registerReport(this.mActivity);
    }

    @Override
    public void refreshToken(Context context, JSONObject data, IRequestCallback callback) {
        RequestFuse.refreshToken(context, data, callback);
    }
}
