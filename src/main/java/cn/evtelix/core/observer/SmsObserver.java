package cn.evtelix.core.observer;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * 短信监听器，登录页销毁时注销
 */
public class SmsObserver extends ContentObserver {

    public SmsObserver(Handler handler) {
        super(handler);
    }
}
