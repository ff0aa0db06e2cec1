package cn.evtelix.gamesdk.base.entity;

/**
 * 游戏更新信息
 * is_update：1 需要更新；model：1 强制更新，2 可选更新
 */
public class AppUpdate {

    public int update_id;

    public String title;

    public String content;

    public int is_update;

    public int model;

    public String url;
}
