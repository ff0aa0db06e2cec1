/*
 * Welcome-screen results: the loaded Bitmap with its data string, the display Animation, and
 * either success data or a failure message with its code.
 */
package cn.evtelix.gamesdk.base.inter;

import android.graphics.Bitmap;
import android.view.animation.Animation;

public interface IWelcome {
    // 获取图片成功
    void onLoadImage(Bitmap bitmap, String data);

    // 欢屏展示 的时间
    void setAnimation(Animation animation);

    void onSuccess(String data);

    void onFailure(String message, int code);

}
