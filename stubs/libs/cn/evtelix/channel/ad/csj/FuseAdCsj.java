/*
 * A stand-in for the ad network: the rewarded-video plug-in that PlatAdGenerator loads by name for ad channel 15.
 * It shows no real ad: it "plays" the video for a short time on the main looper, then reports click,
 * play complete, reward and close through IAdServerLoadCallback with the position from ChannelAdInfo.
 */
package cn.evtelix.channel.ad.csj;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.evtelix.gamesdk.base.entity.AdType;
import cn.evtelix.gamesdk.base.entity.ChannelAdInfo;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;
import cn.evtelix.gamesdk.base.entity.PlatAdMap;
import cn.evtelix.gamesdk.base.inter.IAd;
import cn.evtelix.gamesdk.base.inter.IAdServerLoadCallback;
import cn.evtelix.gamesdk.base.utils.Logger;

public class FuseAdCsj implements IAd {

    // 模拟视频播放时长
    private static final long PLAY_MILLIS = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void init(Activity activity) {
        Logger.i("穿山甲广告初始化");
    }

    @Override
    public void loadVideo(Activity activity, GameAdInfo adInfo, ChannelAdInfo adconfig, final IAdServerLoadCallback apiCallBack) {
        // PlatAdSdkImpl 在没有广告配置时传入 null
        final String positionId = adconfig != null ? adconfig.getAdPositionId() : "";
        final int platformId = adconfig != null ? adconfig.getAdChannel() : PlatAdMap.CSJ;
        final int adType = adconfig != null ? adconfig.getAdType() : AdType.REWARD_VIDEO.getType();
        Logger.i("穿山甲激励视频开始播放，广告位：" + positionId);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                apiCallBack.onAdClick(positionId, platformId, adType);
                apiCallBack.onPlayComplete(positionId);
                apiCallBack.onAdReward(positionId, platformId, adType);
                apiCallBack.onAdClose(positionId);
            }
        }, PLAY_MILLIS);
    }
}
