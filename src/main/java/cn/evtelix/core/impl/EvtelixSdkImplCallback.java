/*
 * Connects the SDK's login, registration, password reset, payment and logout flows to the host's
 * EvtelixCallback. Each public static method sends a request through RequestEvtelix. Its response
 * handler parses the JSON data into the BackLoginInfo singleton, copies user id and token into the
 * shared static EvtelixSdkImpl.session, saves that session with SessionUtils, and then reports
 * through onLoginFinish, onPayFinish or reLoginOnFinish. The static fields mSdkImpl and mCallback
 * are set only in the constructor, so an instance must be built before any static method that uses
 * them runs. Account and phone registration, phone login and one-pass login also send a REG_1 or
 * REG_0 event depending on the is_reg_user flag.
 */
package cn.evtelix.core.impl;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.entity.EventName;
import cn.evtelix.core.entity.ResultInfo;
import cn.evtelix.core.entity.Session;
import cn.evtelix.core.impl.floating.FloatingCenterActivity;
import cn.evtelix.core.impl.floating.FloatingCenterManager;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.inter.EvtelixCallback;
import cn.evtelix.core.inter.IRequestCallback;
import cn.evtelix.core.nat.Host;
import cn.evtelix.core.nat.EvtelixWebWithOutX5FullActivity;
import cn.evtelix.core.nat.RequestEvtelix;
import cn.evtelix.core.ui.dialog.TipsDialog;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.support.ScheduledWorker;
import cn.evtelix.core.utils.ScreenshotUtil;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.utils.DebugConfigUtils;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.Utils;
import cn.evtelix.gamesdk.base.utils.permission.PermissionManager;
import cn.evtelix.support.DateUtils;
import cn.evtelix.support.JsonUtils;
import cn.evtelix.support.jarvis.Toast;

import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so constructing a second instance replaces mSdkImpl and mCallback for every
 * static method, including handlers whose requests are still pending.
 */
public class EvtelixSdkImplCallback {

    /**
     * Set by the constructor. Successful login and registration handlers set isLoginSuccess to
     * true on it, and the full logout paths set it back to false.
     */
    private static EvtelixSdkImpl mSdkImpl;
    /**
     * Only read by cancelUserHeartWork, which cancels it when it is not null.
     */
    private static ScheduledWorker mScheduledWorker;

    private static TipsDialog downTimeDialog;
    private static Dialog tips;

    /**
     * Host listener for init, login, pay, re-login and register reports. onLoginFinish and
     * onPayFinish skip the call when it is null, but the other call sites use it directly, so the
     * constructor must have run first.
     */
    private static EvtelixCallback mCallback;

    /**
     * Overwrites the shared static fields and then runs initSdk, which reports init success to the
     * callback before the constructor returns.
     */
    public EvtelixSdkImplCallback(Activity activity, EvtelixSdkImpl sdkImpl, EvtelixCallback callback) {
        mSdkImpl = sdkImpl;
        mCallback = callback;
        initSdk(activity);
    }

