/*
 * getOaid, getVaid and getAaid all answer through IDevicesCallBack.onGet, which carries all three
 * ids together. initJLib takes only a Context.
 */
package cn.evtelix.gamesdk.base.inter;

import android.content.Context;

public interface IDevices {
    void getOaid(Context context, IDevicesCallBack appIdsUpdater);

    void getVaid(Context context, IDevicesCallBack appIdsUpdater);

    void getAaid(Context context, IDevicesCallBack appIdsUpdater);

    void initJLib(Context context);
}
