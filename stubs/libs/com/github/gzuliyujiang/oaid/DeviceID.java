/*
 * Replacement of the Android_CN_OAID library (com.github.gzu-liyujiang:Android_CN_OAID, not served),
 * with only the members this program calls. It asks the device's ID service for the OAID: the system
 * ID provider some ROMs ship (com.android.id.impl.IdProviderImpl), else the advertising ID service
 * (com.google.android.gms.ads.identifier.service.START). Where the device has neither, as under
 * Robolectric, it reports that through IGetter.onOAIDGetError. register has nothing to do here.
 */
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;

public final class DeviceID {

    private static final String GMS_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String GMS_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    private DeviceID() {
    }

    public static void register(Application application) {
    }

    public static void getOAID(Context context, final IGetter getter) {
        final Context app = context.getApplicationContext();
        try {
            Class<?> provider = Class.forName("com.android.id.impl.IdProviderImpl");
            Object oaid = provider.getMethod("getOAID", Context.class).invoke(provider.newInstance(), app);
            if (oaid != null && !TextUtils.isEmpty(oaid.toString())) {
                getter.onOAIDGetComplete(oaid.toString());
                return;
            }
        } catch (Exception ignored) {
            // no system ID provider: try the advertising ID service
        }
        Intent intent = new Intent(GMS_ACTION).setPackage("com.google.android.gms");
        if (app.getPackageManager().resolveService(intent, 0) == null) {
            getter.onOAIDGetError(new Exception("no device ID service on this device, OAID unavailable"));
            return;
        }
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(GMS_DESCRIPTOR);
                    service.transact(1, data, reply, 0);
                    reply.readException();
                    String id = reply.readString();
                    if (TextUtils.isEmpty(id)) {
                        throw new IllegalStateException("device ID service returned no ID");
                    }
                    getter.onOAIDGetComplete(id);
                } catch (Exception e) {
                    getter.onOAIDGetError(e);
                } finally {
                    data.recycle();
                    reply.recycle();
                    app.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        if (!app.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            getter.onOAIDGetError(new Exception("device ID service cannot be bound"));
        }
    }
}
