package cn.evtelix.gamesdk.base.entity;

import java.io.Serializable;

/**
 * 游戏初始化附加配置（GameInitInfo 持有）
 */
public class Config implements Serializable {
}
