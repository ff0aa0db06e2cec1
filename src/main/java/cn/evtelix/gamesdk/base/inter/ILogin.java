/*
 * Single setter that passes an extra login string.
 */
package cn.evtelix.gamesdk.base.inter;

public interface ILogin {
    void setLoginExt(String ext);
}
