package com.solmevio.qszc;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.solmevio.qszc.util.AppUtils;
import com.solmevio.qszc.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动界面：创建游戏WebView，初始化SDK，初始化成功后登录，加载游戏页面
 */
public class MainActivity extends Activity {

    private static final String GAME_CONFIG = "qszc_game.properties";

    private GameWebView mGameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.init(this);

        WebView webView = new WebView(this);
        setContentView(webView);
        mGameView = new GameWebView(this, webView);

        EvtelixPlaySdk.getInstance().initApplication(getApplication());
        EvtelixPlaySdk.getInstance().initFuseSdk(this, new GameInitInfo(), new IGameSdkCallback() {
            @Override
            public void initOnFinish(int code, String message) {
                LogUtil.d("[GameLog]SDK初始化结果 " + code + " " + message, AppUtils.isDebug());
                if (code == 0) {
                    EvtelixPlaySdk.getInstance().login(MainActivity.this);
                }
            }

            @Override
            public void loginOnFinish(int code, String message) {
                LogUtil.d("[GameLog]SDK登录结果 " + code + " " + message, AppUtils.isDebug());
                if (code != 0) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(message);
                    mGameView.loginGame(json.getString("user_id"), json.getString("cp_sign"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void payOnFinish(int code, String message) {
                LogUtil.d("[GameLog]SDK支付结果 " + code + " " + message, AppUtils.isDebug());
            }

            @Override
            public void exitOnFinish(int code, String message) {
                if (code == 0) {
                    finish();
                }
            }

            @Override
            public void reLoginByFloatWindow(int code, String message) {
                LogUtil.d("[GameLog]SDK已退出登录，重新登录", AppUtils.isDebug());
                mGameView.logoutGame();
                EvtelixPlaySdk.getInstance().login(MainActivity.this);
            }
        });

        Properties config = loadGameConfig();
        mGameView.loadGame(config.getProperty("game_url"), config.getProperty("source"));
    }

    //assets/qszc/qszc_game.properties，files目录下的同名文件（调试、测试写入）覆盖其中的键
    private Properties loadGameConfig() {
        Properties config = new Properties();
        try {
            InputStream in = getAssets().open("qszc/" + GAME_CONFIG);
            config.load(in);
            in.close();
            File file = new File(getFilesDir(), GAME_CONFIG);
            if (file.exists()) {
                in = new FileInputStream(file);
                config.load(in);
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return config;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGameView.onResume();
        EvtelixPlaySdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGameView.onPause();
        EvtelixPlaySdk.getInstance().onPause(this);
    }

    //返回键：SDK有退出弹窗时由它询问，确认后exitOnFinish(0)关闭页面
    @Override
    public void onBackPressed() {
        if (EvtelixPlaySdk.getInstance().hasExitView(this)) {
            EvtelixPlaySdk.getInstance().showExitView(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mGameView.onDestroy();
        EvtelixPlaySdk.getInstance().onDestroy(this);
        super.onDestroy();
    }

    /**
     * 游戏页面的请求交给SDK
     */
    private static class GameWebView extends BaseGameWebView {

        //页面参数名即SDK的请求字段名（user_id、server_id、role_vip_level ...）
        private static final Gson GSON = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

        GameWebView(Activity context, WebView webView) {
            super(context, webView);
        }

        @Override
        protected void onRequestLogout() {
            super.onRequestLogout();
            EvtelixPlaySdk.getInstance().reLogin(mContext);
        }

        @Override
        protected void onRequestChangeAccount() {
            super.onRequestChangeAccount();
            EvtelixPlaySdk.getInstance().reLogin(mContext);
        }

        @Override
        protected void onReloadPage() {
            super.onReloadPage();
            EvtelixPlaySdk.getInstance().reLogin(mContext);
        }

        @Override
        protected void onRequestPay(Uri uri) {
            super.onRequestPay(uri);
            EvtelixPlaySdk.getInstance().charge(mContext, fromQuery(uri, GameChargeInfo.class));
        }

        @Override
        protected void onUploadPlayerInfo(Uri uri) {
            super.onUploadPlayerInfo(uri);
            GameRoleInfo info = fromQuery(uri, GameRoleInfo.class);
            switch (info.getReportType()) {
                case 0:
                    EvtelixPlaySdk.getInstance().roleCreate(mContext, info);
                    break;
                case 1:
                    EvtelixPlaySdk.getInstance().roleLogin(mContext, info);
                    break;
                case 2:
                    EvtelixPlaySdk.getInstance().roleUpgrade(mContext, info);
                    break;
                default:
                    EvtelixPlaySdk.getInstance().submitRoleInfo(mContext, info);
                    break;
            }
        }

        private static <T> T fromQuery(Uri uri, Class<T> type) {
            JsonObject json = new JsonObject();
            for (String name : uri.getQueryParameterNames()) {
                json.addProperty(name, uri.getQueryParameter(name));
            }
            return GSON.fromJson(json, type);
        }
    }
}
