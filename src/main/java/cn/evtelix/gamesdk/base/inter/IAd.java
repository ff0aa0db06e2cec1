/*
 * Ad module contract. init takes an Activity, and loadVideo takes the game's ad request plus the
 * channel ad config and reports through IAdServerLoadCallback.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

import cn.evtelix.gamesdk.base.entity.ChannelAdInfo;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;

public interface IAd {

    void init(Activity activity);

    //获取视频广告的相关信息
    void loadVideo(Activity activity, GameAdInfo adInfo, ChannelAdInfo adconfig, IAdServerLoadCallback apiCallBack);

}
