// Replacement of the cachewebviewlib library (ren.yale.android:cachewebviewlib, not served by Maven Central):
// only the members the game shell calls.
package ren.yale.android.cachewebviewlib;

/**
 * 缓存方式
 */
public enum CacheType {
    //强制缓存：磁盘上有缓存就直接使用，不再请求网络
    FORCE
}
