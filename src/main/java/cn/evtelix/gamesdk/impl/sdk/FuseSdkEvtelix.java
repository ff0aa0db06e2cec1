/*
 * Adapts the game SDK's channel interfaces to one core SDK singleton. init copies the screen
 * orientation and float-window position into an SdkInitInfo. It also registers a callback that
 * relays the core SDK's init, login, re-login, registration, pay and exit results to the game's
 * ImplCallback, and repackages the login JSON on the way. Login, pay, exit and Android lifecycle
 * calls are forwarded to the same singleton. The lifecycle forwarders also record the latest
 * activity. Device identifiers come from Oaid1013Helper, and initJLib reaches a library entry
 * point by reflection.
 */
package cn.evtelix.gamesdk.impl.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import java.lang.reflect.Method;

import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.entity.SdkInitInfo;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.inter.EvtelixCallback;
import cn.evtelix.gamesdk.base.entity.DevicesInfo;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.AppIdsUpdater;
import cn.evtelix.gamesdk.base.inter.IActivityCycle;
import cn.evtelix.gamesdk.base.inter.IDevices;
import cn.evtelix.gamesdk.base.inter.IDevicesCallBack;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.inter.IEvtelix;
import cn.evtelix.gamesdk.base.inter.IRole;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.msa1013.Oaid1013Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class FuseSdkEvtelix implements IFuse, IRole, IActivityCycle, IDevices, IEvtelix {

  // 渠道名称
  private static final String CHANNEL_NAME = "evtelix";
  // 渠道版本号
  private static final String CHANNEL_VERSION = "1.0.1";

  /**
   * Holds the activity most recently passed to onStart, onResume, onReStart, onPause or onStop;
   * the other callbacks leave it unchanged.
   */
  private Activity mActivity;


  // =============================================
  // 初始化

  @Override
  public void init(Activity mActivity, GameInitInfo initInfo, final ImplCallback implCallback) {
    Logger.d("FuseSdkEvtelix init ...");
    // Only the landscape flag and the float-window position are carried over from GameInitInfo; no
    // other init fields reach the core SDK.
    SdkInitInfo evtelixCoreInitInfo = new SdkInitInfo();
    evtelixCoreInitInfo.setLandscape(initInfo.isLandscape());
    evtelixCoreInitInfo.setFloatPosition(initInfo.getFloatPosition());
      
    // The anonymous callback is the single path by which core SDK results reach implCallback; the
    // trailing true is passed to the core init unchanged.
    EvtelixCoreSdk.getInstance().init(mActivity, evtelixCoreInitInfo, new EvtelixCallback() {
      @Override
      public void initOnFinish(int code, String message) {
        implCallback.onInitFinish(code, message);
      }

      @Override
      public void loginOnFinish(int code, String message) {
        Logger.d("code " + code + " result : " + message);
        // Code 0 means success, and message is then expected to be a JSON object string.
        if (code == 0) {
          // 登录成功
          try {
            JSONObject jsonData = new JSONObject();
            // Only token and the optional is_reg_user are copied, so
            // {"token":"abc","is_reg_user":1,"x":2} becomes {"token":"abc","is_reg_user":1}.
            JSONObject dataObj = new JSONObject(message);
            jsonData.put("token", dataObj.getString("token"));
            if (dataObj.has("is_reg_user")) {
              jsonData.put("is_reg_user", dataObj.getInt("is_reg_user"));
            }
            implCallback.onLoginSuccess(jsonData, null, null);
          } catch (JSONException e) {
            e.printStackTrace();
            implCallback.onLoginFail(-1, "登录参数异常");
          }
        } else {
          // Non-zero codes and their messages are passed through unchanged.
          implCallback.onLoginFail(code, message);
        }
      }

      @Override
      public void reLoginOnFinish(int code, String message) {
        implCallback.onReLoginByFloatWindow(code, message);
      }

      @Override
      public void registerReport(String userId) {
        implCallback.registerReport(userId);
      }

      @Override
      public void payOnFinish(int code, String message) {
        implCallback.onPayFinish(code, message);
      }

      @Override
      public void exitOnFinish(int code, String message) {
        implCallback.onExitFinish(code, message);
      }
    },true);
  }

  // =============================================
  // 登录部分

  @Override
  public void login(final Activity mActivity) {
    EvtelixCoreSdk.getInstance().login(mActivity);
  }

  @Override
  public void reLogin(final Activity mActivity) {
    // reLogin does not start a login here; it calls the static logout helper with the given
    // activity.
    EvtelixSdkImplCallback.logout(mActivity);
  }


  // =============================================
  // 支付部分

  @Override
  public void setPrePayOrderInfo(GameChargeInfo gameChargeInfo) {

  }

  @Override
  public void charge(Activity mActivity, GameChargeInfo chargeInfo) {
    // chargeInfo is forwarded as-is; setPrePayOrderInfo ignores its argument, so nothing is staged
    // before this call.
    EvtelixCoreSdk.getInstance().pay(mActivity, chargeInfo);
  }

  @Override
  public void showExitView(Activity mActivity) {
    EvtelixCoreSdk.getInstance().showExitView(mActivity);
  }

  @Override
  public boolean hasExitView(Activity mActivity) {
    // Returns true for any activity, matching showExitView, which delegates to the core SDK's exit
    // view.
    return true;
  }

  @Override
  public String getUserId() {
    // Reads whatever user id is currently stored in the shared FuseBackLoginInfo singleton.
    return FuseBackLoginInfo.getInstance().userId;
  }


  // =============================================
  // 角色信息部分

  @Override
  public void roleCreate(Activity mActivity, GameRoleInfo gameRoleInfo) {

  }

  @Override
  public void roleUpgrade(Activity mActivity, GameRoleInfo gameRoleInfo) {

  }

  @Override
  public void roleLogin(Activity mActivity, GameRoleInfo gameRoleInfo) {

  }


  // =============================================
  // 生命周期函数

  @Override
  public void onStart(final Activity activity) {
    mActivity = activity;
    EvtelixCoreSdk.getInstance().onStart(activity);
  }

  @Override
  public void onResume(final Activity activity) {
    mActivity = activity;
    // The one-argument onResume always passes true as the check flag; the overload below lets a
    // caller pass false.
    EvtelixCoreSdk.getInstance().onResume(activity, true);
  }

  public void onResume(final Activity activity, boolean isCheck) {
    mActivity = activity;
    EvtelixCoreSdk.getInstance().onResume(activity, isCheck);
  }

  @Override
  public void onReStart(final Activity activity) {
    mActivity = activity;
    EvtelixCoreSdk.getInstance().onReStart(activity);
  }

  @Override
  public void onPause(final Activity activity) {
    mActivity = activity;
    EvtelixCoreSdk.getInstance().onPause(activity);
  }

  @Override
  public void onStop(final Activity activity) {
    mActivity = activity;
    EvtelixCoreSdk.getInstance().onStop(activity);
  }

  @Override
  public void onDestroy(Activity activity) {
  }

  @Override
  public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
    EvtelixCoreSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
  }

  @Override
  public void onNewIntent(Activity activity, Intent intent) {
    EvtelixCoreSdk.getInstance().onNewIntent(activity, intent);
  }

  @Override
  public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    EvtelixCoreSdk.getInstance().onConfigurationChanged(activity, newConfig);
  }

  @Override
  public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    EvtelixCoreSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
  }

  // =============================================
  // IDevices 获取OAID等设备标识

  @Override
  public void getOaid(Context _context, final IDevicesCallBack callBack) {
    // getOaid, getVaid and getAaid make the same request and hand all three identifiers to the
    // callback; with a null callback the result is dropped.
    Oaid1013Helper.getInstance().getDeviceIds(_context, new AppIdsUpdater() {
      @Override
      public void onOAID(DevicesInfo devicesInfo) {
        if (callBack != null) {
          callBack.onGet(devicesInfo.oaid, devicesInfo.vaid, devicesInfo.aaid);
        }
      }
    });
  }

  @Override
  public void getVaid(Context _context, final IDevicesCallBack callBack) {
    Oaid1013Helper.getInstance().getDeviceIds(_context, new AppIdsUpdater() {
      @Override
      public void onOAID(DevicesInfo devicesInfo) {
        if (callBack != null) {
          callBack.onGet(devicesInfo.oaid, devicesInfo.vaid, devicesInfo.aaid);
        }
      }
    });
  }

  @Override
  public void getAaid(Context _context, final IDevicesCallBack callBack) {
    Oaid1013Helper.getInstance().getDeviceIds(_context, new AppIdsUpdater() {
      @Override
      public void onOAID(DevicesInfo devicesInfo) {
        if (callBack != null) {
          callBack.onGet(devicesInfo.oaid, devicesInfo.vaid, devicesInfo.aaid);
        }
      }
    });
  }

  @Override
  public void initJLib(Context _context) {
    try {
      // The class is looked up by name at runtime, so it is not needed at compile time.
      Class<?> sdkClass = Class.forName("com.bun.miitmdid.core.JLibrary");
      Method method = sdkClass.getMethod("InitEntry", Context.class);
      // A null receiver means InitEntry is invoked as a static method; a missing class or method,
      // or an exception thrown inside it, is only logged.
      method.invoke(null, _context);
    } catch (Exception e) {
      Logger.e("initJLib error " + e.getMessage());
    }
  }

  /**
   * 通知渠道更新Sdk的初始化信息
   *
   * @param appKey appKey
   */
  @Override
  public void sysInitInfo(String appKey) {
    Logger.d("FuseSdkEvtelix sysInitInfo");
    // appKey is forwarded unchanged to the core SDK.
    EvtelixCoreSdk.getInstance().sysInitInfo(appKey);
  }

  // =============================================

  @Override
  public String getChannelName() {
    // Both values are fixed constants that identify this channel adapter.
    return CHANNEL_NAME;
  }

  @Override
  public String getChannelVersion() {
    return CHANNEL_VERSION;
  }

}
