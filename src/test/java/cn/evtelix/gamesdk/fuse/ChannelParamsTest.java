package cn.evtelix.gamesdk.fuse;

import cn.evtelix.SdkTestBase;
import cn.evtelix.core.entity.PackageInfo;
import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.entity.EvtelixPackageConfig;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.fuse.utils.FuseParamMap;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;

/** The package's channel parameters as FuseSdkImpl's initChannel reads them: the assets file, else a Walle block. */
public class ChannelParamsTest extends SdkTestBase {

    /** FuseParamMap is static: start and leave it empty so no channel values pass between tests. */
    @Before
    @After
    public void clearParams() throws Exception {
        Field params = FuseParamMap.class.getDeclaredField("PARAMS");
        params.setAccessible(true);
        ((Map<?, ?>) params.get(null)).clear();
    }

    private static String config(EvtelixPackageConfig c) {
        return c.getGameId() + "," + c.getGameSite() + "," + c.getCid() + "," + c.getFormId() + "," + c.getFormGroundId() + "," + c.getAid();
    }

    @Test
    public void propertiesFileGivesChannelOne() {
        assertEquals("1001,qszc,1,231,1,100001", config(EvtelixPlaySdk.getInstance().getEvtelixPackageConfig(app)));
        assertEquals(Integer.valueOf(1), PackageInfo.getInstance().channelId);
        assertEquals("1001 231 100001", PackageInfo.getInstance().gameId + " " + PackageInfo.getInstance().formId + " " + PackageInfo.getInstance().aid);
    }

    /** The installed APK the test writes: one zip entry, then an APK Signing Block (a v2 pair, then Walle's). */
    private void installApk(String walleJson) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("classes.dex"));
        out.write(new byte[]{1, 2, 3});
        out.close();
        ByteBuffer z = ByteBuffer.wrap(zip.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        int eocd = z.capacity() - 22;
        int cd = z.getInt(eocd + 16);
        byte[] value = walleJson.getBytes(StandardCharsets.UTF_8);
        ByteBuffer block = ByteBuffer.allocate(8 + 12 + 5 + 12 + value.length + 24).order(ByteOrder.LITTLE_ENDIAN);
        long size = block.capacity() - 8;
        block.putLong(size).putLong(4 + 5).putInt(0x7109871a).put(new byte[5]);
        block.putLong(4 + value.length).putInt(0x71777777).put(value);
        block.putLong(size).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        z.putInt(eocd + 16, cd + block.capacity());
        File apk = new File(app.getCacheDir(), "base.apk");
        FileOutputStream file = new FileOutputStream(apk);
        file.write(z.array(), 0, cd);
        file.write(block.array());
        file.write(z.array(), cd, z.capacity() - cd);
        file.close();
        app.getApplicationInfo().sourceDir = apk.getPath();
    }

    @Test
    public void walleBlockOverridesPropertiesThroughInit() throws Exception {
        installApk("{\"HL_GID\":\"2002\",\"HL_GAME_SITE\":\"wlsite\",\"HL_CID\":\"1\",\"HL_FORM_ID\":\"231\",\"HL_FORM_GID\":\"7\",\"HL_AID\":\"w-aid-9\"}");
        assertEquals("2002,wlsite,1,231,7,w-aid-9", config(EvtelixPlaySdk.getInstance().getEvtelixPackageConfig(app)));
        assertEquals("init 0", initSdk().substring(0, 6));
        List<JsonObject> inits = stub.requests("/union/v1/sdk/init");
        JsonObject biz = inits.get(inits.size() - 1).getAsJsonObject("common").getAsJsonObject("biz");
        assertEquals("2002 wlsite 1 w-aid-9", biz.get("gid").getAsString() + " " + biz.get("game_site").getAsString()
                + " " + biz.get("cid").getAsString() + " " + biz.get("aid").getAsString());
    }

    @Test
    public void badChannelValueFailsInit() throws Exception {
        installApk("{\"HL_GID\":\"2002\",\"HL_CID\":\"abc\",\"HL_FORM_ID\":\"231\"}");
        EvtelixPlaySdk.getInstance().initApplication(app);
        game = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        EvtelixPlaySdk.getInstance().initFuseSdk(game, new GameInitInfo(), callback);
        assertEquals("init -1 初始化失败，参数异常，请检查/assets/evtelix/evtelix_game.properties", lastEvent("init"));
        assertEquals("初始化失败，参数异常请检查", ShadowToast.getTextOfLatestToast());
        EvtelixPlaySdk.getInstance().onDestroy(game); // the game's activity ends after the failed init
    }
}
