/*
 * Sets up a welcome screen for an Activity and reports back through IWelcome.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

public interface ISplash {
    /**
     * 获取欢屏图片信息
     */
    void initWelcomeActivity(Activity activity, IWelcome iWelcome);

}
