package cn.evtelix.gamesdk.base.inter;

import cn.evtelix.gamesdk.base.entity.DevicesInfo;

/**
 * 获取oaid等数据
 */
public interface AppIdsUpdater {
    /***获取信息**/
    void onOAID(DevicesInfo devicesInfo);
}
