/*
 * Static factories that build and configure TipsDialog instances for recurring prompts (countdown
 * notice, payment tip, exit confirmation, account-delete confirmation and generic tips), plus a
 * circular loading dialog. Each factory only configures the buttons, texts and listeners of the
 * dialog it creates and returns it; the caller decides when to show it. The first four TipsDialog
 * factories return null when the context is null, and the last three when the text is null.
 */
package cn.evtelix.core.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.evtelix.support.ui.circleprogress.CircleProgressLoadingDialog;

public class DialogHelper {

    /**
     * 创建倒计时弹窗
     */

    public static TipsDialog newDownTimeDialog(Context context, String text,
                                               View.OnClickListener listener) {
        // A null context yields null instead of a dialog, so callers must check the result before
        // showing it.
        if (context != null) {
            final TipsDialog dialog = new TipsDialog(context, false, false);
            dialog.setTitleText(null);
            dialog.setContentText(text);
            dialog.setLeftText("我知道了");
            dialog.setLeftListener(listener);
            return dialog;
        }
        return null;
    }

    /**
     * 创建支付提示弹窗
     */
    public static TipsDialog newPayTipsDialog(Context context, String text,
                                              View.OnClickListener listenerLeft) {
        if (context != null) {
            // Configured identically to newDownTimeDialog; only the caller's text and listener
            // differ.
            final TipsDialog dialog = new TipsDialog(context, false, false);
            dialog.setTitleText(null);
            dialog.setContentText(text);
            dialog.setLeftText("我知道了");
            dialog.setLeftListener(listenerLeft);
            return dialog;
        }
        return null;
    }

    /**
     * 创建退出弹框
     */
    public static TipsDialog newExitDialog(Context context,
                                           View.OnClickListener listenerRight,
                                           View.OnClickListener listenerLeft) {
        if (context != null) {
            // Both buttons run caller-supplied listeners; left is the stay option and right is the
            // leave option.
            final TipsDialog dialog = new TipsDialog(context, false, true);
            dialog.setTitleText(null);
            dialog.setContentText("您确定立即退出游戏吗？");
            dialog.setLeftText("再玩一下");
            dialog.setRightText("下次再见");
            dialog.setLeftListener(listenerLeft);
            dialog.setRightListener(listenerRight);
            return dialog;
        }
        return null;
    }

    /**
     * 创建删除确认框
     */
    public static TipsDialog newDeleteConfirmDialog(Context context,
                                                    View.OnClickListener listenerConfirm) {
        if (context != null) {
            final TipsDialog dialog = new TipsDialog(context, false, true);
            dialog.setTitleText(null);
            dialog.setContentText("确认删除此账号？");
            dialog.setLeftText("取消");
            dialog.setRightText("确认");
            // changeRightTextP is called only in this factory, for the confirm button.
            dialog.changeRightTextP();
            // The left button uses cancel rather than dismiss, so any OnCancelListener registered
            // on the dialog also runs.
            dialog.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.cancel();
                    }
                }
            });
            dialog.setRightListener(listenerConfirm);
            return dialog;
        }
        return null;
    }

    /**
     * 创建一个提示弹框
     */
    public static TipsDialog newTipsDialog(Context context, String text, String btnText,
                                           View.OnClickListener listenerButton) {
        // This overload checks only the text; the context is passed to TipsDialog unchecked.
        if (text != null) {
            final TipsDialog dialog = new TipsDialog(context, false, true);
            dialog.setTitleText(null);
            dialog.setContentText(text);
            dialog.setLeftText(btnText);
            dialog.setRightText("稍后再说");
            dialog.setLeftListener(listenerButton);
            // The right button, "稍后再说", just closes the dialog when it is showing.
            dialog.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            return dialog;
        }
        return null;
    }


    /**
     * 创建一个只有一个按钮的提示框
     */
    public static TipsDialog newOneBtnTipsDialog(final Context context, String text, String btnText, View.OnClickListener listener) {
        if (text != null) {
            // Both buttons get the same text and listener, so either one the layout displays
            // behaves the same.
            final TipsDialog dialog = new TipsDialog(context, false, false);
            dialog.setTitleText(null);
            dialog.setContentText(text);
            dialog.setLeftText(btnText);
            dialog.setRightText(btnText);
            dialog.setLeftListener(listener);
            dialog.setRightListener(listener);
            return dialog;
        }
        return null;
    }

    /**
     * 创建提示弹框，左按钮关闭弹框并结束页面
     *
     * @param activity   上下文
     * @param text       提示文字
     * @param leftText   左按钮文字
     * @param rightText  右按钮文字
     * @param clickRight 右按钮事件
     */
    public static TipsDialog newTipsDialog(final Activity activity, String text,
                                           String leftText, String rightText, View.OnClickListener clickRight) {
        if (text != null) {
            final TipsDialog dialog = new TipsDialog(activity, false, true);
            dialog.setTitleText(null);
            dialog.setContentText(text);
            dialog.setLeftText(leftText);
            dialog.setRightText(rightText);
            // The left button closes the dialog and then finishes the given activity, skipping the
            // finish when the activity is null.
            dialog.setLeftListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    }
            );
            dialog.setRightListener(clickRight);
            return dialog;
        }
        return null;
    }


    /**
     * 创建加载动画弹窗
     */
    public static CircleProgressLoadingDialog showCircleProgressLoadingDialog(Context context,
                                                                              String message) {
        // The dialog is built with the given message and the flag that includes it; the returned
        // dialog is handed to the caller.
        final CircleProgressLoadingDialog.Builder circleBuilder = new CircleProgressLoadingDialog.Builder(context);
        circleBuilder.setMessage(message, 15,
                new int[]{255, 255, 255, 255});
        circleBuilder.hasMessage(true);
        return circleBuilder.build();
    }


}
