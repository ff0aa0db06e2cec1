package cn.evtelix.gamesdk.base.utils.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：检查、申请（通过无界面的 Fragment 接收结果）、跳转应用设置页
 */
public class PermissionManager {

    private static final String FRAGMENT_TAG = "evtelix_permission_fragment";
    private static final int REQUEST_CODE = 0x1f01;

    private static volatile PermissionManager mInstance;

    public static PermissionManager getInstance() {
        if (mInstance == null) {
            synchronized (PermissionManager.class) {
                if (mInstance == null) {
                    mInstance = new PermissionManager();
                }
            }
        }
        return mInstance;
    }

    public boolean checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionCallBack callBack) {
        for (String permission : permissions) {
            Utils.setPermissionRequested(activity, permission);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 6.0 以下安装时已授予
            dispatchResult(activity, permissions, callBack);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callBack = callBack;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * 跳转到本应用的系统设置页
     */
    public void goSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void dispatchResult(Activity activity, String[] permissions, PermissionCallBack callBack) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(activity, permission)) {
                callBack.agree(permission);
            } else {
                denied.add(permission);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.shouldShowRequestPermissionRationale(permission)) {
                    callBack.refusal(permission);
                } else {
                    callBack.alwaysRefusal(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            callBack.isAllAgree(permissions);
        } else {
            callBack.isNotAllAgree(denied.toArray(new String[0]));
        }
    }

    public static class PermissionFragment extends Fragment {

        private String[] permissions;
        private PermissionCallBack callBack;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null || callBack == null) {
                // 进程被回收后随页面恢复，申请已失效，直接申请会因权限为空而崩溃
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Logger.i("权限申请结果返回");
            Activity activity = getActivity();
            remove();
            getInstance().dispatchResult(activity, this.permissions, callBack);
        }

        private void remove() {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
