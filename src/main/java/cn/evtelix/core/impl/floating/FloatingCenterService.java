/*
 * Bound service that owns at most one FloatingWindow for the manager in this package. After
 * binding, the manager passes it an Activity through initFloatingWindowService. attach then
 * creates the window lazily with that Activity and the callback, and detach and destroy hide or
 * release it. Tapping the floating menu opens FloatingCenterActivity from the stored Activity.
 */
package cn.evtelix.core.impl.floating;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.ImageView;

import cn.evtelix.core.ui.floating.FloatingWindow;
import cn.evtelix.core.ui.floating.FloatingWindowCallback;
import cn.evtelix.support.ResUtils;

public class FloatingCenterService extends Service {
    private FloatingWindow mFloatingWindow = null;
    private Activity mActivity;

    public FloatingCenterService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void initFloatingWindowService(Activity activity) {
        this.mActivity = activity;
    }

    public void attach() {
        // The window is created on the first attach and reused afterwards; destroy clears it, so
        // the next attach builds a new one.
        if (mFloatingWindow == null) {
            mFloatingWindow = new FloatingWindow(mActivity, mFloatingWindowCallback);
        }
        mFloatingWindow.attach();
    }

    public void detach() {
        if (mFloatingWindow != null) {
            mFloatingWindow.detach();
        }
    }

    public void destroy() {
        if (mFloatingWindow != null) {
            mFloatingWindow.destroy();
            mFloatingWindow = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a fresh binder whose only job is to hand this service instance to the
        // manager.
        return new WavesCenterFloatingServiceBinder();
    }

    public class WavesCenterFloatingServiceBinder extends Binder {
        FloatingCenterService getService() {
            return FloatingCenterService.this;
        }
    }

    /**
     * service与外界联系的监听事件
     */
    FloatingWindowCallback mFloatingWindowCallback = new FloatingWindowCallback() {

        @Override
        public void onExpandMenu(boolean isLeft) {
            // isLeft is not used; expanding the menu always opens the center screen.
            FloatingCenterActivity.start(mActivity);
        }

        @Override
        public void onUpdateBallView(ImageView imageView, boolean isHideBall, boolean isLeft) {
            // The ball always gets the left full image, whatever isHideBall and isLeft are.
            imageView.setBackgroundResource(ResUtils.getResId(mActivity, "hl_core_fw_left_full_img", "drawable"));
        }

        @Override
        public void onUpdateRedDotView(ImageView imageView) {
        }

        @Override
        public void onDismissMenu() {

        }

    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
