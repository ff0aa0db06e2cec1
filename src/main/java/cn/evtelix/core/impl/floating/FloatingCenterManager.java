/*
 * Keeps one process-wide manager that starts and binds FloatingCenterService through the
 * application context, then shows or hides its floating window. init must run first: mService is
 * only set asynchronously in onServiceConnected, and until then attach logs an error and returns.
 * attach shows the window only when the init data allows it, a user is logged in and limitPeople
 * is false; otherwise it detaches. destroy releases the window, then unbinds and stops the
 * service.
 */
package cn.evtelix.core.impl.floating;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.utils.Logcat;

public class FloatingCenterManager {


    private static volatile FloatingCenterManager mInstance = null;

    /**
     * Static, so the bound service and the last Activity passed to getInstance are shared by every
     * caller.
     */
    private static FloatingCenterService mService = null;
    private static Activity mActivity = null;
    private boolean isBindService;
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((FloatingCenterService.WavesCenterFloatingServiceBinder) service).getService();
            // The service keeps the Activity that is current when the connection completes, and
            // later uses it to build the floating window and to launch FloatingCenterActivity.
            mService.initFloatingWindowService(mActivity);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    private Intent mIntent;

    private FloatingCenterManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * Each call replaces the stored Activity, even when the instance already exists, so later work
     * uses whichever Activity called last.
     */
    public static FloatingCenterManager getInstance(Activity activity) {
        if (mActivity != activity) {
            mActivity = activity;
        }
        if (mInstance == null) {
            synchronized (FloatingCenterManager.class) {
                if (mInstance == null) {
                    mInstance = new FloatingCenterManager(activity);
                }
            }
        }
        return mInstance;
    }

    public void init() {
        // Once the service is connected, calling init again does nothing.
        if (mService == null) {
            mIntent = new Intent(mActivity.getApplicationContext(), FloatingCenterService.class);
            // The service is both started and bound, so it keeps running apart from the binding;
            // destroy undoes both.
            mActivity.getApplicationContext().startService(mIntent);
            mActivity.getApplicationContext().bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
            isBindService = true;
        }
    }

    public void attach() {
        if (mService == null) {
            Logcat.e("浮标发生异常...浮标服务未初始化或为空 ");
            return;
        }
        // The window is shown only when is_show is non-zero, userId and the session username are
        // non-empty, and limitPeople is false; any failed check hides it instead.
        if (EvtelixSdkImpl.initBean != null
                && EvtelixSdkImpl.initBean.initBuoy != null
                && EvtelixSdkImpl.initBean.initBuoy.is_show != 0
                && !TextUtils.isEmpty(BackLoginInfo.getInstance().userId)
                && EvtelixSdkImpl.session != null
                && !TextUtils.isEmpty(EvtelixSdkImpl.session.getUsername())
                && !EvtelixSdkImpl.limitPeople) {
            mService.attach();
        } else {
            detach();
        }
    }

    public void detach() {
        if (mService != null) {
            mService.detach();
        }
    }


    /**
     * Exceptions from the service or from unbinding are caught and printed;
     * IllegalArgumentException for a connection that is not registered is one example.
     */
    public void destroy() {
        try {
            if (mService != null) {
                mService.destroy();
                mService = null;
                if (isBindService) {
                    if (mActivity != null && mConnection != null) {
                        mActivity.getApplicationContext().unbindService(mConnection);
                    }
                    if (mActivity != null && mConnection != null) {
                        mActivity.getApplicationContext().stopService(mIntent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
