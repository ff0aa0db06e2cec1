package cn.evtelix.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 订单缓存数据库（OrderDbUtils 按库名打开）
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 订单缓存表，字段与 OrderDbUtils 一致
        db.execSQL("CREATE TABLE IF NOT EXISTS order_info"
                + "( order_id text PRIMARY KEY "
                + ", price text "
                + ", cache_time text "
                + ", create_time text "
                + ", last_query_time integer "
                + ", query_status integer "
                + ", order_reported integer DEFAULT 0 "
                + ", channel_notify_url text "
                + ", form_id text "
                + ", aid text "
                + ", userId text "
                + ", query_count integer )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
