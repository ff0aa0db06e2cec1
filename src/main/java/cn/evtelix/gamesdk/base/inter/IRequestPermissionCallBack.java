package cn.evtelix.gamesdk.base.inter;

/**
 * 权限申请回调
 */
public interface IRequestPermissionCallBack {
    /**
     * 权限申请结果
     *
     * @param grant  已通过的权限
     * @param denied 被禁止的权限
     */
    void checkPermission(String[] grant, String[] denied);
}
