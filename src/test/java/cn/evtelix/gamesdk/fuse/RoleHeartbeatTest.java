package cn.evtelix.gamesdk.fuse;

import android.app.Dialog;
import android.widget.TextView;

import cn.evtelix.SdkTestBase;
import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.fuse.ui.RealNameDialog;
import cn.evtelix.support.ScheduledWorker;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class RoleHeartbeatTest extends SdkTestBase {

    private static GameRoleInfo role(String userId, String level) {
        GameRoleInfo info = new GameRoleInfo();
        info.setUserId(userId);
        info.setServerId("s1");
        info.setServerName("一区");
        info.setRoleId("r1");
        info.setRoleName("勇士");
        info.setRoleLevel(level);
        info.setSign("sign");
        return info;
    }

    @Test
    public void roleReportsReachSyncDataWithTheirTypes() throws Exception {
        loginByPhone(newPhone());
        String userId = EvtelixPlaySdk.getInstance().getCurrentUserId();
        EvtelixPlaySdk.getInstance().roleCreate(game, role(userId, "1"));
        EvtelixPlaySdk.getInstance().roleLogin(game, role(userId, "1"));
        EvtelixPlaySdk.getInstance().roleUpgrade(game, role(userId, "2"));
        EvtelixPlaySdk.getInstance().submitRoleInfo(game, role(userId, "2"));
        TreeMap<Integer, String> reports = new TreeMap<>(); // Volley's threads may deliver them in any order
        waitFor("four role reports", () -> {
            reports.clear();
            for (JsonObject r : stub.requests("/union/v1/sdk/syncData")) {
                if (userId.equals(r.get("user_id").getAsString())) {
                    reports.put(r.get("report_type").getAsInt(), r.get("role_id").getAsString() + " " + r.get("role_level").getAsString());
                }
            }
            return reports.size() == 4;
        });
        assertEquals("{0=r1 1, 1=r1 1, 2=r1 2, 3=r1 2}", reports.toString());
    }

    /** Holds the online worker's task, so the test runs its minutes instead of waiting 60 s for each. */
    private static class Worker extends ScheduledWorker {
        Runnable task;
        long period;

        Worker() { super(1); }

        @Override
        public synchronized void invokeAtFixedRate(Runnable task, long initialDelay, long period, TimeUnit unit) {
            this.task = task;
            this.period = unit.toSeconds(period);
        }
    }

    /** One minute of the online worker: sets the stand-in's answer, runs the task, waits for its answer to land. */
    private static void minute(FuseSdkImpl impl, Worker worker, int isResume, int remainBefore) throws Exception {
        stub.configure("{\"heartbeat\":{\"is_resume\":" + isResume + ",\"remain_minute\":" + remainBefore + ",\"tips\":\"\"}}");
        impl.remainMinute = -1;
        worker.task.run();
        waitFor("the heartbeat answer", () -> impl.remainMinute == remainBefore - 1);
    }

    private static String latestDialogText(String start) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView v = d.isShowing() ? (TextView) findText(d.getWindow().getDecorView(), start) : null;
        return v == null ? null : v.getText().toString();
    }

    @Test
    public void onlineWorkerTipsRealNameAndRelogin() throws Exception {
        try {
            stub.configure("{\"heartbeat\":{\"is_resume\":1,\"remain_minute\":30,\"tips\":\"\"}}");
            loginByPhone(newPhone());
            FuseSdkImpl impl = FuseSdkImpl.instance;
            Field field = FuseSdkImpl.class.getDeclaredField("mScheduledWorker");
            field.setAccessible(true);
            assertNotNull("the login starts the online worker", field.get(impl));
            impl.stopRoleOnlineWorker();
            Worker worker = new Worker();
            field.set(impl, worker);
            impl.startRoleOnlineWorker();
            assertEquals(60, worker.period);

            impl.reportUserHeartBeat(); // the one-off report always tells the time left
            waitFor("time-left tips", () -> latestDialogText("您今日剩余游戏时间30分钟") != null);
            assertTrue(latestDialogText("您今日剩余游戏时间").endsWith("剩余时间：0小时30分钟"));
            dialogText("我知道了").performClick();

            Dialog before = ShadowDialog.getLatestDialog();
            minute(impl, worker, 1, 11); // 10 minutes left: no tips
            assertSame(before, ShadowDialog.getLatestDialog());
            for (int left : new int[]{9, 4}) {
                minute(impl, worker, 1, left + 1);
                assertEquals("您今日剩余游戏时间" + left + "分钟\n剩余时间：0小时" + left + "分钟", latestDialogText("您今日剩余游戏时间"));
                dialogText("我知道了").performClick();
            }

            minute(impl, worker, 0, 1); // time is up for a player without real name: the real-name dialog, with the tips
            RealNameDialog realName = (RealNameDialog) ShadowDialog.getLatestDialog();
            assertTrue(realName.isShowing());
            assertNotNull(findText(realName.getWindow().getDecorView(), "您今日剩余游戏时间0分钟"));
            realName.dismiss();

            minute(impl, worker, 2, 5);
            assertNotNull("relogin dialog", dialogText("重新登录"));
        } finally {
            stub.configure("{\"heartbeat\":{\"is_resume\":1,\"remain_minute\":180,\"tips\":\"\"}}");
        }
    }
}
