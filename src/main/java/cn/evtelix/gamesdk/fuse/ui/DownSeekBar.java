package cn.evtelix.gamesdk.fuse.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.jarvis.Toast;

import java.io.File;

/**
 * 游戏更新弹框
 * 1：待下载（更新 / 取消按钮） 2：下载中（进度、速度） 3：下载完成（安装 / 取消按钮）
 */
public class DownSeekBar extends Dialog {

    private final Activity mActivity;
    private final TextView title;
    private final TextView content;
    private final ProgressBar progressBar;
    private final TextView progressText;
    private final TextView speed;
    private final TextView goToWeb;
    private final Button btnUpdate;
    private final Button btnCancel;
    private final Button btnInstall;
    private String webUrl;
    private File apkFile;

    public DownSeekBar(Activity activity) {
        super(activity);
        mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(40, 30, 40, 30);
        title = newText(activity, 18);
        root.addView(title);
        content = newText(activity, 14);
        root.addView(content);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressText = newText(activity, 14);
        root.addView(progressText);
        speed = newText(activity, 12);
        root.addView(speed);
        goToWeb = newText(activity, 12);
        goToWeb.setText("下载遇到问题？点击前往浏览器下载");
        goToWeb.setTextColor(Color.parseColor("#FD9027"));
        goToWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(webUrl)) {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
                }
            }
        });
        root.addView(goToWeb);
        LinearLayout buttons = new LinearLayout(activity);
        btnCancel = newButton(activity, buttons, "暂不更新");
        btnUpdate = newButton(activity, buttons, "立即更新");
        btnInstall = newButton(activity, buttons, "立即安装");
        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                install();
            }
        });
        root.addView(buttons);
        setContentView(root);
        changeViews(1);
    }

    private static TextView newText(Activity activity, int sizeSp) {
        TextView textView = new TextView(activity);
        textView.setTextSize(sizeSp);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setPadding(0, 10, 0, 10);
        return textView;
    }

    private static Button newButton(Activity activity, LinearLayout parent, String text) {
        Button button = new Button(activity);
        button.setText(text);
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * 浏览器下载地址
     */
    public void setGoToWeb(String url) {
        webUrl = url;
    }

    /**
     * @param model 1 强制更新（取消即退出游戏），其他为可选更新
     */
    public void setTitleAndContent(String titleText, String contentText, int model) {
        title.setText(TextUtils.isEmpty(titleText) ? "发现新版本" : titleText);
        content.setText(TextUtils.isEmpty(contentText) ? "" : Html.fromHtml(contentText));
        btnCancel.setText(model == 1 ? "退出游戏" : "暂不更新");
    }

    /**
     * @param update 开始下载
     * @param cancel 取消更新
     */
    public void setClick(View.OnClickListener update, View.OnClickListener cancel) {
        btnUpdate.setOnClickListener(update);
        btnCancel.setOnClickListener(cancel);
    }

    /**
     * 切换界面状态：1 待下载，2 下载中，3 下载完成
     */
    public void changeViews(int type) {
        btnUpdate.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        btnCancel.setVisibility(type == 2 ? View.GONE : View.VISIBLE);
        btnInstall.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        progressText.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        speed.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        goToWeb.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }

    /**
     * @param kbPerSecond 下载速度 KB/s
     */
    public void setSpeed(long kbPerSecond) {
        speed.setText(kbPerSecond >= 1024 ? String.format("下载速度：%.1fMB/s", kbPerSecond / 1024f) : "下载速度：" + kbPerSecond + "KB/s");
    }

    public void setSpeed(String text) {
        speed.setText(text);
    }

    public void setApkFile(File file) {
        apkFile = file;
    }

    /**
     * 下载完成，显示安装按钮
     *
     * @param file 安装包，为空时使用 setApkFile 设置的文件
     */
    public void showInstall(File file) {
        if (file != null) {
            apkFile = file;
        }
        btnInstall.setVisibility(View.VISIBLE);
    }

    private void install() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Logger.e("安装失败 : " + e.getMessage());
            Toast.toastInfo(mActivity, "安装失败，请前往浏览器下载");
        }
    }
}
