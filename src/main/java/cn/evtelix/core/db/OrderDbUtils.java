package cn.evtelix.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class OrderDbUtils {
    private static final String DATABASE_NAME = "fuse_cache_order_info.db";
    private static final String TABLE_NAME = "order_info";

    private static final String COL_ORDER_ID = "order_id";
    private static final String COL_ORDER_PRICE = "price";
    private static final String COL_ORDER_CACHE_TIME = "cache_time";
    private static final String COL_ORDER_LAST_QUERY_TIME = "last_query_time";
    private static final String COL_ORDER_QUERY_COUNT = "query_count";
    private static final String COL_ORDER_QUERY_STATUS = "query_status";
    private static final String COL_ORDER_ORDER_REPORTED = "order_reported";
    private static final String COL_ORDER_CREATE_TIME = "create_time";
    private static final String COL_ORDER_CHANNEL_NOTIFY_URL = "channel_notify_url";
    private static final String COL_ORDER_FORM_ID = "form_id";
    private static final String COL_ORDER_AID = "aid";
    private static final String COL_USER_ID = "userId";

    public static void createDb(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + "( " + COL_ORDER_ID + " text PRIMARY KEY "
                + ", " + COL_ORDER_PRICE + " text "
                + ", " + COL_ORDER_CACHE_TIME + " text "
                + ", " + COL_ORDER_CREATE_TIME + " text "
                + ", " + COL_ORDER_LAST_QUERY_TIME + " integer "
                + ", " + COL_ORDER_QUERY_STATUS + " integer "
                + ", " + COL_ORDER_ORDER_REPORTED + " integer "
                + ", " + COL_ORDER_CHANNEL_NOTIFY_URL + " text "
                + ", " + COL_ORDER_FORM_ID + " text "
                + ", " + COL_ORDER_AID + " text "
                + ", " + COL_USER_ID + " text "
                + ", " + COL_ORDER_QUERY_COUNT + " integer )";
        db.execSQL(sql);
        //  新增字段
        if (!checkColumnExist(db, TABLE_NAME, COL_ORDER_QUERY_STATUS)) {
            String addSql = "ALTER TABLE '" + TABLE_NAME + "' ADD  '" + COL_ORDER_QUERY_STATUS + "' integer";
            db.execSQL(addSql);
        }
        if (!checkColumnExist(db, TABLE_NAME, COL_ORDER_CREATE_TIME)) {
            String addSql = "ALTER TABLE '" + TABLE_NAME + "' ADD  '" + COL_ORDER_CREATE_TIME + "' text";
            db.execSQL(addSql);
        }
        if (!checkColumnExist(db, TABLE_NAME, COL_ORDER_ORDER_REPORTED)) {
            String addSql = "ALTER TABLE '" + TABLE_NAME + "' ADD  '" + COL_ORDER_ORDER_REPORTED + "' integer";
            db.execSQL(addSql);
        }
        if (!checkColumnExist(db, TABLE_NAME, COL_ORDER_CHANNEL_NOTIFY_URL)) {
            String addSql = "ALTER TABLE '" + TABLE_NAME + "' ADD  '" + COL_ORDER_CHANNEL_NOTIFY_URL + "' text";
            db.execSQL(addSql);
        }
        if (!checkColumnExist(db, TABLE_NAME, COL_ORDER_FORM_ID)) {
            String addSql = "ALTER TABLE '" + TABLE_NAME + "' ADD  '" + COL_ORDER_FORM_ID + "' text";
            db.execSQL(addSql);
        }
        if (!checkColumnExist(db, TABLE_NAME, COL_ORDER_AID)) {
            String addSql = "ALTER TABLE '" + TABLE_NAME + "' ADD  '" + COL_ORDER_AID + "' text";
            db.execSQL(addSql);
        }
        if (!checkColumnExist(db, TABLE_NAME, COL_USER_ID)) {
            String addSql = "ALTER TABLE '" + TABLE_NAME + "' ADD  '" + COL_USER_ID + "' text";
            db.execSQL(addSql);
        }
        db.close();
    }

    private static boolean checkColumnExist(SQLiteDatabase db, String tableName
            , String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // 只取表结构，不取数据
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            result = (null != cursor && -1 != cursor.getColumnIndex(columnName));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }


    public static void insertData(Context context, CacheOrderInfo orderInfo) {
        DatabaseHelper helper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = helper.getReadableDatabase();
        //实例化常量值
        ContentValues cValue = new ContentValues();
        cValue.put(COL_ORDER_ID, orderInfo.getOrderId());
        cValue.put(COL_ORDER_PRICE, orderInfo.getAmount());
        cValue.put(COL_ORDER_CACHE_TIME, orderInfo.getOrderCacheTime());
        cValue.put(COL_ORDER_LAST_QUERY_TIME, orderInfo.getLastQueryTime());
        cValue.put(COL_ORDER_QUERY_COUNT, orderInfo.getQueryCount());
        cValue.put(COL_ORDER_QUERY_STATUS, orderInfo.getStatus());
        cValue.put(COL_ORDER_CHANNEL_NOTIFY_URL, orderInfo.getChannelNotifyUrl());
        cValue.put(COL_ORDER_FORM_ID, orderInfo.getFormId());
        cValue.put(COL_ORDER_AID, orderInfo.getAid());
        cValue.put(COL_USER_ID, orderInfo.getUserId());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        cValue.put(COL_ORDER_CREATE_TIME, sdf.format(System.currentTimeMillis()));
        db.insert(TABLE_NAME, null, cValue);
        db.close();
    }

    public static ArrayList<CacheOrderInfo> queryAllData(Context context, String curUserId) {
        ArrayList<CacheOrderInfo> orderInfos = new ArrayList<CacheOrderInfo>();
        DatabaseHelper helper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_NAME + " where " + COL_ORDER_QUERY_STATUS + " != 2";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String amount = cursor.getString(cursor.getColumnIndex(COL_ORDER_PRICE));
            CacheOrderInfo orderInfo = new CacheOrderInfo(
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_ID)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_PRICE)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CACHE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_LAST_QUERY_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_COUNT)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_STATUS)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CREATE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_ORDER_REPORTED)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CHANNEL_NOTIFY_URL)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_FORM_ID)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_AID)),
                    cursor.getString(cursor.getColumnIndex(COL_USER_ID)));
            orderInfo.setAmount(Integer.parseInt(amount));
            orderInfos.add(orderInfo);
        }
        cursor.close();
        db.close();
        // 本地缓存订单按照当前登录用户筛选
        ArrayList<CacheOrderInfo> result = new ArrayList<>();
        for (CacheOrderInfo orderInfo : orderInfos) {
            String userId = orderInfo.getUserId();
            if (TextUtils.isEmpty(curUserId) || curUserId.equals(userId)
                    || "null".equals(userId)) {
                result.add(orderInfo);
                Logger.e("---------------" + orderInfo.toString());
            }
        }
        return result;
    }

    public static ArrayList<CacheOrderInfo> queryNoReportedData(Context context) {
        ArrayList<CacheOrderInfo> orderInfos = new ArrayList<CacheOrderInfo>();
        DatabaseHelper helper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_NAME
                + " where " + COL_ORDER_QUERY_STATUS + " = 2"
                + " and " + COL_ORDER_ORDER_REPORTED + " != 2";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            CacheOrderInfo orderInfo = new CacheOrderInfo(
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_ID)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_PRICE)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CACHE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_LAST_QUERY_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_COUNT)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_STATUS)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CREATE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_ORDER_REPORTED)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CHANNEL_NOTIFY_URL)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_FORM_ID)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_AID)),
                    cursor.getString(cursor.getColumnIndex(COL_USER_ID)));
            orderInfos.add(orderInfo);
            Logger.d(orderInfo.toString());
        }
        cursor.close();
        db.close();
        return orderInfos;
    }

    public static CacheOrderInfo queryByOrderNo(Context context, String orderNo) {
        ArrayList<CacheOrderInfo> orderInfos = new ArrayList<CacheOrderInfo>();
        DatabaseHelper helper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_NAME + " where "
                + COL_ORDER_ID + "=? ";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(orderNo)});
        while (cursor.moveToNext()) {
            CacheOrderInfo orderInfo = new CacheOrderInfo(
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_ID)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_PRICE)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CACHE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_LAST_QUERY_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_COUNT)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_STATUS)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CREATE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_ORDER_REPORTED)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CHANNEL_NOTIFY_URL)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_FORM_ID)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_AID)),
                    cursor.getString(cursor.getColumnIndex(COL_USER_ID)));
            orderInfos.add(orderInfo);

        }
        cursor.close();
        db.close();
        return orderInfos.isEmpty() ? null : orderInfos.get(0);
    }

    public static ArrayList<CacheOrderInfo> queryDataThanThreeDate(Context context) {
        ArrayList<CacheOrderInfo> orderInfos = new ArrayList<CacheOrderInfo>();
        DatabaseHelper helper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = helper.getReadableDatabase();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(System.currentTimeMillis());
        String sql = "SELECT * FROM " + TABLE_NAME
                + " where " + COL_ORDER_CREATE_TIME + ">='" + getOldDate(3) + "'"
                + " and " + COL_ORDER_CREATE_TIME + "<='" + currentDate + "'";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            CacheOrderInfo orderInfo = new CacheOrderInfo(
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_ID)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_PRICE)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CACHE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_LAST_QUERY_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_COUNT)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_STATUS)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CREATE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_ORDER_REPORTED)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CHANNEL_NOTIFY_URL)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_FORM_ID)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_AID)),
                    cursor.getString(cursor.getColumnIndex(COL_USER_ID)));
            orderInfos.add(orderInfo);
        }
        cursor.close();
        db.close();
        return orderInfos;
    }

    public static String getOldDate(int num) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, c.get(Calendar.DATE) - num);
        return format.format(c.getTime());
    }


    public static CacheOrderInfo queryData(Context context, String orderNo) {
        DatabaseHelper helper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_NAME + " where "
                + COL_ORDER_ID + " = ? and " + COL_ORDER_QUERY_STATUS + " = ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{orderNo, "2"});
        CacheOrderInfo orderItemInfo = null;
        while (cursor.moveToNext()) {
            orderItemInfo = new CacheOrderInfo(
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_ID)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_PRICE)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CACHE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_LAST_QUERY_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_COUNT)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_STATUS)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CREATE_TIME)),
                    cursor.getInt(cursor.getColumnIndex(COL_ORDER_ORDER_REPORTED)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_CHANNEL_NOTIFY_URL)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_FORM_ID)),
                    cursor.getString(cursor.getColumnIndex(COL_ORDER_AID)),
                    cursor.getString(cursor.getColumnIndex(COL_USER_ID)));
        }
        cursor.close();
        db.close();
        return orderItemInfo;
    }

    public static void deleteData(Context context,
                                  String orderNo) {
        DatabaseHelper helper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = helper.getReadableDatabase();
        // 参数1 表名
        // 参数2 where条件子句，即删除条件
        // 参数3 占位符内容
        db.delete(TABLE_NAME,
                COL_ORDER_ID + " = ? ", new String[]{orderNo});
        db.close();
    }

    public static void deleteThreeDayData(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = helper.getReadableDatabase();
        // 参数1 表名
        // 参数2 where条件子句，即删除条件
        // 参数3 占位符内容
        String oldDate = getOldDate(3);
        db.delete(TABLE_NAME,
                COL_ORDER_CREATE_TIME + " <= '" + oldDate + "'", null);
        db.close();
    }


    public static void updateData(Context context, CacheOrderInfo orderInfo) {
        DatabaseHelper helper = new DatabaseHelper(context, DATABASE_NAME);
        SQLiteDatabase db = helper.getReadableDatabase();
        // 参数1 表名
        // 参数2 ContentValues对象，封装了要更新的数据
        // 参数3 where条件子句，即更新的数据所满足的条件
        // 参数4 占位符内容
        ContentValues values = new ContentValues();
        values.put(COL_ORDER_ID, orderInfo.getOrderId());
        values.put(COL_ORDER_PRICE, orderInfo.getAmount());
        values.put(COL_ORDER_CACHE_TIME, orderInfo.getOrderCacheTime());
        values.put(COL_ORDER_LAST_QUERY_TIME, orderInfo.getLastQueryTime());
        values.put(COL_ORDER_QUERY_COUNT, orderInfo.getQueryCount());
        values.put(COL_ORDER_QUERY_STATUS, orderInfo.getStatus());
        values.put(COL_ORDER_ORDER_REPORTED, orderInfo.getIsReported());
        db.update(TABLE_NAME, values,
                COL_ORDER_ID + " = ? ", new String[]{orderInfo.getOrderId()});
        db.close();
    }
}
