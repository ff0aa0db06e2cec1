package cn.evtelix;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.entity.PackageInfo;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.floating.FloatingCenterManager;
import cn.evtelix.core.impl.floating.FloatingCenterService;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.core.utils.TimeDownHelper;
import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.ForegroundCallbacks;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.utils.ClConfigUtils;
import cn.evtelix.gamesdk.base.utils.DebugConfigUtils;
import cn.evtelix.gamesdk.base.utils.permission.PermissionManager;
import cn.evtelix.gamesdk.fuse.FuseSdkImpl;
import cn.evtelix.gamesdk.fuse.nat.VolleyRequest;
import cn.evtelix.support.ResUtils;

import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.backend.BackendStub;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: one back-end stand-in for the test JVM, the app pointed at it through evtelix_debug.properties,
 * the SDK's singletons cleared before each test (Robolectric gives each test a new Application but keeps statics),
 * and the steps a game and a player take: init, open the login page, log in by phone.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected static BackendStub stub;
    private static int phoneSeq;

    protected Application app;
    /** The game's activity, once initSdk() ran, and its lifecycle. */
    protected Activity game;
    protected ActivityController<Activity> gameLifecycle;
    /** What the game's callback was told, as "init 0 msg", "login 0 {...}", "pay ..", "exit ..", "relogin ..". */
    protected final List<String> events = new ArrayList<>();

    protected final IGameSdkCallback callback = new IGameSdkCallback() {
        public void initOnFinish(int code, String message) { events.add("init " + code + " " + message); }
        public void loginOnFinish(int code, String message) { events.add("login " + code + " " + message); }
        public void payOnFinish(int code, String message) { events.add("pay " + code + " " + message); }
        public void exitOnFinish(int code, String message) { events.add("exit " + code + " " + message); }
        public void reLoginByFloatWindow(int code, String message) { events.add("relogin " + code + " " + message); }
    };

    @Before
    public void setUpSdk() throws Exception {
        if (stub == null) {
            stub = BackendStub.start(0);
        }
        app = RuntimeEnvironment.getApplication();
        if (FuseSdkImpl.instance != null) {
            FuseSdkImpl.instance.stopRoleOnlineWorker(); // the last test's 60 s heartbeat thread would report for this test's user
        }
        for (Class<?> c : new Class<?>[]{EvtelixPlaySdk.class, FuseSdkImpl.class, EvtelixCoreSdk.class, FuseBackLoginInfo.class,
                BackLoginInfo.class, PackageInfo.class, SessionUtils.class, FloatingCenterManager.class, ForegroundCallbacks.class,
                DebugConfigUtils.class, ClConfigUtils.class, PermissionManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && (f.getType() == c || f.getType() == FloatingCenterService.class)) { // and the bound floating service
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        EvtelixSdkImpl.isLoginSuccess = false;
        EvtelixSdkImpl.session = null;
        EvtelixSdkImpl.initBean = null;
        writeFile("evtelix_debug.properties", "hostMode=inner\nlocalSdk=" + stub.baseUrl() + "\nlocalPay=" + stub.baseUrl() + "\n");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric binds a service only to a binder it is handed: hand it the floating centre's, as Android would
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatingCenterService.class),
                Robolectric.setupService(FloatingCenterService.class).onBind(null));
    }

    /**
     * The login pages' shared 60 s SMS resend countdown runs on a real timer: stop it, or its ticks redraw this test's
     * pages in the next; and cancel the requests still in flight, or their replies land in the next test.
     */
    @After
    public void stopBackgroundWork() throws Exception {
        Field queue = VolleyRequest.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).cancelAll(request -> true);
        }
        Field countdown = TimeDownHelper.class.getDeclaredField("sTimer");
        countdown.setAccessible(true);
        synchronized (TimeDownHelper.class) {
            if (countdown.get(null) != null) {
                ((java.util.Timer) countdown.get(null)).cancel();
                countdown.set(null, null);
            }
        }
    }

    protected void writeFile(String name, String text) throws IOException {
        FileWriter writer = new FileWriter(new File(app.getFilesDir(), name));
        writer.write(text);
        writer.close();
    }

    /** A phone number no other test of this JVM used. */
    protected static String newPhone() {
        return String.format("139%08d", ++phoneSeq + (int) (System.nanoTime() % 1000) * 10000);
    }

    /** Runs the main looper (and lets Volley's threads answer) until the condition holds; fails after 15 s. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    protected String waitForEvent(final String prefix) throws Exception {
        waitFor(prefix, () -> lastEvent(prefix) != null);
        return lastEvent(prefix);
    }

    protected String lastEvent(String prefix) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).startsWith(prefix)) {
                return events.get(i);
            }
        }
        return null;
    }

    /** The game's init as MainActivity does it, agreeing to the privacy dialog; returns the init event. */
    protected String initSdk() throws Exception {
        gameLifecycle = Robolectric.buildActivity(Activity.class).create(); // a game inits in onCreate, as MainActivity
        game = gameLifecycle.get();
        EvtelixPlaySdk.getInstance().initApplication(app);
        EvtelixPlaySdk.getInstance().initFuseSdk(game, new GameInitInfo(), callback);
        gameLifecycle.start().postCreate(null).resume().visible();
        waitFor("initOnFinish", () -> {
            View agree = dialogText("同意");
            if (agree != null) {
                agree.performClick();
            }
            return lastEvent("init") != null;
        });
        return lastEvent("init");
    }

    /** The game's login call: returns the login page it opens, created and shown. */
    protected LoginActivity openLogin() throws Exception {
        EvtelixPlaySdk.getInstance().login(game);
        final Intent[] next = new Intent[1];
        waitFor("the login page", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
        shadowOf(getMainLooper()).idle();
        return page;
    }

    /** The next activity the code started, checked to be of that type, created and shown. */
    protected <T extends Activity> T nextPage(Class<T> type) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(type.getSimpleName(), () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        T page = Robolectric.buildActivity(type, next[0]).setup().get();
        shadowOf(getMainLooper()).idle();
        return page;
    }

    /** Init, then a phone + SMS code login on the choose page; returns the game's login event. */
    protected String loginByPhone(String phone) throws Exception {
        if (game == null) {
            assertEquals("init 0", initSdk().substring(0, 6));
        }
        View root = openLogin().getWindow().getDecorView();
        fillPhoneAndCode(root, phone);
        view(root, "hl_core_btn_login").performClick();
        return waitForEvent("login");
    }

    /** On a page with a phone and an SMS code field: the phone, "get code", and the code the stand-in sent. */
    protected static void fillPhoneAndCode(View root, String phone) throws Exception {
        type(root, "hl_core_et_phone", phone);
        view(root, "hl_core_btn_get_code").performClick();
        waitFor("sms code", () -> stub.smsCode(phone) != null);
        type(root, "hl_core_phone_code", stub.smsCode(phone));
    }

    protected static View view(View root, String idName) {
        View v = root.findViewById(ResUtils.getResId(root.getContext(), idName, "id"));
        assertNotNull(idName, v);
        return v;
    }

    protected static void type(View root, String idName, String text) {
        View v = view(root, idName);
        EditText edit = v instanceof EventEditText ? ((EventEditText) v).getEditText() : (EditText) v;
        edit.setText(text);
    }

    /** The first view under root whose text starts with the given text. */
    protected static View findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A view with that text in the latest dialog, if that dialog is showing. */
    protected static View dialogText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? findText(dialog.getWindow().getDecorView(), text) : null;
    }
}
