package cn.evtelix.gamesdk.fuse.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evtelix.core.nat.EvtelixWebWithOutX5FullActivity;
import cn.evtelix.core.ui.dialog.TipsDialog;
import cn.evtelix.support.jarvis.Toast;

/**
 * 聚合层弹框
 */
public class DialogHelper {

    public interface OnPrivacyListener {
        void onAgree(DialogInterface dialog);
    }

    public interface OnConfirmListener {
        void onConfirm(DialogInterface dialog);
    }

    /**
     * 用户协议与隐私政策弹框：同意后继续，不同意则退出游戏界面
     */
    public static void showPrivacyPermissionsDialog(final Activity activity, final String serviceAgreementUrl,
                                                    final String privacyNoticeUrl, final OnPrivacyListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(40, 30, 40, 30);
        root.addView(newText(activity, "用户协议与隐私政策", 18));
        root.addView(newText(activity, "欢迎来到游戏！在使用我们的服务前，请您仔细阅读并同意《用户协议》和《隐私政策》，"
                + "我们将按照协议收集和使用必要的设备信息，为您提供游戏服务。", 14));
        TextView agreement = newText(activity, "《用户协议》", 14);
        agreement.setTextColor(Color.parseColor("#FD9027"));
        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(activity, serviceAgreementUrl);
            }
        });
        root.addView(agreement);
        TextView privacy = newText(activity, "《隐私政策》", 14);
        privacy.setTextColor(Color.parseColor("#FD9027"));
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(activity, privacyNoticeUrl);
            }
        });
        root.addView(privacy);
        LinearLayout buttons = new LinearLayout(activity);
        Button disagree = new Button(activity);
        disagree.setText("不同意并退出");
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
            }
        });
        buttons.addView(disagree, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button agree = new Button(activity);
        agree.setText("同意");
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAgree(dialog);
            }
        });
        buttons.addView(agree, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        dialog.setContentView(root);
        dialog.show();
    }

    private static void openUrl(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            Toast.toastInfo(activity, "隐私协议为空，请通知后台配置");
        } else {
            EvtelixWebWithOutX5FullActivity.start(activity, url, true, false);
        }
    }

    static TextView newText(Activity activity, String text, int sizeSp) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(sizeSp);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setPadding(0, 10, 0, 10);
        return textView;
    }

    /**
     * 确认提示弹框（如前往设置页）
     */
    public static void showConfirmTips(Activity activity, String content, final OnConfirmListener listener) {
        final TipsDialog dialog = new TipsDialog(activity, false, true);
        dialog.setTitleText("温馨提示");
        dialog.setContentText(content);
        dialog.setLeftText("确定");
        dialog.setRightText("取消");
        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(dialog);
            }
        });
        dialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 单按钮提示框，按钮事件由调用方处理（含关闭）
     */
    private static TipsDialog newOneBtnDialog(Activity activity, String title, String content, String btnText,
                                              View.OnClickListener listener) {
        TipsDialog dialog = new TipsDialog(activity, false, false);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setLeftText(btnText);
        dialog.setLeftListener(listener);
        return dialog;
    }

    /**
     * 存储空间不足弹框
     */
    public static Dialog newPhoneStorageDialog(Activity activity, View.OnClickListener listener) {
        return newOneBtnDialog(activity, "温馨提示", "手机存储空间不足，无法下载游戏更新，请清理存储空间后重试", "我知道了", listener);
    }

    /**
     * 初始化公告弹框
     */
    public static Dialog newInitNoticeDialog(Activity activity, String title, String content, String url,
                                             View.OnClickListener listener) {
        return newOneBtnDialog(activity, TextUtils.isEmpty(title) ? "公告" : title, content,
                TextUtils.isEmpty(url) ? "我知道了" : "查看详情", listener);
    }

    /**
     * 实名认证结果提示框
     */
    public static TipsDialog newRealNameTipsDialog(Activity activity, String msg, View.OnClickListener listener) {
        return newOneBtnDialog(activity, "实名认证", msg, "确定", listener);
    }

    /**
     * 剩余时间/剩余金额提示框
     *
     * @param tips    提示语
     * @param residue 剩余信息（html）
     */
    public static TipsDialog residueTipsDialog(Activity activity, String tips, String residue, View.OnClickListener listener) {
        String content = TextUtils.isEmpty(tips) ? residue : tips + "<br>" + residue;
        return newOneBtnDialog(activity, "温馨提示", content, "我知道了", listener);
    }

    /**
     * 重新登录提示框
     */
    public static Dialog newReLoginDialog(Activity activity, String tips, View.OnClickListener listener) {
        return newOneBtnDialog(activity, "温馨提示", TextUtils.isEmpty(tips) ? "登录状态已失效，请重新登录" : tips,
                "重新登录", listener);
    }

    /**
     * 加载中弹框
     */
    public static Dialog showCircleProgressLoadingDialog(Activity activity, String message) {
        return cn.evtelix.core.ui.dialog.DialogHelper.showCircleProgressLoadingDialog(activity, message);
    }
}
