package cn.evtelix.msa1013;

import android.content.Context;

import cn.evtelix.gamesdk.base.entity.DevicesInfo;
import cn.evtelix.gamesdk.base.inter.AppIdsUpdater;
import cn.evtelix.gamesdk.base.utils.Logger;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;

/**
 * 设备标识（OAID/VAID/AAID）获取，取不到时回调空值
 */
public class Oaid1013Helper {

    private static Oaid1013Helper instance;

    public static synchronized Oaid1013Helper getInstance() {
        if (instance == null) {
            instance = new Oaid1013Helper();
        }
        return instance;
    }

    public void getDeviceIds(Context context, final AppIdsUpdater appIdsUpdater) {
        final DevicesInfo devicesInfo = new DevicesInfo();
        devicesInfo.oaid = "";
        devicesInfo.vaid = "";
        devicesInfo.aaid = "";
        DeviceID.getOAID(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                devicesInfo.oaid = result;
                Logger.i("获取OAID成功: " + result);
                appIdsUpdater.onOAID(devicesInfo);
            }

            @Override
            public void onOAIDGetError(Exception error) {
                Logger.e("获取OAID失败: " + error.getMessage());
                appIdsUpdater.onOAID(devicesInfo);
            }
        });
    }
}
