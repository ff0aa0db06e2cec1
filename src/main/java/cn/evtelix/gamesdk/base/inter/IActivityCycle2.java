/*
 * Holds the onCreate step, with its saved-state Bundle, apart from IActivityCycle's other
 * callbacks.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;
import android.os.Bundle;

public interface IActivityCycle2 {
    void onCreate(Activity activity, Bundle savedInstanceState);
}
