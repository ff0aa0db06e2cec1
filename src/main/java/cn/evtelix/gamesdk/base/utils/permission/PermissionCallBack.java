package cn.evtelix.gamesdk.base.utils.permission;

/**
 * 权限申请结果：先逐个回调每个权限，最后回调整体结果
 */
public interface PermissionCallBack {

    /**
     * 已授予
     */
    void agree(String permission);

    /**
     * 被拒绝且勾选了不再询问
     */
    void alwaysRefusal(String permission);

    /**
     * 被拒绝
     */
    void refusal(String permission);

    /**
     * 全部授予
     */
    void isAllAgree(String[] permissions);

    /**
     * 未全部授予
     *
     * @param permissions 未授予的权限
     */
    void isNotAllAgree(String[] permissions);
}
