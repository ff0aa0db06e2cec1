/*
 * Plain holder for display settings: a floating-button position chosen from six corner or edge
 * codes, a default orientation, and ipModel, each read and written through a simple getter and
 * setter.
 */
package cn.evtelix.core.entity;

public class SdkInitInfo {

    /**
     * 悬浮球最左上角
     */
    public static final int FLOAT_POSITION_LEFT_TOP = 0;
    /**
     * 悬浮球最右上角
     */
    public static final int FLOAT_POSITION_RIGHT_TOP = 1;
    /**
     * 悬浮球最左下角
     */
    public static final int FLOAT_POSITION_LEFT_BOTTOM = 2;
    /**
     * 悬浮球最右下角
     */
    public static final int FLOAT_POSITION_RIGHT_BOTTOM = 3;
    /**
     * 悬浮球中心靠左
     */
    public static final int FLOAT_POSITION_LEFT_CENTER = 4;
    /**
     * 悬浮球中心靠右
     */
    public static final int FLOAT_POSITION_RIGHT_CENTER = 5;
    // 悬浮球位置
    private int floatPosition;
    /**
     * 默认-横竖屏显示控制
     * true: 横屏
     * false: 竖屏
     */
    private boolean isLandscape;

    /**
     * Defaults to 0, as do floatPosition (left-top) and isLandscape (false, portrait).
     */
    private int ipModel;

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    public int getFloatPosition() {
        return this.floatPosition;
    }

    /**
     * No range check is made, so any int is stored, not just the position codes 0 to 5.
     */
    public void setFloatPosition(int position) {
        this.floatPosition = position;
    }

    public void setIpModel(int ipModel) {
        this.ipModel = ipModel;
    }

    public int getIpModel() {
        return ipModel;
    }
}
