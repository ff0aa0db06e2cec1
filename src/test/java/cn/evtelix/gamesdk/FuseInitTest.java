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
import cn.evtelix.gamesdk.fuse.FuseSdkImpl;
import cn.evtelix.gamesdk.fuse.entity.init.InitTFSdk;
import cn.evtelix.gamesdk.fuse.nat.FuseWebActivity;
import cn.evtelix.support.SDCardUtils;
import cn.evtelix.support.download.DownloadJob;
import cn.evtelix.support.download.DownloadJobListener;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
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
        stub.configure("{\"update\":\"none\",\"notice\":null,"
                + "\"tf_sdk\":{\"tf_platform_id\":\"0\",\"active\":1,\"register\":1,\"order\":1,\"order_success\":1}}");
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

    /** The player refuses storage for an optional update: the update is skipped as with 暂不更新, and the early login runs. */
    @Test
    public void optionalUpdateWithStorageRefusedStillInits() throws Exception {
        shadowOf(app).denyPermissions(WRITE, READ);
        stub.configure("{\"update\":\"optional\"}");
        startGame();
        click("同意");
        click("取消");
        waitFor("the update's storage tips", () -> dialogText("取消") != null);
        EvtelixPlaySdk.getInstance().login(game);
        click("取消");
        assertEquals("init 0 初始化成功", waitForEvent("init"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The update download fails with the network up: the player is told and can start it again. */
    @Test
    public void failedDownloadIsToldAndCanBeRetried() throws Exception {
        stub.configure("{\"update\":\"optional\"}");
        File apk = new File(SDCardUtils.getPrivatePath(app, "apks"), "game_.apk");
        apk.mkdirs(); // a folder where the APK is written: the download fails
        startGame();
        click("同意");
        click("立即更新");
        waitFor("the failure toast", () -> "下载失败，请检查存储权限是否为允许".equals(ShadowToast.getTextOfLatestToast()));
        apk.delete();
        click("立即更新");
        click("立即安装");
        click("暂不更新");
        assertEquals("init 0 初始化成功", waitForEvent("init"));
    }

    @Test
    public void emptyTfPlatformIdStillInits() throws Exception {
        stub.configure("{\"tf_sdk\":{\"tf_platform_id\":\"\",\"active\":1,\"register\":1,\"order\":1,\"order_success\":1}}");
        startGame();
        click("同意");
        assertEquals("init 0 初始化成功", waitForEvent("init"));
        InitTFSdk tf = FuseSdkImpl.mInitBean.union.init_tf_sdk;
        assertEquals(-1, tf.tf_platform_id);
        assertEquals(1, tf.order_success);
    }

    /** A resumed download paused and started again while it waits in read: each byte is written once, in order. */
    @Test
    public void restartWhileReadingWritesTheFileOnce() throws Exception {
        byte[] body = new byte[64 * 1024];
        new Random(7).nextBytes(body);
        CountDownLatch rest = new CountDownLatch(1);
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f.apk", ex -> {
            int from = Integer.parseInt(ex.getRequestHeaders().getFirst("Range").replaceAll("\\D", ""));
            boolean first = requests.getAndIncrement() == 0;
            ex.sendResponseHeaders(206, body.length - from);
            OutputStream out = ex.getResponseBody();
            out.write(body, from, first ? 1000 - from : body.length - from);
            out.flush();
            if (first) {
                try {
                    rest.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                out.write(body, 1000, body.length - 1000);
            }
            out.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        File file = new File(app.getCacheDir(), "f.apk");
        Files.write(file.toPath(), Arrays.copyOf(body, 100));
        List<Integer> states = new ArrayList<>();
        DownloadJob job = new DownloadJob(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/f.apk", file, 1);
        job.setDownloadJobListener(new DownloadJobListener() {
            public void onDownloading(DownloadJob downloadJob, long speed) { }
            public void onDownloadStateChanged(DownloadJob downloadJob, int state) { states.add(state); }
        });
        try {
            job.start();
            waitFor("the first part", () -> file.length() == 1000);
            job.pause();
            job.start();
            Thread.sleep(500);
            rest.countDown();
            waitFor("the download", () -> states.contains(4));
            Thread.sleep(500);
            shadowOf(getMainLooper()).idle();
        } finally {
            server.stop(0);
        }
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertEquals("[4]", states.toString());
    }
}
