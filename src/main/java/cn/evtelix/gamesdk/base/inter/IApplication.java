/*
 * Application-level hooks. attachBaseContext receives the Application and a Context, and
 * initApplication receives the Application alone.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Application;
import android.content.Context;

public interface IApplication {
    void attachBaseContext(Application application, Context context);

    void initApplication(Application application);
}
