package cn.evtelix.core.ui.floating;

import android.widget.ImageView;

/**
 * 浮标与外界联系的回调
 */
public interface FloatingWindowCallback {

    // 点击浮标，展开菜单
    void onExpandMenu(boolean isLeft);

    // 更新浮标图片
    void onUpdateBallView(ImageView imageView, boolean isHideBall, boolean isLeft);

    // 更新红点
    void onUpdateRedDotView(ImageView imageView);

    // 菜单收起
    void onDismissMenu();
}
