/*
 * Requests an order id for a GameChargeInfo. The answer comes back as a ResultInfo through
 * IRequestCallback.onResponse rather than as a return value.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;

public interface IOrder {
    void getOrderId(Activity activity, GameChargeInfo gameChargeInfo, IRequestCallback requestCallback);
}
