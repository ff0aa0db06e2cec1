/*
 * One register call that takes the current Activity.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

public interface IRegister {
    void register(Activity activity);
}
