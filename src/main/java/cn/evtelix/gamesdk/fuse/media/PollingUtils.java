package cn.evtelix.gamesdk.fuse.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.evtelix.core.db.CacheOrderInfo;
import cn.evtelix.core.db.OrderDbUtils;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.fuse.nat.RequestFuse;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 订单状态轮询：按间隔查询订单状态，更新本地缓存订单，支付成功后回调 onOrderFinish，超过次数后放弃
 */
public class PollingUtils {

    // 订单状态：1 未支付，2 已支付（与本地缓存订单的 query_status 一致）
    private static final int STATUS_PAID = 2;

    // 每次查询前的等待秒数，次数用完即放弃
    private static final int[] INTERVALS = {5, 10, 20, 30, 60, 120, 300, 600};

    // 正在轮询的订单：重新登录时恢复未完成订单，同一订单只轮询一次
    private static final Set<String> POLLING = Collections.synchronizedSet(new HashSet<String>());

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void executePolling(Context context, final CacheOrderInfo orderInfo, final CacheOrderInfo.CacheOrderCallback callback) {
        if (!POLLING.add(orderInfo.getOrderId())) {
            Logger.i("订单已在轮询中：" + orderInfo.getOrderId());
            return;
        }
        schedule(context.getApplicationContext(), orderInfo, callback);
    }

    private void schedule(final Context context, final CacheOrderInfo orderInfo, final CacheOrderInfo.CacheOrderCallback callback) {
        int count = orderInfo.getQueryCount();
        if (count >= INTERVALS.length) {
            Logger.i("订单查询次数已用完，停止轮询：" + orderInfo.getOrderId());
            POLLING.remove(orderInfo.getOrderId());
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryOrder(context, orderInfo, callback);
            }
        }, INTERVALS[count] * 1000L);
    }

    private void queryOrder(final Context context, final CacheOrderInfo orderInfo, final CacheOrderInfo.CacheOrderCallback callback) {
        orderInfo.setQueryCount(orderInfo.getQueryCount() + 1);
        orderInfo.setLastQueryTime((int) (System.currentTimeMillis() / 1000));
        OrderDbUtils.updateData(context, orderInfo);
        RequestFuse.fetchOrderStatus(context, orderInfo.getOrderId(), new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo info) {
                int status = -1;
                if (info.code == 0 && !TextUtils.isEmpty(info.data)) {
                    try {
                        status = new JSONObject(info.data).optInt("status", -1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Logger.i("订单查询 " + orderInfo.getOrderId() + " 第" + orderInfo.getQueryCount() + "次, status: " + status);
                if (status != -1) {
                    orderInfo.setStatus(status);
                    OrderDbUtils.updateData(context, orderInfo);
                }
                if (status == STATUS_PAID) {
                    POLLING.remove(orderInfo.getOrderId());
                    if (callback != null) {
                        callback.onOrderFinish(orderInfo);
                    }
                } else {
                    schedule(context, orderInfo, callback);
                }
            }
        });
    }
}
