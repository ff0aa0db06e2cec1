/*
 * Core entry point that game code drives. init stores the activity and callback, and sysInitInfo
 * parses the server init response and marks setup done; login and the exit dialog then depend on
 * that state. Init, session and login results live in static fields shared by every instance, and
 * every lifecycle hook refreshes mActivity. Pause detaches the floating view and destroy destroys
 * it.
 */
package cn.evtelix.core.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import cn.evtelix.core.entity.Session;
import cn.evtelix.core.entity.api.init.InitBean;
import cn.evtelix.core.impl.floating.FloatingCenterManager;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.impl.login.onelogin.OneLoginUtils;
import cn.evtelix.core.inter.EvtelixCallback;
import cn.evtelix.core.ui.dialog.DialogHelper;
import cn.evtelix.core.ui.dialog.TipsDialog;
import cn.evtelix.core.utils.ClassUtils;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.jarvis.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EvtelixSdkImpl {


    private Activity mActivity;
    private EvtelixCallback mCoreBack;

    /**
     * Set only by sysInitInfo; login does nothing while this is false.
     */
    public boolean isInitSuccess = false;       //是否初始化成功: true 成功 false失败

    public EvtelixSdkImplCallback mEvtelixSdkImplCallback;//执行回调接口

    /**
     * Shared by every instance; null until sysInitInfo parses a response, and it can stay null if
     * parsing fails.
     */
    public static InitBean initBean;

    /**
     * Created lazily by login and cleared by reLogin.
     */
    public static Session session;

    /**
     * Checked by pay only when getPayInside() is "0"; nothing in this class sets it.
     */
    public static boolean isLoginSuccess = false;

    public static boolean limitPeople = false;

    private TipsDialog exitTipsDialog;

    /**
     * A null callback returns with only a log, since there is nowhere to report. A null activity
     * is reported through initOnFinish with -1. Success is not reported here.
     */
    public void init(Activity activity, EvtelixCallback back,boolean isDebug){

        if(back == null){
            Logcat.i("EvtelixCoreSdk初始化失败，Activity或HLCoreCallback不能为null");
            return;
        }

        if(activity == null){
            Logcat.i("EvtelixCoreSdk初始化失败，Activity不能为null");
            back.initOnFinish(-1,"EvtelixCoreSdk初始化失败，Activity不能为null");
            return;
        }

        mCoreBack = back;
        mActivity = activity;
        Logcat.DEBUG = isDebug;

        mEvtelixSdkImplCallback = new EvtelixSdkImplCallback(activity,this,back);

        OneLoginUtils.init(activity);
    }


    /**
     * Empty input or the literal "{}" marks init as failed. Any other text sets isInitSuccess even
     * if InitBean.toBean returns null, so readers of initBean must handle null.
     */
    public void sysInitInfo(String result){

        Logcat.d("sysInitInfo : " + result);

        if (TextUtils.isEmpty(result) || result.equals("{}")) {
            isInitSuccess = false;
            Logcat.e("初始化异常，初始化信息为空");
            return;
        }

        initBean = InitBean.toBean(result);
        isInitSuccess = true;

    }

    /**
     * Takes one of three paths. A stored session with a token opens the chooser. Otherwise
     * one-pass login is tried when ClassUtils.isExist reports its helper class. If neither
     * applies, the chooser opens directly. Every one-pass failure also ends in the chooser.
     */
    public void login(final Activity activity){

        if(!isInitSuccess){
            Logcat.e("EvtelixCoreSdk未初始化或初始化失败，不能拉起登录");
            return;
        }

        if(activity == null){
            Logcat.i("EvtelixCoreSdk拉起登录失败，Activity不能为null");
            return;
        }

        if(session == null){
            session = new Session();
        }

        // Reads through mActivity from init rather than the activity argument, so init must
        // already have run.
        Session localSession = SessionUtils.getInstance().getLocalLastSession(mActivity);
        if (localSession != null && !TextUtils.isEmpty(localSession.getToken())) {
            LoginActivity.start(activity, true, LoginActivity.TYPE_CHOOSE);
        }else if (ClassUtils.isExist("com.melsatix.onelogin.OneLoginHelper")){
            Logger.i("onelogin");
            OneLoginUtils.login(activity, new OneLoginUtils.OnOneLoginCallback() {
                @Override
                public void onSuccess(JSONObject mData) {
                    HashMap<String, String> fields = new HashMap<>();
                    try {
                        // optString yields an empty string for a missing authcode. Token and
                        // process_id use getString, which throws, leaving fields partly filled
                        // while login still goes ahead.
                        String uniqueId = mData.optString("authcode");
                        String token = mData.getString("token");
                        String processId = mData.getString("process_id");
                        fields.put("uniqueId",uniqueId);
                        // Process id and token joined by a single space, so p1 and t9 become "p1
                        // t9".
                        fields.put("accessToken",processId + " " + token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    EvtelixSdkImplCallback.loginByOnePass(activity, fields, new EvtelixSdkImplCallback.OnePassLoginCallBack() {
                        @Override
                        public void onSuccess() {
                            Logger.i("onePassLogin Success");
                        }

                        @Override
                        public void onFailed() {
                            LoginActivity.start(activity, true, LoginActivity.TYPE_CHOOSE);
                        }
                    });
                }

                @Override
                public void onSwitchAccount() {
                    LoginActivity.start(activity, false, LoginActivity.TYPE_CHOOSE);
                }

                @Override
                public void onFailed(String msg) {
                    Logger.e(msg);
                    LoginActivity.start(activity, false, LoginActivity.TYPE_CHOOSE);
                }
            });

        }else{
            Logger.i("onelogin not exits");
            LoginActivity.start(activity, true, LoginActivity.TYPE_CHOOSE);
        }


    }

    /**
     * Drops the session and calls cancelUserHeartWork before opening the account screen;
     * isLoginSuccess is left as is.
     */
    public void reLogin(final Activity activity){

        session = null;

        EvtelixSdkImplCallback.cancelUserHeartWork();
        LoginActivity.start(activity, false, LoginActivity.TYPE_ACCOUNT);

    }

    /**
     * Null arguments only log. The login check applies only when getPayInside() equals "0"; any
     * other value, including null, goes straight to doPay.
     */
    public void pay(final Activity activity, GameChargeInfo gameChargeInfo){

        if(activity == null){
            Logcat.i("EvtelixCoreSdk拉起支付失败，Activity不能为null");
            return;
        }

        if(gameChargeInfo == null){
            Logcat.i("EvtelixCoreSdk拉起支付失败，SdkPayInfo不能为null");
            return;
        }

        if("0".equals(gameChargeInfo.getPayInside()) && !isLoginSuccess){
            Logcat.i("EvtelixCoreSdk拉起支付失败，登录失败或未登录");
            Toast.toastInfo(activity,"请先登录成功再发起充值");
            return;
        }

        EvtelixSdkImplCallback.doPay(activity,gameChargeInfo.getOrderId(),gameChargeInfo.getChannelNotifyUrl());


    }

    /**
     * Replaces mActivity and the stored dialog on each call. The first listener dismisses the
     * dialog and reports 0 (exit game); the second cancels it if it is showing and reports -1
     * (continue). Without init, mCoreBack is null and nothing is reported.
     */
    public void showExitView(Activity activity) {

        mActivity = activity;
        exitTipsDialog = DialogHelper.newExitDialog(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitTipsDialog != null) {
                    exitTipsDialog.dismiss();
                    exitTipsDialog = null;
                }

                if (mCoreBack != null) {
                    mCoreBack.exitOnFinish(0, "退出游戏");
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitTipsDialog != null && exitTipsDialog.isShowing()) {
                    exitTipsDialog.cancel();
                }
                if (mCoreBack != null) {
                    mCoreBack.exitOnFinish(-1, "继续游戏");
                }
            }
        });
        exitTipsDialog.show();
    }

    /**
     * Always true; the activity argument is ignored.
     */
    public boolean hasExitView(Activity activity){
        return true;
    }

    /**
     * This hook and the ones below store the given activity as mActivity first, so later calls use
     * the newest one.
     */
    public void onDestroy(Activity activity) {
        Logcat.i("EvtelixCoreSdk.onDestroy");
        mActivity = activity;
        FloatingCenterManager.getInstance(mActivity).destroy();
    }


    public void onStart(Activity activity) {
        Logcat.i("EvtelixCoreSdk.onStart");
        mActivity = activity;
    }

    /**
     * Attaches the floating view only when hideFloatView is true; false leaves it unchanged.
     */
    public void onResume(Activity activity, boolean hideFloatView) {
        Logcat.i("EvtelixCoreSdk.onResume");
        mActivity = activity;
        if (hideFloatView){
            FloatingCenterManager.getInstance(mActivity).attach();
        }
    }

    public void onReStart(Activity activity) {
        Logcat.i("EvtelixCoreSdk.onReStart");
        mActivity = activity;
    }

    public void onPause(Activity activity) {
        Logcat.i("EvtelixCoreSdk.onPause");
        mActivity = activity;
        FloatingCenterManager.getInstance(mActivity).detach();
    }

    public void onStop(Activity activity) {
        Logcat.i("EvtelixCoreSdk.onStop");
        mActivity = activity;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logcat.i("EvtelixCoreSdk.onActivityResult");
        mActivity = activity;

    }

    public void onNewIntent(Activity activity, Intent intent) {
        Logcat.i("EvtelixCoreSdk.onNewIntent");
        mActivity = activity;
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

        Logcat.i("EvtelixCoreSdk.onConfigurationChanged");
        mActivity = activity;
    }

    public void onRequestPermissionsResult(Activity activity,
                                           int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

        Logcat.i("EvtelixCoreSdk.onRequestPermissionsResult");
        mActivity = activity;
    }
}
