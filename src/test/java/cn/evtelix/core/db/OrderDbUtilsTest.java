package cn.evtelix.core.db;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The order cache's rules the charge and polling tests don't reach: cleanup, table upgrade, query by user. */
@RunWith(RobolectricTestRunner.class)
public class OrderDbUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** An unpaid order as charge() caches it. */
    private CacheOrderInfo order(String id, String userId) {
        CacheOrderInfo info = new CacheOrderInfo(id, "6.00", "" + System.currentTimeMillis(), 0, 0, 1,
                "2024-01-01 10:00:00", 0, "http://notify/?", "231", "100001", userId);
        info.setAmount(600);
        OrderDbUtils.insertData(app, info);
        return info;
    }

    private static String ids(ArrayList<CacheOrderInfo> list) {
        StringBuilder sb = new StringBuilder();
        for (CacheOrderInfo info : list) {
            sb.append(info.getOrderId()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void cleanupDropsOldOrdersAndKeepsThoseStillPolled() {
        OrderDbUtils.createDb(app);
        order("today", "u1");
        order("yesterday", "u1");
        order("old", "u1");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("fuse_cache_order_info.db").getPath(), null, 0);
        db.execSQL("UPDATE order_info SET create_time = ? WHERE order_id = 'old'", new Object[]{OrderDbUtils.getOldDate(4)});
        db.execSQL("UPDATE order_info SET create_time = ? WHERE order_id = 'yesterday'", new Object[]{OrderDbUtils.getOldDate(1)});
        db.close();
        OrderDbUtils.deleteThreeDayData(app);
        assertNull(OrderDbUtils.queryByOrderNo(app, "old"));
        assertEquals("today", OrderDbUtils.queryByOrderNo(app, "today").getOrderId());
        // queryAllData polls the last three days' orders: yesterday's must survive the cleanup
        assertEquals("yesterday", OrderDbUtils.queryByOrderNo(app, "yesterday").getOrderId());
    }

    @Test
    public void createDbAddsMissingColumnsToAnOlderTableThenOrdersAreQueriedByUser() {
        app.getDatabasePath("x").getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("fuse_cache_order_info.db"), null);
        db.execSQL("CREATE TABLE order_info (order_id text PRIMARY KEY, price text, cache_time text, last_query_time integer, query_count integer)");
        db.close();
        OrderDbUtils.createDb(app);
        order("o-3", "u3");
        order("o-4", "u4");
        assertEquals("o-3", ids(OrderDbUtils.queryAllData(app, "u3")));
    }
}
