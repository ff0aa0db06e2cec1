/*
 * Same events as IAdLoadCallback except reward failure, but click and reward also carry platformId
 * and platAdId integers.
 */
package cn.evtelix.gamesdk.base.inter;

public interface IAdServerLoadCallback {
    // 报错
    void onAdLoadError(int code, String message);
    // 点击
    void onAdClick(String advertId, int platformId, int platAdId);
    // 奖励
    void onAdReward(String advertId, int platformId, int platAdId);
    // 准备关闭
    void onAdClose(String advertId);
    //播放完成
    void onPlayComplete(String advertId);
}
