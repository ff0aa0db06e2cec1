/*
 * Carries the settings a game passes in at start-up: a Config, the default full-screen
 * orientation, a float-position code and whether permissions are requested automatically. It
 * implements Serializable, so under default serialization the config field must also be
 * serializable or be null.
 */
package cn.evtelix.gamesdk.base.entity;

import java.io.Serializable;

public class GameInitInfo implements Serializable {

    /**
     * 浮标位置-左上
     */
    public static final int FLOAT_POSITION_LEFT_TOP = 0;
    /**
     * 浮标位置-右上
     */
    public static final int FLOAT_POSITION_RIGHT_TOP = 1;
    /**
     * 浮标位置-左下
     */
    public static final int FLOAT_POSITION_LEFT_BOTTOM = 2;
    /**
     * 浮标位置-右下
     */
    public static final int FLOAT_POSITION_RIGHT_BOTTOM = 3;
    /**
     * 浮标位置-左中
     */
    public static final int FLOAT_POSITION_LEFT_CENTER = 4;

    /**
     * 浮标位置-右中
     */
    public static final int FLOAT_POSITION_RIGHT_CENTER = 5;
    private Config config;
    private boolean isLandscape;//游戏全屏默认方向
    /**
     * Meant to hold one of the FLOAT_POSITION_* codes 0 to 5, but the setter stores any int
     * unchecked. Left unset it is 0, which is FLOAT_POSITION_LEFT_TOP.
     */
    private int floatPosition;//浮标位置
    private boolean requestPermissionEnable = true;//是否自动申请权限，默认为true

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    public int getFloatPosition() {
        return floatPosition;
    }

    public void setFloatPosition(int floatPosition) {
        this.floatPosition = floatPosition;
    }

    public void setRequestPermissionEnable(boolean requestPermissionEnable) {
        this.requestPermissionEnable = requestPermissionEnable;
    }

    public boolean isRequestPermissionEnable() {
        return requestPermissionEnable;
    }

    @Override
    public String toString() {
        // A null config is appended as the text "null"; otherwise the output comes from Config's
        // own toString.
        return "GameInitInfo{" +
                "config=" + config +
                ", isLandscape=" + isLandscape +
                ", floatPosition=" + floatPosition +
                ", requestPermissionEnable=" + requestPermissionEnable +
                '}';
    }
}
