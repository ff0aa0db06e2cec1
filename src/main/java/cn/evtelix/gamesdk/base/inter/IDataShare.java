/*
 * Looks up shared data by key for an Activity, returned either as a String-to-String HashMap or as
 * a JSONObject.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

public interface IDataShare {
    /**获取Map数据**/
    HashMap<String,String> getDataMap(Activity activity,String key);

    /**获取json数据**/
    JSONObject getDataJson(Activity activity,String key);
}
