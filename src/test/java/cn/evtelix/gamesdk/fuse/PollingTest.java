package cn.evtelix.gamesdk.fuse;

import android.content.Intent;
import android.os.Message;
import android.os.MessageQueue;

import cn.evtelix.SdkTestBase;
import cn.evtelix.core.db.CacheOrderInfo;
import cn.evtelix.core.db.OrderDbUtils;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.fuse.media.PollingUtils;
import cn.evtelix.toufang.gdt.ToufangGdt;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PollingTest extends SdkTestBase {

    private static int queries(String orderId) {
        int n = 0;
        for (JsonObject r : stub.requests("/cash/v1/channel/query")) {
            n += orderId.equals(r.get("order_id").getAsString()) ? 1 : 0;
        }
        return n;
    }

    /** The order polls waiting on the main looper. */
    private static List<Message> pendingPolls() {
        MessageQueue queue = getMainLooper().getQueue();
        List<Message> polls = new ArrayList<>();
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(PollingUtils.class.getName())) {
                    polls.add(m);
                }
            }
        }
        return polls;
    }

    /** Waits for the next poll to be set, lets it come due and waits until the stand-in got it. */
    private static void nextQuery(String orderId, int seconds, int count) throws Exception {
        waitFor("the next poll", () -> !pendingPolls().isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        waitFor("query " + count, () -> queries(orderId) >= count);
        assertEquals(count, queries(orderId));
    }

    @Test
    public void unpaidOrderStaysPendingPaidOneIsReportedOnce() throws Exception {
        loginByPhone(newPhone());
        String orderId = ChargeTest.chargeToPayPage(game, new Intent[1], ChargeTest.order(600));
        String report = "charge:" + orderId + ":600";
        nextQuery(orderId, 5, 1);
        nextQuery(orderId, 10, 2); // the second poll is only set once the first answered "unpaid"
        CacheOrderInfo row = OrderDbUtils.queryByOrderNo(app, orderId);
        assertEquals(1, row.getStatus());
        assertEquals(2, row.getQueryCount());
        assertFalse(ToufangGdt.EVENTS.contains(report));

        stub.markPaid(orderId);
        nextQuery(orderId, 20, 3);
        waitFor("the attribution report", () -> ToufangGdt.EVENTS.contains(report));
        waitFor("the purchase event", () -> {
            for (JsonObject e : stub.requests("/event/v1/log")) {
                if ("PURCHASE".equals(e.get("event_name").getAsString()) && e.get("event_extra").getAsString().contains(orderId)) {
                    return true;
                }
            }
            return false;
        });
        assertEquals(2, OrderDbUtils.queryByOrderNo(app, orderId).getStatus());
        assertTrue(OrderDbUtils.queryAllData(app, null).stream().noneMatch(o -> o.getOrderId().equals(orderId)));

        assertTrue("polling stops once paid", pendingPolls().isEmpty());
        assertEquals(1, ToufangGdt.EVENTS.stream().filter(report::equals).count());
    }

    @Test
    public void newLoginResumesTheUsersPendingOrdersOnce() throws Exception {
        loginByPhone(newPhone());
        String orderId = ChargeTest.chargeToPayPage(game, new Intent[1], ChargeTest.order(300));
        nextQuery(orderId, 5, 1);
        waitFor("the next poll", () -> !pendingPolls().isEmpty());
        // a login in the same process (as after a relogin) finds the order already polled
        Logger.DEBUG = true;
        try {
            FuseSdkImpl.refreshData(app, FuseBackLoginInfo.getInstance().userId);
            waitFor("the order found in polling", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("订单已在轮询中：" + orderId)));
        } finally {
            Logger.DEBUG = false;
        }
        assertEquals(1, pendingPolls().size());
        // the game is closed: its next poll goes with it, the cached order stays
        for (Message m : pendingPolls()) {
            m.getTarget().removeCallbacks(m.getCallback());
        }
        ReflectionHelpers.<java.util.Set<?>>getStaticField(PollingUtils.class, "POLLING").clear();
        setUpSdk();
        game = null;
        events.clear();
        assertEquals("init 0", initSdk().substring(0, 6));
        openLogin(); // the saved account logs in again by itself
        assertTrue(waitForEvent("login").startsWith("login 0"));
        stub.markPaid(orderId);
        nextQuery(orderId, 10, 2); // polling goes on from the cached query count
        waitFor("the attribution report", () -> ToufangGdt.EVENTS.contains("charge:" + orderId + ":300"));
    }
}
