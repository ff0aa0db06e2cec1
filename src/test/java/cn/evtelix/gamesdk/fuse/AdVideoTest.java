package cn.evtelix.gamesdk.fuse;

import cn.evtelix.SdkTestBase;
import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;
import cn.evtelix.gamesdk.base.inter.IAdLoadCallback;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class AdVideoTest extends SdkTestBase {

    private final List<String> ad = new ArrayList<>();

    private final IAdLoadCallback adCallback = new IAdLoadCallback() {
        public void onAdLoadError(int code, String message) { ad.add("error " + code + " " + message); }
        public void onAdClick(String id) { ad.add("click " + id); }
        public void onAdReward(String id) { ad.add("reward " + id); }
        public void onAdRewardError(String msg) { ad.add("rewardError " + msg); }
        public void onAdClose(String id) { ad.add("close " + id); }
        public void onPlayComplete(String id) { ad.add("complete " + id); }
    };

    private static GameAdInfo.GameAdInfoBuilder adInfo() {
        return new GameAdInfo.GameAdInfoBuilder().roleId("r1").roleName("勇士").roleLevel("10").serverId("s1")
                .callbackUrl("http://cp.example/reward").extension("ext").sign("sign");
    }

    private void load(GameAdInfo info) {
        EvtelixPlaySdk.getInstance().loadAdVideo(game, info, adCallback);
    }

    @Test
    public void loadAdVideoRefusesWithoutLoginOrAField() throws Exception {
        initSdk();
        load(adInfo().build());
        loginByPhone(newPhone());
        load(adInfo().roleId("").build());
        load(adInfo().roleName("").build());
        load(adInfo().serverId("").build());
        load(adInfo().sign("").build());
        assertEquals(Arrays.asList("error -1 请先登录再加载广告", "error -1 缺少roleId", "error -1 缺少roleName",
                "error -1 缺少serverId", "error -1 缺少签名"), ad);
    }

    @Test
    public void rewardGoesThroughTheAdLogToTheGame() throws Exception {
        loginByPhone(newPhone());
        String userId = EvtelixPlaySdk.getInstance().getCurrentUserId();
        load(adInfo().build());
        waitFor("the reward", () -> ad.contains("reward stub-reward-1"));
        assertEquals(Arrays.asList("click stub-reward-1", "complete stub-reward-1", "close stub-reward-1", "reward stub-reward-1"), ad);
        List<String> logs = new ArrayList<>();
        for (JsonObject r : stub.requests("/plat/v1/ad/log")) {
            if (userId.equals(r.get("user_id").getAsString())) {
                logs.add(r.get("action").getAsString() + " " + r.get("ad_code").getAsString() + " " + r.get("ad_channel").getAsInt()
                        + " " + r.get("role_id").getAsString() + " " + r.get("sign").getAsString());
            }
        }
        logs.sort(null);
        assertEquals(Arrays.asList("click stub-reward-1 15 r1 sign", "show stub-reward-1 15 r1 sign"), logs);

        ad.clear();
        stub.configure("{\"ad_log_accept\":false}");
        try {
            load(adInfo().build());
            waitFor("the refused reward", () -> ad.contains("rewardError 广告奖励校验未通过"));
        } finally {
            stub.configure("{\"ad_log_accept\":true}");
        }
        assertFalse(ad.contains("reward stub-reward-1"));
    }
}
