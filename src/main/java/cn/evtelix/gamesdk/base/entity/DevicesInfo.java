package cn.evtelix.gamesdk.base.entity;

/**
 * 设备标识信息
 */
public class DevicesInfo {

    public String oaid = "";

    public String vaid = "";

    public String aaid = "";
}
