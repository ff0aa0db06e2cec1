/*
 * Process-wide holder of package identifiers, created lazily through double-checked locking on a
 * volatile field. Its fields are public and set directly by callers, and toString prints them all.
 */
package cn.evtelix.core.entity;

public class PackageInfo {

    /**
     * Boxed so it stays null until a channel is set, whereas the string fields start out empty.
     */
    public Integer channelId = null;
    public String formId = "";
    public String formGroupId = "";
    public String aid = "";
    public String gameSite = "";
    public String gameId = "";


    private static volatile PackageInfo mInstance;

    public static PackageInfo getInstance() {
        if (mInstance == null) {
            synchronized (PackageInfo.class) {
                if (mInstance == null) {
                    mInstance = new PackageInfo();
                }
            }
        }
        return mInstance;
    }


    @Override
    public String toString(){
        return "PackageInfo{" +
                "channelId=" + channelId +
                ", formId='" + formId + '\'' +
                ", formGroupId='" + formGroupId + '\'' +
                ", aid='" + aid + '\'' +
                ", gameSite='" + gameSite + '\'' +
                ", gameId='" + gameId + '\'' +
                '}';
    }
}
