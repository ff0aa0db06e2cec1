package cn.evtelix.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.evtelix.core.entity.Session;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 本地保存的登录账号列表（最近登录的在最前），以 JSON 存在 SharedPreferences
 */
public class SessionUtils {

    private static final String SP_NAME = "evtelix_core_session";
    private static final String KEY_SESSIONS = "sessions";

    private static volatile SessionUtils mInstance;

    private final Gson gson = new Gson();

    public static SessionUtils getInstance() {
        if (mInstance == null) {
            synchronized (SessionUtils.class) {
                if (mInstance == null) {
                    mInstance = new SessionUtils();
                }
            }
        }
        return mInstance;
    }

    private ArrayList<Session> readAll(Context context) {
        String json = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_SESSIONS, "");
        ArrayList<Session> list = null;
        if (!TextUtils.isEmpty(json)) {
            list = gson.fromJson(json, new TypeToken<ArrayList<Session>>() {
            }.getType());
        }
        return list == null ? new ArrayList<Session>() : list;
    }

    private void writeAll(Context context, ArrayList<Session> list) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_SESSIONS, gson.toJson(list)).commit();
    }

    /**
     * @return 最近一次登录的账号，没有时为 null
     */
    public synchronized Session getLocalLastSession(Context context) {
        ArrayList<Session> list = readAll(context);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 保存账号为最近登录，同名账号覆盖
     */
    public synchronized void saveSession(Context context, Session session) {
        ArrayList<Session> list = readAll(context);
        removeByName(list, session.getUsername());
        list.add(0, session);
        writeAll(context, list);
        Logcat.d("保存账号 : " + session.getUsername());
    }

    /**
     * @return 最近登录的至多 5 个账号，没有时为 null
     */
    public synchronized ArrayList<Session> getLocalSessionLimit5(Context context) {
        ArrayList<Session> list = readAll(context);
        if (list.isEmpty()) {
            return null;
        }
        return list.size() > 5 ? new ArrayList<>(list.subList(0, 5)) : list;
    }

    /**
     * 删除本地保存的账号
     */
    public synchronized void deleteUserInfo(Context context, String username) {
        ArrayList<Session> list = readAll(context);
        removeByName(list, username);
        writeAll(context, list);
    }

    private void removeByName(ArrayList<Session> list, String username) {
        Iterator<Session> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().getUsername(), username)) {
                iterator.remove();
            }
        }
    }
}
