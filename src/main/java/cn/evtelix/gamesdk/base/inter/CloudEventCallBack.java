package cn.evtelix.gamesdk.base.inter;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;

/**
 * 云游戏事件回调
 */
public interface CloudEventCallBack {
    /**
     * 角色创建接口
     *
     * @param gameRoleInfo 角色信息对象
     */
    void roleCreate(GameRoleInfo gameRoleInfo);

    /**
     * 角色登录接口
     *
     * @param gameRoleInfo 角色信息对象
     */
    void roleLogin(GameRoleInfo gameRoleInfo);

    /**
     * 角色升级
     *
     * @param gameRoleInfo 角色信息对象
     */
    void roleUpgrade(GameRoleInfo gameRoleInfo);

    /**
     * 支付
     *
     * @param gameChargeInfo 支付信息对象
     */
    void charge(GameChargeInfo gameChargeInfo);

    /***重新登录**/
    void relogin();

    /**
     * 追投上报
     */
    void registerReport();
}
