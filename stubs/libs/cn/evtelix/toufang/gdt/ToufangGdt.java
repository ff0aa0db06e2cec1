/*
 * Stand-in for the GDT (广点通, form id 231) ad-attribution plug-in, an ad service this program cannot have.
 * PlatFormSdkImpl loads it by class name for the package's form id. It does no attribution: it only
 * records what it is told (readable through EVENTS) and logs it.
 */
package cn.evtelix.toufang.gdt;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.inter.IApplication;
import cn.evtelix.gamesdk.base.inter.IToufang;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ToufangGdt implements IToufang, IApplication {

    /** What the stand-in was told, oldest first, e.g. "charge:ORDER_ID:AMOUNT". */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    private static void record(String event) {
        EVENTS.add(event);
        Log.i("ToufangGdt", "广点通归因上报: " + event);
    }

    @Override
    public void attachBaseContext(Application application, Context context) {
        record("attachBaseContext");
    }

    @Override
    public void initApplication(Application application) {
        record("initApplication");
    }

    @Override
    public void registerReport(Context context, String packageId) {
        record("registerReport:" + packageId);
    }

    public void onUserAgreedAgreement(Activity activity) {
        record("onUserAgreedAgreement");
    }

    public void charge(Activity activity, GameChargeInfo info) {
        record("charge:" + info.getOrderId() + ":" + info.getAmount());
    }

    public void onPause(Activity activity) {
        record("onPause");
    }

    public void onDestroy(Activity activity) {
        record("onDestroy");
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult:" + requestCode);
    }
}
