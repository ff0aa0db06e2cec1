package cn.evtelix.gamesdk.base.entity;

/**
 * 云游戏本地端与云端之间的消息类型
 */
public enum CloudMsgType {
    // 聚合初始化完成
    INIT(1),
    // 渠道登录成功
    PLATFORM_LOGIN_SUCCESS(2),
    // 重新登录
    RE_LOGIN(3),
    // 注册上报
    REGISTER_REPORT(4),
    // 创建角色
    ROLE_CREATE(5),
    // 角色登录
    ROLE_LOGIN(6),
    // 角色升级
    ROLE_UPDATE(7);

    private final int type;

    CloudMsgType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
