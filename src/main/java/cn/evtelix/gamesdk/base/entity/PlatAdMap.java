/*
 * Assigns each ad network a fixed integer id as a public static constant, with no state or
 * methods. The ids are not contiguous: 18, 20, 27, 30 to 35 and 38 are skipped. Code must not use
 * them as array indexes or loop over a range.
 */
package cn.evtelix.gamesdk.base.entity;

public class PlatAdMap {
    public final static int FaceBook = 1;
    public final static int Admob = 2;
    public final static int Inmobi = 3;
    public final static int Flurry = 4;
    public final static int Applovin = 5;
    public final static int Mintegral = 6;
    public final static int Mopub = 7;
    public final static int GDT = 8;
    public final static int Chartboost = 9;
    public final static int Topjoy = 10;
    public final static int Ironsource = 11;
    public final static int UnityAds = 12;
    public final static int Vungle = 13;
    public final static int Adcolony = 14;
    public final static int CSJ = 15;
    public final static int JLCM = 16;
    public final static int OneWay = 17;
    public final static int JSY = 19;
    public final static int Appnext = 21;
    public final static int Baidu = 22;
    public final static int Nend = 23;
    public final static int Maio = 24;
    public final static int StartApp = 25;
    public final static int SuperAwesome = 26;
    public final static int KS = 28;//快手
    public final static int Sigmob = 29;//sigmob
    public final static int Ogury = 36;
    public final static int Fyber = 37;
    public final static int Huawei = 39;
    public final static int UC = 40;
    public final static int MI = 41;
    /**
     * Names that also appear in PlatCIdMap carry different numbers there, for example M4399 is 42
     * here but 243 there, so the two sets must not be mixed.
     */
    public final static int M4399 = 42;
    public final static int Vivo = 43;
    public final static int Oppo = 44;

}
