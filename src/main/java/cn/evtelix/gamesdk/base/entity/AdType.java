package cn.evtelix.gamesdk.base.entity;

/**
 * 广告类型（与后台广告配置 adType 对应）
 */
public enum AdType {
    // 激励视频
    REWARD_VIDEO(1);

    private final int type;

    AdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
