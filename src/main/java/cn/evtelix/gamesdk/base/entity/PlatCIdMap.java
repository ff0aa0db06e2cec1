/*
 * Channel ids as constants: 1 for internal testing and the rest between 234 and 281 with gaps.
 * These values interleave with PlatformIdMap's ids without colliding.
 */
package cn.evtelix.gamesdk.base.entity;

public class PlatCIdMap {
    //内部测试
    public final static int Evtelix = 1;
    //华为
    public final static int Huawei = 234;
    //Oppo
    public final static int Oppo = 237;
    //VIVO
    public final static int Vivo = 238;
    //BiliBili
    public final static int BiliBili = 241;
    //4399
    public final static int M4399 = 243;
    //UC
    public final static int UC = 244;
    //应用宝
    public final static int YYB = 245;
    //小米
    public final static int MI = 246;
    //思威互通
    public final static int SWHT = 249;

    //章鱼自建变量
    public final static int ZhangGun = 281;
}
