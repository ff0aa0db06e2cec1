/*
 * Builds JSON request bodies for SDK setup, login, verification codes, password, phone binding and
 * events, then posts each to a Host URL through VolleyRequest. The caller's IRequestCallback
 * receives the response. Every body carries a "common" object that comes from a static method
 * looked up by name at runtime; registration uses the separate package-level variant.
 * getPayPageUrl works differently: it encrypts its body with a random key, encrypts that key with
 * RSA and returns a query URL instead of posting. A JSONException is only printed, and the request
 * still goes out with whatever fields were added before it.
 */
package cn.evtelix.core.nat;

import android.content.Context;

import cn.evtelix.core.entity.LoginType;
import cn.evtelix.core.entity.PackageInfo;
import cn.evtelix.core.inter.IRequestCallback;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.support.ReflectUtils;
import cn.evtelix.support.StrUtils;
import cn.evtelix.support.encryption.aes.AesUtils;
import cn.evtelix.support.encryption.rsa.RsaUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestEvtelix {

	/**** 与登录相关的接口 ****/

	/**
	 * 初始化请求SDK配置信息
	 *
	 * @param context
	 * @param requestCallback
	 */
	public static void initHost(Context context, IRequestCallback requestCallback) {
		// The body holds only the common object.
		JSONObject json = new JSONObject();
		try {
			json.put("common", getCommon(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyRequest.post(context, Host.BASIC_URL_DOMAIN, json, requestCallback);
	}

	/**
	 * 游戏SDK获取token
	 *
	 * @param context
	 * @param hashMap
	 * @param listener
	 */
	public static void verifyUserLogin(Context context, int logintype, HashMap<String, String> hashMap, IRequestCallback listener) {
		// Every login sub-object is sent whatever the type, with fields the type doesn't use left
		// as empty strings. A key missing from hashMap gives null, and org.json's put with a null
		// value removes that field instead of sending it.
		JSONObject json = new JSONObject();
		String account = "";
		String password = "";
		String token = "";
		String phoneNum = "";
		String verifyCode = "";
		// Sent as "onepass" for every login type, not only one-pass login.
		String option = "onepass";
		String uniqueId = "";
		String accessToken = "";
		// For example, a phone login fills phoneNum and verifyCode, while account_login still
		// carries two empty strings. Types not listed here read nothing from hashMap.
		switch (logintype) {
			case LoginType.TYPE_ACCOUNT_LOGIN:
				account = hashMap.get("account");
				password = hashMap.get("password");
				break;
			case LoginType.TYPE_PHONE_LOGIN:  //手机登录
				phoneNum = hashMap.get("phoneNumber");
				verifyCode = hashMap.get("verifyCode");
				break;
			case LoginType.TYPE_TOKEN_LOGIN: //token三方登录
				token = hashMap.get("token");
				break;
			case LoginType.TYPE_ONE_PASS_LOGIN://本机号码一键登录
				uniqueId = hashMap.get("uniqueId");
				accessToken = hashMap.get("accessToken");
				break;
			default:
				break;
		}
		try {
			json.put("common", getCommon(context));
			json.put("type",logintype);
			JSONObject actinfo = new JSONObject();
			actinfo.put("account", account);
			actinfo.put("password", password);
			json.put("account_login", actinfo);
			JSONObject phoneinfo = new JSONObject();
			phoneinfo.put("phone_number", phoneNum);
			phoneinfo.put("verify_code", verifyCode);
			json.put("phone_login", phoneinfo);
			json.put("token", token);
			JSONObject onepassinfo = new JSONObject();
			onepassinfo.put("option",option);
			onepassinfo.put("unique_id",uniqueId);
			onepassinfo.put("access_token",accessToken);
			json.put("third_login",onepassinfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyRequest.post(context, Host.BASIC_URL_USER_LOGIN, json, listener);
	}

	/**
	 * 获取验证码
	 *
	 * @param context
	 * @param phone
	 * @param pos
	 * @param listener
	 */
	public static void getVerifyCode(Context context, String phone, int pos, IRequestCallback listener) {
		JSONObject json = new JSONObject();
		try {
			json.put("common", getCommon(context));
			json.put("phone_number", phone);
			// pos is sent as a JSON number.
			json.put("pos", pos);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyRequest.post(context, Host.BASIC_URL_GET_VERIFY_CODE, json, listener);
	}

	/**
	 * 获取游戏的账号密码
	 * @param context
	 * @param listener
	 */
	public static void getAccount(Context context, IRequestCallback listener) {
		JSONObject json = new JSONObject();
		try {
			json.put("common", getCommon(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyRequest.post(context, Host.BASIC_URL_GET_ACCOUNT, json, listener);
	}

	/**
	 * 注册账号
	 * @param context
	 * @param account
	 * @param password
	 * @param listener
	 */
	public static void registerByAccount(Context context, String account, String password, IRequestCallback listener){
		JSONObject json = new JSONObject();
		try{
			//使用注册SDK的common字段
			json.put("common",getPkgCommon(context));
			json.put("account", account);
			json.put("password", password);
		}catch (JSONException e){
			e.printStackTrace();
		}
		VolleyRequest.post(context,Host.BASIC_URL_REGISTER, json, listener);
	}

	/**
	 * 修改密码
	 * @param context
	 * @param type
	 * @param phoneNumber
	 * @param vCode
	 * @param pwd
	 * @param listener
	 */
	public static void modifyPassword(Context context,String type,String phoneNumber,String vCode,String pwd,IRequestCallback listener){
		JSONObject json = new JSONObject();
		try{
			json.put("common",getCommon(context));
			json.put("type", type);
			json.put("phone_number", phoneNumber);
			json.put("verify_code",vCode);
			json.put("new_pwd",pwd);
		}catch (JSONException e){
			e.printStackTrace();
		}
		VolleyRequest.post(context,Host.BASIC_URL_FORGET_PWD, json, listener);
	}

	/**
	 * 注销用户token
	 *
	 * @param context
	 * @param token
	 * @param listener
	 */
	public static void userLoginOut(Context context, String token, IRequestCallback listener) {
		JSONObject json = new JSONObject();
		try {
			json.put("common", getCommon(context));
			json.put("token", token);
			// The type is sent as the string "2", whereas bindPhone sends its type as a number.
			json.put("type", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyRequest.post(context, Host.BASIC_URL_USER_LOGIN_OUT, json, listener);
	}

	/**
	 * 绑定手机号
	 *
	 * @param context
	 * @param type
	 * @param userId
	 * @param phone
	 * @param vCode
	 * @param listener
	 */
	public static void bindPhone(Context context, int type, String userId, String phone, String vCode, IRequestCallback listener) {
		JSONObject json = new JSONObject();
		try {
			json.put("common", getCommon(context));
			json.put("type", type);
			json.put("user_id", userId);
			json.put("phone_number", phone);
			json.put("verify_code", vCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyRequest.post(context, Host.BASIC_URL_BIND_PHONE, json, listener);
	}

	/**
	 * 自定义事件统计
	 *
	 * @param context
	 * @param eventName     事件名
	 * @param eventExtra    自定义数据
	 * @param listener
	 */
	public static void event(Context context, String eventName, String eventExtra, IRequestCallback listener) {
		JSONObject json = new JSONObject();
		try {
			json.put("common", getCommon(context));
			json.put("event_name", eventName);
			json.put("event_extra", eventExtra);
			// User id and aid are read from singletons at call time, so they reflect whatever
			// login state exists when the event fires.
			json.put("user_id", FuseBackLoginInfo.getInstance().userId);        //用户ID
			json.put("bag_aid", PackageInfo.getInstance().aid);                 //aid包
			json.put("sdk_version", "1.2.3.211123");                          //SDK版本号
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyRequest.post(context, Host.BASIC_URL_EVENT, json, listener);
	}

    //定义获取支付页面的URL
    public static String getPayPageUrl(Context context, String orderId, String payUrl) {
        // If any step throws, the empty string is returned, so callers get "" rather than null.
        String url = "";
        try {
            JSONObject json = new JSONObject();
            // The timestamp only labels log lines; it is not part of the request.
            String timestamp = "" + System.currentTimeMillis();
            json.put("common", getCommon(context));
            json.put("order_id", orderId);
            // The 16-character random string is the AES key for the body. It is also RSA-encrypted
            // as ts so the receiver can recover the key.
            String randomString = StrUtils.getRandomString(16);
            String p = AesUtils.encrypt(randomString, json.toString());
            String ts = RsaUtils.encryptByPublicKey(randomString);
            String logTag = "logTag " + timestamp + " : ";
            Logcat.logHandler("\n请求地址 : " + payUrl + "\n");
            Logcat.logHandler("请求参数 : " + json.toString() + "\n");
            Logcat.d("请求参数 : " + json.toString());
            // p and ts are URL-encoded so reserved characters survive in the query. payUrl is
            // joined with no separator, so a payUrl ending in '?' gives "...?p=...&ts=...".
            String params = "p=" + URLEncoder.encode(p) + "&ts=" + URLEncoder.encode(ts);
            Logcat.d(logTag + " pay url : " + payUrl);
            url = payUrl + params;
            Logcat.d(logTag + " url = " + url);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return url;
    }

	/**
	 * The class and method are found by name at runtime, so the compiler cannot check that they
	 * exist or that they return a JSONObject.
	 */
	private static JSONObject getCommon(Context context) {
		return (JSONObject) ReflectUtils.callStaticMethod("cn.evtelix.gamesdk.fuse.nat.RequestBase", "transCommon", new Class[]{Context.class}, new Object[]{context});
	}

	private static JSONObject getPkgCommon(Context context){
		return (JSONObject) ReflectUtils.callStaticMethod("cn.evtelix.gamesdk.fuse.nat.RequestBase","transPkgCommon",new Class[]{Context.class},new Object[]{context});
	}

}
