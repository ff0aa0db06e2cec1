/*
 * Wraps OneLoginHelper one-tap phone login. init reads an app id from config, then initializes and
 * registers the helper; when the id is empty it returns without doing either. login requests a
 * token through a dialog-style auth page and turns the JSON result into OnOneLoginCallback calls.
 * State is static and shared: appId, set by init, and isFirstLogin, which delays only the first
 * token request.
 */
package cn.evtelix.core.impl.login.onelogin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.ClConfigUtils;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.DensityUtils;

import com.melsatix.onelogin.OneLoginHelper;
import com.melsatix.onelogin.config.OneLoginThemeConfig;
import com.melsatix.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

public class OneLoginUtils {

    /**
     * Each token result triggers at most one of these: onSuccess with the raw result,
     * onSwitchAccount when the user picks another login method on the auth page, or onFailed with
     * a user-facing message.
     */
    public interface OnOneLoginCallback {

        void onSuccess(JSONObject object);

        /*
        用户点击切换登录方式,回调到客户端
         */
        void onSwitchAccount();

        void onFailed(String msg);

    }

    /**
     * Cleared on the first login call, even before the delayed request runs, so a second call
     * during the delay goes straight to requestToken.
     */
    private static boolean isFirstLogin = true;
    private static String appId ;
    public static void init(final Context context){
        // Read from the KsgGroup section of the config properties; an empty value skips helper
        // initialization entirely.
        appId = ClConfigUtils.getInstance(context).readProperties("KsgGroup", "ksg_appId");
        if (TextUtils.isEmpty(appId)){
            return;
        }
        OneLoginHelper.with()
                // 设置日志开关
                .setLogEnable(true)
                .init(context,appId)
                .register(null,8000);
    }

    /*
    一键登陆
     */
    public static void login(final Context context, final OnOneLoginCallback onOneLoginCallback) {

        if (isFirstLogin) {
            // The first request is posted 1500 ms later on a Handler bound to the calling thread's
            // Looper, so login must be called from a thread that has one, typically the main
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestToken(context, onOneLoginCallback);
                }
            }, 1500);
        } else {
            requestToken(context, onOneLoginCallback);
        }


        isFirstLogin =false;


    }

    private static void requestToken(final Context context, final OnOneLoginCallback onOneLoginCallback) {

        OneLoginHelper.with()
                .requestToken(initConfig(context), new AbstractOneLoginListener() {
                    @Override
                    public void onResult(JSONObject jo) {
                        Logger.i("取号结果为："+jo.toString());

                        try {
                            // Status 200 counts as success. getString then requires process_id and
                            // token, so a 200 result missing either lands in the catch block and
                            // reports failure instead.
                            if(jo.getInt("status") == 200){
                                String processId = jo.getString("process_id");
                                String token = jo.getString("token");
                                String authCode = jo.optString("authcode");
                                Logger.i("requestToken result:" + jo.toString());

                                if(onOneLoginCallback != null){
                                    onOneLoginCallback.onSuccess(jo);
                                }

                                // 销毁授权页
                                OneLoginHelper.with().dismissAuthActivity();

                            }else {
                                // Error codes map to messages: -20301 and -20302 report a closed
                                // auth page, -20202 asks for mobile data, -20303 switches login
                                // method, and anything else is a generic failure. These failure
                                // branches, apart from -20303, do not call dismissAuthActivity.
                                String errorCode = jo.getString( "errorCode");
                                if(errorCode.equals("-20301") || errorCode.equals("-20302")){
                                    if(onOneLoginCallback != null){
                                        onOneLoginCallback.onFailed("当前关闭了授权页面");
                                    }
                                }else if(errorCode.equals("-20202")){
                                    if(onOneLoginCallback != null){
                                        onOneLoginCallback.onFailed("请开启数据流量");
                                    }
                                }else if(errorCode.equals("-20303")){
                                    if(onOneLoginCallback != null){
                                        onOneLoginCallback.onSwitchAccount();
                                        // 销毁授权页
                                        OneLoginHelper.with().dismissAuthActivity();
                                    }
                                }else {
                                    if(onOneLoginCallback != null){
                                        onOneLoginCallback.onFailed("取号失败");
                                    }
                                }

                            }
                        }catch (JSONException e){
                            if(onOneLoginCallback != null){
                                onOneLoginCallback.onFailed("取号失败:" + e.getMessage());
                            }
                            // 销毁授权页
                            OneLoginHelper.with().dismissAuthActivity();

                        }
                    }


                });

    }

    /**
     * 初始化配置
     *
     * @return 配置信息
     */
    private static OneLoginThemeConfig initConfig(Context context) {
        int displayW = context.getResources().getDisplayMetrics().widthPixels;
        int displayH = context.getResources().getDisplayMetrics().heightPixels;

        // The dialog scales with the screen in dp using integer math, at 80% of width and 40% of
        // height; for example, a 360 by 800 dp screen gives 288 by 320.
        int dialogWidth = DensityUtils.px2dip(context,displayW)*4/5;
        int dialogHeight = DensityUtils.px2dip(context,displayH)*2/5;

        OneLoginThemeConfig.Builder builder = new OneLoginThemeConfig.Builder();
        // The dialog size is the only screen-dependent value; all element sizes and offsets below
        // are fixed, and the images are given by resource name.
        builder
                // 自定义授权页样式Dialog的属性
                .setDialogTheme(true, dialogWidth, dialogHeight, 0, 0, false, true)
                // 返回按钮
                .setAuthNavReturnImgView("hl_core_button_return", 30, 30, false, 8)
                // 授权页默认Logo
                .setLogoImgView("hl_core_icon", 71, 71, false, 40, 0, 0)
                // 号码栏
                .setNumberView(0xff3d424c, 20, 100, 0, 0)
                // 切换按钮
                .setSwitchView("", 0xffffff, 0, false, 0,  0, 0)
                // 登录按钮
                .setLogBtnLayout("hl_core_btn_blue_bg", 220, 40, 145, 0, 0)
                .setLogBtnTextView("一键登录", Color.WHITE, 15)
                // 默认标语
                .setSloganView(0xffa8a8a8, 10, 205, 0, 0)
                // 协议
                .setPrivacyLayout(215, 0, 18, 0, true);
        return builder.build();
    }
}
