/*
 * Holds the logged-in user's identity in one lazily created instance shared by the whole process.
 * getInstance uses double-checked locking on a volatile field so only one instance is ever built.
 * setLoginInfo copies a login result into that shared instance. getBackCpInfo turns part of it
 * into JSON, and reset clears every field back to empty or zero.
 */
package cn.evtelix.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class BackLoginInfo {

    public String userId = "";
    public String account = "";
    public String token = "";
    public int isBind = 0;
    public int isRegUser = 0;
    public String phoneNumber = "";

    /**
     * Volatile, so a thread that sees a non-null reference also sees a fully built object.
     */
    private static volatile BackLoginInfo mInstance;

    public static BackLoginInfo getInstance() {
        if (mInstance == null) {
            synchronized (BackLoginInfo.class) {
                if (mInstance == null) {
                    mInstance = new BackLoginInfo();
                }
            }
        }
        return mInstance;
    }

    /**
     * Writes into the shared instance rather than into this, so calling it on any instance updates
     * the singleton; info must be non-null.
     */
    public void setLoginInfo(BackLoginInfo info){

        BackLoginInfo.getInstance().userId = info.userId;
        BackLoginInfo.getInstance().account = info.account;
        BackLoginInfo.getInstance().token = info.token;
        BackLoginInfo.getInstance().isBind = info.isBind;
        BackLoginInfo.getInstance().isRegUser = info.isRegUser;
        BackLoginInfo.getInstance().phoneNumber = info.phoneNumber;
    }

    /**
     * Emits only the keys user_id, token and is_reg_user, e.g.
     * {"user_id":"u1","token":"t","is_reg_user":1}; account, isBind and phoneNumber are left out,
     * and a failed put returns an empty string.
     */
    public String getBackCpInfo(){

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id",this.userId);
            jsonObject.put("token",this.token);
            jsonObject.put("is_reg_user",this.isRegUser);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonObject.toString();
    }

    public void reset(){

        this.userId = "";
        this.account = "";
        this.token = "";
        this.isBind = 0;
        this.isRegUser = 0;
        this.phoneNumber = "";
    }

    @Override
    public String toString() {
        return "BackLoginInfo{" +
                "userId='" + userId + '\'' +
                ", account='" + account + '\'' +
                ", token='" + token + '\'' +
                ", isBind=" + isBind +
                ", isRegUser=" + isRegUser +
                ", phoneNumber='" + phoneNumber + '\'' +
                '}';
    }
}
