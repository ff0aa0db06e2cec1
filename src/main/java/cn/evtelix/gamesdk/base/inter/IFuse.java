/*
 * Channel SDK entry points the game drives with an Activity. init receives GameInitInfo and an
 * ImplCallback, whose methods report init, login, pay and exit outcomes. The other methods cover
 * login, relogin, the exit view, charging and teardown, and getUserId, getChannelVersion and
 * getChannelName read values back.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;

public interface IFuse {

    void init(Activity activity, GameInitInfo gameInitInfo, ImplCallback callback);

    void login(Activity activity);

    void reLogin(Activity activity);

    boolean hasExitView(Activity activity);

    void showExitView(Activity activity);

    void charge(Activity activity, GameChargeInfo gameChargeInfo);

    void setPrePayOrderInfo(GameChargeInfo gameChargeInfo);

    String getUserId();

    String getChannelVersion();

    String getChannelName();

    void onDestroy(Activity activity);

}
