package cn.evtelix.gamesdk.fuse.ui;

import android.app.Activity;

/**
 * 实名认证弹窗管理：同一Activity上正在显示的弹窗不重复创建
 */
public class RealNameDialogManager {

    private static RealNameDialog mRealNameDialog;
    private static Activity mActivity;

    public static RealNameDialog getRealNameDialog(Activity activity, int pos, String userId) {
        if (mRealNameDialog == null || mActivity != activity || !mRealNameDialog.isShowing()) {
            mRealNameDialog = new RealNameDialog(activity, pos, userId);
            mActivity = activity;
        }
        return mRealNameDialog;
    }
}
