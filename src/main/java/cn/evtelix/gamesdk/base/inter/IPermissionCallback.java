package cn.evtelix.gamesdk.base.inter;

/**
 * 权限申请回调
 */
public interface IPermissionCallback {
    /**
     * 权限申请结果
     *
     * @param aPositive 已通过的权限
     * @param aNegative 被禁止的权限
     */
    void checkPermissionResult(String[] aPositive, String[] aNegative);
}
