/*
 * Reports ad outcomes keyed only by advertId. Compared with IAdServerLoadCallback it drops the
 * platform ids and adds onAdRewardError.
 */
package cn.evtelix.gamesdk.base.inter;

public interface IAdLoadCallback {

    // 报错
    void onAdLoadError(int code, String message);

    // 点击
    void onAdClick(String advertId);

    // 奖励
    void onAdReward(String advertId);

    // 奖励触发失败
    void onAdRewardError(String advertId);

    // 准备关闭
    void onAdClose(String advertId);

    //播放完成
    void onPlayComplete(String advertId);

}