    /**
     * Requests the sdk and pay hosts from the server and stores them with Utils.setLocalHost when
     * the response has code 0, non-empty data, and both sdkUrl and payUrl keys. In every other
     * case (failed request, missing key or unparsable JSON) it falls back to Host.setDefaultHost,
     * except when the debug host mode is inner, which keeps the current hosts.
     */
    private void initHost(Activity activity) {
        RequestEvtelix.initHost(activity, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                // 如果接口返回失败了，判断非测试环境，恢复正式环境
                if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                    // util 设置 host
                    try {
                        JSONObject jsonObject = new JSONObject(resultInfo.data);
                        // 如果没有host值也要恢复正式环境
                        if (JsonUtils.hasJsonKey(jsonObject, "sdkUrl") && JsonUtils.hasJsonKey(jsonObject, "payUrl")) {
                            // Both keys were checked just above, so getString here only fails on a
                            // non-string value, which lands in the catch.
                            String sdkUrl = jsonObject.getString("sdkUrl");
                            String payUrl = jsonObject.getString("payUrl");
                            Utils.setLocalHost(activity, sdkUrl, payUrl);
                        } else if (isNotInnerDebug(activity)) {
                            Host.setDefaultHost();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (isNotInnerDebug(activity)) {
                            Host.setDefaultHost();
                        }
                    }
                } else {
                    if (isNotInnerDebug(activity)) {
                        Host.setDefaultHost();
                    }
                }
            }
        });
    }

    /**
     * 判断不是内测sdk调试环境
     *
     * @return true：不是内测环境，
     */
    private boolean isNotInnerDebug(Context context) {
        String hostMode = DebugConfigUtils.getInstance(context).getHostMode();
        // A null or empty mode counts as not inner, and the comparison ignores case, so a mode of
        // "Inner" makes this return false.
        return TextUtils.isEmpty(hostMode) || !hostMode.equalsIgnoreCase("inner");
    }

    //初始化时调用
    private void initSdk(Activity activity) {
        // The order is host model, then floating center, then code 0 to the host callback. Nothing
        // in this method reports a failure code.
        Host.initHostModel(activity);
        FloatingCenterManager.getInstance(activity).init();
        mCallback.initOnFinish(0, "EvtelixCoreSdk初始化成功");
    }

    /**
     * Channels 0 and 2 share one response handler, and only channel 0 also stores the account and
     * password from params. Channel 1 first sends a PHONE_LOGIN event with params serialised to
     * JSON, then verifies and sends REG_1 or REG_0 by is_reg_user. Any other channel value falls
     * through the switch and sends nothing.
     */
    public static void verifyUserLogin(Context context, int channel, HashMap<String, String> params) {
        switch (channel) {
            case 0:
            case 2:
                // The channel is passed through to the request, so the server receives 0 or 2 as
                // given.
                RequestEvtelix.verifyUserLogin(context, channel, params, new IRequestCallback() {
                    @Override
                    public void onResponse(ResultInfo resultInfo) {
                        // Success requires code 0 and non-empty data. Every key read below is
                        // required: a missing user_id, token, is_bind, phone_number or is_reg_user
                        // throws, the catch reports -1, and the activity stays open.
                        if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                            try {
                                JSONObject jsonObject = new JSONObject(resultInfo.data);
                                BackLoginInfo.getInstance().userId = jsonObject.getString("user_id");
                                BackLoginInfo.getInstance().token = jsonObject.getString("token");
                                BackLoginInfo.getInstance().isBind = jsonObject.getInt("is_bind");
                                BackLoginInfo.getInstance().phoneNumber = jsonObject.getString("phone_number");
                                BackLoginInfo.getInstance().isRegUser = jsonObject.getInt("is_reg_user");
                                // The session is created lazily and shared across flows. Fields
                                // not overwritten here, such as the password on channel 2, keep
                                // whatever an earlier login left in them.
                                if (EvtelixSdkImpl.session == null) {
                                    EvtelixSdkImpl.session = new Session();
                                }
                                EvtelixSdkImpl.session.setUserId(BackLoginInfo.getInstance().userId);
                                // Only channel 0 carries account and password in params, so only
                                // it records them as the username and password.
                                if (channel == 0) {
                                    BackLoginInfo.getInstance().account = params.get("account");
                                    EvtelixSdkImpl.session.setUsername(params.get("account"));
                                    EvtelixSdkImpl.session.setPassword(params.get("password"));
                                }
                                EvtelixSdkImpl.session.setToken(BackLoginInfo.getInstance().token);
                                Logcat.d(EvtelixSdkImpl.session.toString());
                                // The session is saved before success is reported, so the host
                                // callback runs after the saved session already holds the new
                                // token.
                                SessionUtils.getInstance().saveSession(context, EvtelixSdkImpl.session);
                                mSdkImpl.isLoginSuccess = true;
                                // getBackCpInfo on the BackLoginInfo just filled is the message
                                // passed with code 0. The activity is finished only after that
                                // report, and a context that is not an Activity is left as it is.
                                onLoginFinish(0, BackLoginInfo.getInstance().getBackCpInfo());
                                if (context instanceof Activity) {
                                    ((Activity) context).finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The server message wins when present. Otherwise a fixed retry
                                // text is used, and the result code is -1 either way.
                                onLoginFinish(-1, !TextUtils.isEmpty(resultInfo.msg) ? resultInfo.msg : "登陆数据异常，请重试");
                            }
                        } else {
                            onLoginFinish(-1, !TextUtils.isEmpty(resultInfo.msg) ? resultInfo.msg : "登陆失败");
                            // On failure only channel 2 closes the current screen and reopens
                            // LoginActivity. Channel 0 reports -1 and leaves the current screen in
                            // place.
                            if (channel == 2) {
                                if (context instanceof Activity) {
                                    ((Activity) context).finish();
                                }
                                LoginActivity.start(context, false);
                            }
                        }
                    }
                });
                break;

            case 1:
                String eventName = EventName.PHONE_LOGIN.getName();
                // The PHONE_LOGIN event's response only writes a log line when its code is 0. Its
                // outcome does not affect the verification below.
                RequestEvtelix.event(context, eventName, new Gson().toJson(params), new IRequestCallback() {
                    @Override
                    public void onResponse(ResultInfo resultInfo) {
                        if (resultInfo.code == 0) {
                            Logger.i(eventName + ":上报成功");
                        }
                    }
                });
                RequestEvtelix.verifyUserLogin(context, channel, params, new IRequestCallback() {
                    @Override
                    public void onResponse(ResultInfo resultInfo) {
                        if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                            try {
                                JSONObject jsonObject = new JSONObject(resultInfo.data);
                                BackLoginInfo.getInstance().userId = jsonObject.getString("user_id");
                                BackLoginInfo.getInstance().token = jsonObject.getString("token");
                                BackLoginInfo.getInstance().isBind = jsonObject.getInt("is_bind");
                                BackLoginInfo.getInstance().phoneNumber = jsonObject.getString("phone_number");
                                // An is_reg_user of 1 triggers registerReport with an empty string
                                // plus a REG_1 event; any other value sends REG_0. Gson serialises
                                // the text as a JSON string literal, so the payload is the message
                                // wrapped in quotes.
                                int isRegisterReport = jsonObject.getInt("is_reg_user");
                                BackLoginInfo.getInstance().isRegUser = isRegisterReport;
                                if (isRegisterReport == 1) {
                                    Logger.i("registerReport:registerByPhone need report");
                                    mCallback.registerReport("");
                                    String eventRegName = EventName.REG_1.getName();
                                    RequestEvtelix.event(context, eventRegName, new Gson().toJson("registerReport:registerByPhone need report"), new IRequestCallback() {
                                        @Override
                                        public void onResponse(ResultInfo resultInfo) {
                                            if (resultInfo.code == 0) {
                                                Logger.i(eventRegName + ":上报成功");
                                            }
                                        }
                                    });
                                } else {
                                    Logger.i("registerReport:phoneLogin did not report");
                                    String eventNoRegName = EventName.REG_0.getName();
                                    RequestEvtelix.event(context, eventNoRegName, new Gson().toJson("registerReport:phoneLogin did not report"), new IRequestCallback() {
                                        @Override
                                        public void onResponse(ResultInfo resultInfo) {
                                            if (resultInfo.code == 0) {
                                                Logger.i(eventNoRegName + ":上报成功");
                                            }
                                        }
                                    });
                                }

                                if (EvtelixSdkImpl.session == null) {
                                    EvtelixSdkImpl.session = new Session();
                                }
                                // Phone login has no separate account name, so the returned phone
                                // number is used as both the account and the session username. The
                                // session password is not touched.
                                BackLoginInfo.getInstance().account = BackLoginInfo.getInstance().phoneNumber;
                                EvtelixSdkImpl.session.setUserId(BackLoginInfo.getInstance().userId);
                                EvtelixSdkImpl.session.setUsername(BackLoginInfo.getInstance().phoneNumber);
                                EvtelixSdkImpl.session.setToken(BackLoginInfo.getInstance().token);
                                SessionUtils.getInstance().saveSession(context, EvtelixSdkImpl.session);
                                onLoginFinish(0, BackLoginInfo.getInstance().getBackCpInfo());
                                mSdkImpl.isLoginSuccess = true;
                                if (context instanceof Activity) {
                                    ((Activity) context).finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                onLoginFinish(-1, !TextUtils.isEmpty(resultInfo.msg) ? resultInfo.msg : "登陆数据异常，请重试");
                            }
                        } else {
                            // A failed phone login only reports -1 and keeps the current screen.
                            // Unlike channel 2, it does not restart LoginActivity.
                            onLoginFinish(-1, !TextUtils.isEmpty(resultInfo.msg) ? resultInfo.msg : "登陆失败");
                        }
                    }
                });
                break;
        }
    }

    /**
     * Sends a ONE_PASS_LOGIN event and then verifies on channel 3, handling the response like
     * phone login. No activity is finished; instead the optional onePassLoginCallBack, which may
     * be null, is told onSuccess after the session is saved and success reported, or onFailed on a
     * parse error or a failed response.
     */
    public static void loginByOnePass(Context context, HashMap<String, String> params, OnePassLoginCallBack onePassLoginCallBack) {
        String eventName = EventName.ONE_PASS_LOGIN.getName();
        RequestEvtelix.event(context, eventName, new Gson().toJson(params), new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                if (resultInfo.code == 0) {
                    Logger.i(eventName + ":上报成功");
                }
            }
        });
        RequestEvtelix.verifyUserLogin(context, 3, params, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultInfo.data);
                        BackLoginInfo.getInstance().userId = jsonObject.getString("user_id");
                        BackLoginInfo.getInstance().token = jsonObject.getString("token");
                        BackLoginInfo.getInstance().isBind = jsonObject.getInt("is_bind");
                        BackLoginInfo.getInstance().phoneNumber = jsonObject.getString("phone_number");
                        // The register flag decides between the REG_1 report (with registerReport
                        // on the host callback) and REG_0, the same way as in phone login.
                        int isRegisterReport = jsonObject.getInt("is_reg_user");
                        BackLoginInfo.getInstance().isRegUser = isRegisterReport;

                        if (isRegisterReport == 1) {
                            Logger.i("registerReport:registerByOnePass need report");
                            mCallback.registerReport("");
                            String eventRegName = EventName.REG_1.getName();
                            RequestEvtelix.event(context, eventRegName, new Gson().toJson("registerReport:registerByOnePass need report"), new IRequestCallback() {
                                @Override
                                public void onResponse(ResultInfo resultInfo) {
                                    if (resultInfo.code == 0) {
                                        Logger.i(eventRegName + ":上报成功");
                                    }
                                }
                            });
                        } else {
                            Logger.i("registerReport:loginByOnePass did not report");
                            String eventRegName = EventName.REG_0.getName();
                            RequestEvtelix.event(context, eventRegName, new Gson().toJson("registerReport:loginByOnePass did not report"), new IRequestCallback() {
                                @Override
                                public void onResponse(ResultInfo resultInfo) {
                                    if (resultInfo.code == 0) {
                                        Logger.i(eventRegName + ":上报成功");
                                    }
                                }
                            });
                        }

                        if (EvtelixSdkImpl.session == null) {
                            EvtelixSdkImpl.session = new Session();
                        }
                        // The returned phone number becomes both the account and the session
                        // username, and the password field is left unchanged.
                        BackLoginInfo.getInstance().account = BackLoginInfo.getInstance().phoneNumber;
                        EvtelixSdkImpl.session.setUserId(BackLoginInfo.getInstance().userId);
                        EvtelixSdkImpl.session.setUsername(BackLoginInfo.getInstance().phoneNumber);
                        EvtelixSdkImpl.session.setToken(BackLoginInfo.getInstance().token);
                        SessionUtils.getInstance().saveSession(context, EvtelixSdkImpl.session);
                        onLoginFinish(0, BackLoginInfo.getInstance().getBackCpInfo());
                        mSdkImpl.isLoginSuccess = true;
                        // onSuccess runs after onLoginFinish and isLoginSuccess are set. The
                        // caller therefore sees the login already reported when its listener
                        // fires.
                        if (onePassLoginCallBack != null) {
                            onePassLoginCallBack.onSuccess();
                        }
                    } catch (Exception e) {
                        // A parse failure reports -1 to the host and then onFailed, so the caller
                        // gets both signals.
                        e.printStackTrace();
                        onLoginFinish(-1, !TextUtils.isEmpty(resultInfo.msg) ? resultInfo.msg : "登陆数据异常，请重试");
                        if (onePassLoginCallBack != null) {
                            onePassLoginCallBack.onFailed();
                        }
                    }
                } else {
                    onLoginFinish(-1, !TextUtils.isEmpty(resultInfo.msg) ? resultInfo.msg : "登陆失败");
                    if (onePassLoginCallBack != null) {
                        onePassLoginCallBack.onFailed();
                    }
                }
            }
        });
    }

    /**
     * Registers with the account and password read from the params keys account and password, then
     * treats the response as a login. It fills BackLoginInfo, sends REG_1 or REG_0, stores the
     * account, password and token in the shared session, saves it, and reports code 0. It then
     * optionally saves a screenshot and finishes the activity.
     */
    public static void registerUserByAccount(Activity activity, HashMap<String, String> params, boolean insertGuide) {
        String account = params.get("account");
        String password = params.get("password");
        RequestEvtelix.registerByAccount(activity, account, password, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultInfo.data);
                        BackLoginInfo.getInstance().userId = jsonObject.getString("user_id");
                        BackLoginInfo.getInstance().token = jsonObject.getString("token");
                        BackLoginInfo.getInstance().isBind = jsonObject.getInt("is_bind");
                        BackLoginInfo.getInstance().phoneNumber = jsonObject.getString("phone_number");
                        int isRegisterReport = jsonObject.getInt("is_reg_user");
                        BackLoginInfo.getInstance().isRegUser = isRegisterReport;
                        if (isRegisterReport == 1) {
                            Logger.i("registerReport:registerLogin need report");
                            mCallback.registerReport("");
                            String eventRegName = EventName.REG_1.getName();
                            RequestEvtelix.event(activity, eventRegName, new Gson().toJson("registerReport:registerLogin need report"), new IRequestCallback() {
                                @Override
                                public void onResponse(ResultInfo resultInfo) {
                                    if (resultInfo.code == 0) {
                                        Logger.i(eventRegName + ":上报成功");
                                    }
                                }
                            });
                        } else {
                            Logger.i("registerReport:registerLogin did not report");
                            String eventRegName = EventName.REG_0.getName();
                            RequestEvtelix.event(activity, eventRegName, new Gson().toJson("registerReport:registerLogin did not report"), new IRequestCallback() {
                                @Override
                                public void onResponse(ResultInfo resultInfo) {
                                    if (resultInfo.code == 0) {
                                        Logger.i(eventRegName + ":上报成功");
                                    }
                                }
                            });
                        }
                        if (EvtelixSdkImpl.session == null) {
                            EvtelixSdkImpl.session = new Session();
                        }
                        // The account typed in by the user, not the returned phone number, becomes
                        // the account and username. This differs from the phone and one-pass
                        // flows.
                        BackLoginInfo.getInstance().account = account;
                        EvtelixSdkImpl.session.setUserId(BackLoginInfo.getInstance().userId);
                        EvtelixSdkImpl.session.setUsername(account);
                        EvtelixSdkImpl.session.setPassword(password);
                        EvtelixSdkImpl.session.setToken(BackLoginInfo.getInstance().token);
                        SessionUtils.getInstance().saveSession(activity, EvtelixSdkImpl.session);
                        mSdkImpl.isLoginSuccess = true;
                        onLoginFinish(0, BackLoginInfo.getInstance().getBackCpInfo());
                        // With insertGuide set, a screenshot is taken only if
                        // WRITE_EXTERNAL_STORAGE is already granted. No permission request is made
                        // here, so without the grant the step is skipped silently.
                        if (insertGuide) {
                            if (PermissionManager.getInstance().checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                ScreenshotUtil.saveScreenshotFromActivity(activity);
                            }
                        }
                        // The activity is finished only on success. Both failure branches report
                        // -1 and leave it open.
                        activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onLoginFinish(-1, !TextUtils.isEmpty(resultInfo.msg) ? resultInfo.msg : "登陆数据异常，请重试");
                    }
                } else {
                    onLoginFinish(-1, !TextUtils.isEmpty(resultInfo.msg) ? resultInfo.msg : "登陆失败");
                }
            }
        });
    }

    /**
     * Outcome listener for loginByOnePass: onSuccess after a saved and reported login, onFailed
     * after a failed or unparsable response.
     */
    public interface OnePassLoginCallBack {
        void onSuccess();

        void onFailed();
    }

    //访问登录的回调
    public static void onLoginFinish(int code, String message) {
        // Exceptions thrown by the host's loginOnFinish are caught and printed here. They
        // therefore never reach the response handlers, whose own catch would otherwise report a
        // second, failing result.
        try {
            if (mCallback != null)
                mCallback.loginOnFinish(code, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //访问账号密码重置接口
    public static void modifyPassWord(Activity context, String type, HashMap<String, String> params) {
        String phoneNumber = params.get("phoneNumber");
        String verifyCode = params.get("verifyCode");
        String newPwd = params.get("newPwd");
        RequestEvtelix.modifyPassword(context, type, phoneNumber, verifyCode, newPwd, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                if (resultInfo.code == 0) {
                    context.finish();
                    Toast.toastInfo(context, "密码重置成功");
                    LoginActivity.start(context, false, LoginActivity.TYPE_ACCOUNT);
                    // The session may not exist yet when a reset happens before any login, so it
                    // is created here so that the new credentials can be saved.
                    if (EvtelixSdkImpl.session == null) {
                        EvtelixSdkImpl.session = new Session();
                    }

                    EvtelixSdkImpl.session.setUsername(phoneNumber);
                    EvtelixSdkImpl.session.setPassword(newPwd);
                    SessionUtils.getInstance().saveSession(context, EvtelixSdkImpl.session);
                } else {
                    Toast.toastInfo(context, !TextUtils.isEmpty(resultInfo.msg) ? resultInfo.msg : "密码重置失败");
                }
            }
        });
    }

    //打开支付页面
    public static void doPay(Activity activity, String orderId, String payUrl) {
        // The page URL is built from the order id and the supplied pay URL, then opened in a
        // full-screen web activity.
        String url = RequestEvtelix.getPayPageUrl(activity, orderId, payUrl);
        EvtelixWebWithOutX5FullActivity.start(activity, url);
    }

    //支付结果回调
    public static void onPayFinish(int code, String msg) {
        // Skipped when no callback is set, so a pay result arriving before construction is
        // dropped.
        if (mCallback != null) {
            mCallback.payOnFinish(code, msg);
        }
    }

    //通知服务器退出登录并释放token相关的信息
    public static void logout(Activity activity) {
        if (EvtelixSdkImpl.session == null) {
            // This local-only path resets both login singletons, stops the heartbeat and detaches
            // the floating center, but it does not touch the saved session on disk.
            FuseBackLoginInfo.getInstance().reset();
            BackLoginInfo.getInstance().reset();
            cancelUserHeartWork();
            FloatingCenterManager.getInstance(activity).detach();
            mSdkImpl.isLoginSuccess = false;
            if (activity instanceof FloatingCenterActivity) {
                activity.finish();
            }
            mCallback.reLoginOnFinish(0, "浮标切换账号");
        } else {
            RequestEvtelix.userLoginOut(activity, EvtelixSdkImpl.session.getToken(), new IRequestCallback() {
                @Override
                public void onResponse(ResultInfo resultInfo) {
                    if (resultInfo.code == 0) {
                        // In this branch re-login is reported before local state is cleared. A
                        // host callback that reads BackLoginInfo or the session at that moment
                        // still sees the old values.
                        mCallback.reLoginOnFinish(0, "浮标切换账号");
                        Session session = SessionUtils.getInstance().getLocalLastSession(activity);
                        FuseBackLoginInfo.getInstance().reset();
                        BackLoginInfo.getInstance().reset();
                        if (session != null) {
                            // Only the token is blanked, so the saved session keeps its user id,
                            // username and password. The in-memory session is then reset
                            // separately.
                            session.setToken("");
                            SessionUtils.getInstance().saveSession(activity, session);
                        }
                        if (EvtelixSdkImpl.session != null) {
                            EvtelixSdkImpl.session.reset();
                        }
                        cancelUserHeartWork();
                        FloatingCenterManager.getInstance(activity).detach();
                        mSdkImpl.isLoginSuccess = false;
                        // Logout can start from the floating center screen; that screen is closed
                        // here because the floating center has just been detached.
                        if (activity instanceof FloatingCenterActivity) {
                            activity.finish();
                        }
                    } else {
                        Toast.toastInfo(activity, !TextUtils.isEmpty(resultInfo.msg) ? resultInfo.msg : "切换失败");
                    }
                }
            });
        }
    }

    /**
     * With isPrivate set, it only blanks the saved token and resets the in-memory session before
     * reporting re-login. It does not contact the server, reset BackLoginInfo or
     * FuseBackLoginInfo, cancel the heartbeat, detach the floating center or clear isLoginSuccess.
     * Otherwise it delegates to the full logout.
     */
    public static void logout(Activity activity, boolean isPrivate) {
        if (isPrivate) {
            Session session = SessionUtils.getInstance().getLocalLastSession(activity);
            if (session != null) {
                session.setToken("");
                SessionUtils.getInstance().saveSession(activity, session);
            }
            if (EvtelixSdkImpl.session != null) {
                EvtelixSdkImpl.session.reset();
            }
            mCallback.reLoginOnFinish(0, "浮标切换账号");
        } else {
            logout(activity);
        }
    }

    /**
     * Uses FuseBackLoginInfo.cpSign as the token, and logoutCallBack must not be null. With an
     * empty token, onLogout is called at once and no request is made. Otherwise onLogout runs from
     * the response handler whatever code comes back, so the caller always proceeds once a response
     * arrives.
     */
    public static void logout(Activity activity, LogoutCallBack logoutCallBack) {
        String token = FuseBackLoginInfo.getInstance().cpSign;
        if (TextUtils.isEmpty(token)) {
            Logger.i("token不存在的直接退出登录不需要通知服务器退登");
            logoutCallBack.onLogout();
            return;
        }
        // The host model is set up before the request, as initSdk does, because this path can run
        // without other setup having happened in the same call.
        Host.initHostModel(activity);
        RequestEvtelix.userLoginOut(activity, token, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                // 无论服务器返回结果如何都回调onLogout
                logoutCallBack.onLogout();
            }
        });
    }

    /**
     * Single-method listener used by the token-based logout, called once per call path described
     * there.
     */
    public interface LogoutCallBack {
        void onLogout();
    }

    // 强制取消用户在线心跳任务
    public static void cancelUserHeartWork() {
        // Does nothing when no worker is held, so calling it repeatedly is harmless.
        if (mScheduledWorker != null) {
            mScheduledWorker.cancel();
        }
    }

    /**
     * Returns true only when the current time is strictly between the parsed begin and end. For
     * example, with begin 1000 ms and end 2000 ms, a now of 1500 gives true, while a now of
     * exactly 2000 gives false. The accepted text format is whatever DateUtils.parseDate accepts.
     */
    public static boolean checkDownTime(String beginTime, String endTime) {
        long nowTime = new Date().getTime();
        long beginTimeTip = DateUtils.parseDate(beginTime).getTime();
        long endTimeTip = DateUtils.parseDate(endTime).getTime();
        return beginTimeTip < nowTime && nowTime < endTimeTip;
    }
}
