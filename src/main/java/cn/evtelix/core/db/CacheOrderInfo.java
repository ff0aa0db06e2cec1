package cn.evtelix.core.db;

/**
 * 本地缓存的订单信息（order_info 表的一行）
 * status：1 待查询，2 已支付
 */
public class CacheOrderInfo {

    private String orderId;
    private String price;
    private String orderCacheTime;
    private int lastQueryTime;
    private int queryCount;
    private int status;
    private String createTime;
    private int isReported;
    private String channelNotifyUrl;
    private String formId;
    private String aid;
    private String userId;
    private int amount;
    private String productName;

    public CacheOrderInfo(String orderId, String price, String orderCacheTime, int lastQueryTime,
                          int queryCount, int status, String createTime, int isReported,
                          String channelNotifyUrl, String formId, String aid, String userId) {
        this.orderId = orderId;
        this.price = price;
        this.orderCacheTime = orderCacheTime;
        this.lastQueryTime = lastQueryTime;
        this.queryCount = queryCount;
        this.status = status;
        this.createTime = createTime;
        this.isReported = isReported;
        this.channelNotifyUrl = channelNotifyUrl;
        this.formId = formId;
        this.aid = aid;
        this.userId = userId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPrice() {
        return price;
    }

    public String getOrderCacheTime() {
        return orderCacheTime;
    }

    public int getLastQueryTime() {
        return lastQueryTime;
    }

    public void setLastQueryTime(int lastQueryTime) {
        this.lastQueryTime = lastQueryTime;
    }

    public int getQueryCount() {
        return queryCount;
    }

    public void setQueryCount(int queryCount) {
        this.queryCount = queryCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsReported() {
        return isReported;
    }

    public String getChannelNotifyUrl() {
        return channelNotifyUrl;
    }

    public String getFormId() {
        return formId;
    }

    public String getAid() {
        return aid;
    }

    public String getUserId() {
        return userId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public String toString() {
        return "CacheOrderInfo{" +
                "orderId='" + orderId + '\'' +
                ", price='" + price + '\'' +
                ", orderCacheTime='" + orderCacheTime + '\'' +
                ", lastQueryTime=" + lastQueryTime +
                ", queryCount=" + queryCount +
                ", status=" + status +
                ", createTime='" + createTime + '\'' +
                ", isReported=" + isReported +
                ", channelNotifyUrl='" + channelNotifyUrl + '\'' +
                ", formId='" + formId + '\'' +
                ", aid='" + aid + '\'' +
                ", userId='" + userId + '\'' +
                ", amount=" + amount +
                ", productName='" + productName + '\'' +
                '}';
    }

    public interface CacheOrderCallback {
        void onOrderFinish(CacheOrderInfo orderInfo);
    }
}
