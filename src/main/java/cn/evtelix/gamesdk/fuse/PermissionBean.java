package cn.evtelix.gamesdk.fuse;

/**
 * 权限申请说明（getDomain 返回的 permission 列表项）
 * key：权限名或 alwaysRefusePs / alwaysRefuseRw
 */
public class PermissionBean {

    private String key;
    private String title;
    private String content;
    private String permission;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPermission() {
        return permission;
    }
}
