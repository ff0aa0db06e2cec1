/*
 * Platform ids 231 to 242 share PlatCIdMap's numeric range but never collide with it. TYPE stands
 * apart at 1.
 */
package cn.evtelix.gamesdk.base.entity;

public class PlatformIdMap {
    public static final int TYPE = 1;
    public static final int GDT = 231;//广点通
    public static final int TikTok = 232;//头条
    public static final int Baidu = 236;//百度
    public static final int BaiduSearch = 239;//百度赋能搜索
    public static final int KS = 242;//快手
}
