/*
 * Passes host Activity lifecycle events to a component. Each method mirrors the Activity callback
 * of the same name but takes the Activity as its first argument, so one implementation can serve
 * any Activity. onCreate is declared separately in IActivityCycle2.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 ** 默认项目生命周期
 **/
public interface IActivityCycle {

    void onResume(Activity activity);

    void onReStart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onStart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

}
