/*
 * Holds the fuse SDK's version name and code, plus a separate server version string.
 */
package cn.evtelix.gamesdk.fuse;

/**
 * 融合sdk版本管理类
 */
public class Version {

    public static final String FUSE_VERSION_NAME = "1.2.3";

    public static final int FUSE_VERSION_CODE = 123;

    public static final String SERVER_VERSION = "1.0.0";

}
