package cn.evtelix.gamesdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import cn.evtelix.SdkTestBase;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.nat.EvtelixWebWithOutX5FullActivity;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.gamesdk.base.inter.IWelcome;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.toufang.gdt.ToufangGdt;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** What a game calls on EvtelixPlaySdk after init: login, relogin, splash, lifecycle, info. */
public class FuseLoginTest extends SdkTestBase {

    private String savedToken() {
        return SessionUtils.getInstance().getLocalLastSession(app).getToken();
    }

    @Test
    public void loginBeforeInitIsDroppedThenLoginPassesFuseCheck() throws Exception {
        EvtelixPlaySdk.getInstance().login(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("init 0 初始化成功", initSdk());
        assertEquals("the channel init chose", "1.0.1", EvtelixPlaySdk.getInstance().getCurrentChannelVersion());
        assertNull("no login page before init", shadowOf(app).getNextStartedActivity());
        String login = loginByPhone(newPhone());
        JSONObject data = new JSONObject(login.substring("login 0 ".length()));
        List<JsonObject> checks = stub.requests("/union/v1/sdk/login");
        assertEquals(savedToken(), checks.get(checks.size() - 1).getAsJsonObject("ext_channel").get("token").getAsString());
        assertTrue(data.getString("cp_sign").length() > 0);
        assertEquals(data.getString("user_id"), EvtelixPlaySdk.getInstance().getCurrentUserId());
    }

    /** Another page of the app over the login page is no trip to the background; leaving the app from it is, and coming back opens it again. */
    @Test
    public void backFromBackgroundOnTheLoginPageOpensItAgain() throws Exception {
        initSdk();
        EvtelixPlaySdk.getInstance().login(game);
        Intent[] open = new Intent[1];
        waitFor("the login page", () -> (open[0] = shadowOf(app).getNextStartedActivity()) != null);
        gameLifecycle.pause();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, open[0]).setup();
        login.pause();
        Robolectric.buildActivity(EvtelixWebWithOutX5FullActivity.class, new Intent().putExtra("url", stub.baseUrl() + "/page/privacy.html")).setup().pause().stop();
        login.resume().pause().stop();
        shadowOf(getMainLooper()).idle();
        assertNull("no new login page while the app stayed in front", shadowOf(app).getNextStartedActivity());
        gameLifecycle.stop();
        gameLifecycle.start();
        waitFor("the login page again", () -> (open[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), open[0].getComponent().getClassName());
    }

    @Test
    public void failedFuseCheckTellsGame() throws Exception {
        stub.fail("/union/v1/sdk/login", 1001, "登录校验失败");
        try {
            assertEquals("login 1001 登录校验失败", loginByPhone(newPhone()));
        } finally {
            stub.fail("/union/v1/sdk/login", 0, null);
        }
        assertEquals("", EvtelixPlaySdk.getInstance().getCurrentUserId());
    }

    @Test
    public void reLoginLogsOutAndTellsGame() throws Exception {
        loginByPhone(newPhone());
        int logouts = stub.requests("/plat/v1/sdk/loginOut").size();
        EvtelixPlaySdk.getInstance().reLogin(game);
        assertEquals("relogin 0 浮标切换账号", waitForEvent("relogin"));
        assertEquals(logouts + 1, stub.requests("/plat/v1/sdk/loginOut").size());
        assertEquals("", EvtelixPlaySdk.getInstance().getCurrentUserId());
        assertEquals("no auto login with the old token", "", savedToken());
    }

    @Test
    public void lifecycleReachesChannelAndAttribution() throws Exception {
        ToufangGdt.EVENTS.clear();
        EvtelixPlaySdk sdk = EvtelixPlaySdk.getInstance();
        sdk.attachBaseContext(app, app.getBaseContext());
        loginByPhone(newPhone());
        sdk.onResume(game);
        sdk.onPause(game);
        sdk.onCreate(game, null);
        sdk.onStart(game);
        sdk.onReStart(game);
        sdk.onStop(game);
        sdk.onActivityResult(game, 1, Activity.RESULT_OK, new Intent());
        sdk.onNewIntent(game, new Intent());
        sdk.onConfigurationChanged(game, new Configuration());
        sdk.onRequestPermissionsResult(game, 7, new String[]{"p"}, new int[]{0});
        sdk.onDestroy(game);
        assertEquals(Arrays.asList("attachBaseContext", "initApplication", "registerReport:", "onPause",
                "onRequestPermissionsResult:7", "onDestroy"), ToufangGdt.EVENTS);
    }

    private final List<String> welcome = new ArrayList<>();
    private Animation animation;
    private final IWelcome splash = new IWelcome() {
        public void onLoadImage(Bitmap bitmap, String data) { welcome.add("image"); }
        public void setAnimation(Animation a) { welcome.add("animation " + a.getDuration()); animation = a; }
        public void onSuccess(String data) { welcome.add("success"); }
        public void onFailure(String message, int code) { welcome.add("failure " + code); }
    };

    @Test
    public void welcomeWithoutAndWithSplash() throws Exception {
        Activity welcomePage = Robolectric.buildActivity(Activity.class).setup().get();
        EvtelixPlaySdk.getInstance().initWelcomeActivity(welcomePage, splash);
        assertEquals(Arrays.asList("success"), welcome);
        welcome.clear();
        // the splash flag comes only from the properties asset: set it in ParamsUtils' cache
        Field cache = ParamsUtils.class.getDeclaredField("properties");
        cache.setAccessible(true);
        try {
            ((Properties) cache.get(null)).setProperty("HL_SPLASH", "true");
            EvtelixPlaySdk.getInstance().initWelcomeActivity(welcomePage, splash);
            assertEquals(Arrays.asList("animation 1500"), welcome);
            animation.initialize(10, 10, 10, 10); // played as a view plays it
            animation.setStartTime(0);
            animation.getTransformation(0, new Transformation());
            animation.getTransformation(1500, new Transformation());
            assertEquals(Arrays.asList("animation 1500", "success"), welcome);
        } finally {
            cache.set(null, null);
        }
    }

    /** Another activity of the game, which registered nothing: Android refuses to unregister a receiver through it. */
    public static class OtherActivity extends Activity {
        @Override
        public void unregisterReceiver(BroadcastReceiver receiver) {
            throw new IllegalArgumentException("Receiver not registered: " + receiver);
        }
    }

    /** Login from another activity, then the game's activity ends: the network receiver init registered is released. */
    @Test
    public void destroyAfterLoginFromAnotherActivityReleasesTheReceiver() throws Exception {
        initSdk();
        EvtelixPlaySdk.getInstance().login(Robolectric.buildActivity(OtherActivity.class).setup().get());
        EvtelixPlaySdk.getInstance().onDestroy(game);
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
    }
}
