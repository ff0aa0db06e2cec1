/*
 * Receives the oaid, vaid and aaid strings together in one call.
 */
package cn.evtelix.gamesdk.base.inter;

public interface IDevicesCallBack {
    /**获取数据**/
    void onGet(String oaid,String vaid,String aaid);

}
