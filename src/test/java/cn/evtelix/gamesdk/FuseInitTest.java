package cn.evtelix.gamesdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import cn.evtelix.SdkTestBase;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.nat.EvtelixWebWithOutX5FullActivity;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.utils.Utils;
import cn.evtelix.gamesdk.fuse.nat.FuseWebActivity;
import cn.evtelix.support.SDCardUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.zip.ZipFile;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The game's init through EvtelixPlaySdk: privacy, permissions, /union/v1/sdk/init, notice, update. */
public class FuseInitTest extends SdkTestBase {

    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    @After
    public void resetStub() {
        stub.configure("{\"update\":\"none\",\"notice\":null}");
        stub.fail("/union/v1/sdk/init", 0, null);
    }

    /** The game's init calls, as MainActivity makes them; the dialogs are left to the test. */
    private void startGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        EvtelixPlaySdk.getInstance().initApplication(app);
        EvtelixPlaySdk.getInstance().initFuseSdk(game, new GameInitInfo(), callback);
    }

    private void click(String text) throws Exception {
        waitFor(text, () -> dialogText(text) != null);
        dialogText(text).performClick();
    }

    private Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor("an activity", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The system permission request the code made: checks what it asks for, then answers it. */
    private void answerSystemRequest(boolean grant, String... asked) throws Exception {
        Intent request = nextStarted();
        assertArrayEquals(asked, request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(app).grantPermissions(asked);
        }
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void privacyLinksThenAgreeInits() throws Exception {
        startGame();
        click("《用户协议》");
        Intent page = nextStarted();
        assertEquals(EvtelixWebWithOutX5FullActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(stub.baseUrl() + "/page/agreement.html", page.getStringExtra("webview_url"));
        click("《隐私政策》");
        assertEquals(stub.baseUrl() + "/page/privacy.html", nextStarted().getStringExtra("webview_url"));
        assertNull(lastEvent("init"));
        click("同意");
        assertEquals("init 0 初始化成功", waitForEvent("init"));
    }

    @Test
    public void phonePermissionAllowedStorageRefused() throws Exception {
        shadowOf(app).denyPermissions(PHONE, WRITE, READ);
        startGame();
        click("同意");
        click("确定");
        answerSystemRequest(true, PHONE);
        click("确定");
        assertNull(lastEvent("init"));
        answerSystemRequest(false, WRITE, READ);
        assertEquals("init 0 初始化成功", waitForEvent("init"));
    }

    @Test
    public void alwaysRefusedGoesToSettingsAndCancelGoesOn() throws Exception {
        shadowOf(app).denyPermissions(PHONE, WRITE, READ);
        Utils.setPermissionRequested(app, PHONE); // refused before, and the system asks no more
        startGame();
        click("同意");
        waitFor("always refused tips", () -> dialogText("温馨提示") != null);
        click("确定");
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        waitFor("storage tips", () -> dialogText("权限申请") != null);
        click("取消");
        assertEquals("init 0 初始化成功", waitForEvent("init"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noticeOpensItsPageAndShowsOncePerDay() throws Exception {
        stub.configure("{\"notice\":{\"title\":\"维护公告\",\"content\":\"今晚维护\",\"show_count\":0,\"is_intercept_login\":0}}");
        startGame();
        click("同意");
        waitFor("notice", () -> dialogText("维护公告") != null);
        assertNull(lastEvent("init"));
        click("查看详情");
        Intent page = nextStarted();
        assertEquals(FuseWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(stub.baseUrl() + "/page/notice.html", page.getStringExtra("webview_url"));
        assertEquals("init 0 初始化成功", waitForEvent("init"));
        // the game started again the same day: no notice, and the init still finishes
        setUpSdk();
        events.clear();
        startGame();
        assertEquals("init 0 初始化成功", waitForEvent("init"));
        assertNull(dialogText("维护公告"));
    }

    @Test
    public void interceptingNoticeBlocksLogin() throws Exception {
        stub.configure("{\"notice\":{\"title\":\"停服公告\",\"content\":\"停服中\",\"show_count\":1,\"is_intercept_login\":1}}");
        startGame();
        click("同意");
        click("查看详情");
        assertEquals(FuseWebActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNotNull("the notice stays", dialogText("停服公告"));
        EvtelixPlaySdk.getInstance().login(game);
        assertEquals("login -1 初始化公告拦截登录", waitForEvent("login"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull("no login page", shadowOf(app).getNextStartedActivity());
        assertNull(lastEvent("init"));
    }

    @Test
    public void failedInitTellsGame() throws Exception {
        stub.fail("/union/v1/sdk/init", 500, "服务器繁忙");
        startGame();
        click("同意");
        assertEquals("init -1 聚合SDK初始化失败", waitForEvent("init"));
    }

    @Test
    public void optionalUpdateSkippedThenEarlyLoginRuns() throws Exception {
        stub.configure("{\"update\":\"optional\"}");
        startGame();
        click("同意");
        waitFor("update dialog", () -> dialogText("发现新版本") != null);
        EvtelixPlaySdk.getInstance().login(game);
        assertEquals("login -1 初始化接口还在进行中或强更dialog还未关闭，延迟登录", waitForEvent("login"));
        click("暂不更新");
        assertEquals("init 0 初始化成功", waitForEvent("init"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void forcedUpdateDownloadsAndInstalls() throws Exception {
        stub.configure("{\"update\":\"forced\"}");
        startGame();
        click("同意");
        waitFor("forced update", () -> dialogText("退出游戏") != null);
        click("立即更新");
        click("立即安装");
        assertNotNull(dialogText("100%"));
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://" + app.getPackageName() + ".fileprovider/ext/apks/game_.apk", install.getDataString());
        try (ZipFile apk = new ZipFile(new File(SDCardUtils.getPrivatePath(app, "apks"), "game_.apk"))) {
            assertNotNull("the stand-in's whole APK", apk.getEntry("assets/stub.bin"));
        }
        assertNull(lastEvent("init"));
    }
}
