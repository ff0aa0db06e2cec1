package cn.evtelix.gamesdk.fuse.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 权限申请说明弹框
 */
public class PermissionTipsDialog extends Dialog {

    public interface OnBtnClickListener {
        void onCancel(Dialog dialog);

        void onConfirm(Dialog dialog);
    }

    private PermissionTipsDialog(Activity activity, final Builder builder) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(40, 30, 40, 30);
        root.addView(DialogHelper.newText(activity, builder.title, 18));
        root.addView(DialogHelper.newText(activity, builder.permission, 14));
        root.addView(DialogHelper.newText(activity, builder.content, 14));
        LinearLayout buttons = new LinearLayout(activity);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    builder.listener.onCancel(PermissionTipsDialog.this);
                }
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button confirm = new Button(activity);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    builder.listener.onConfirm(PermissionTipsDialog.this);
                }
            }
        });
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    public static class Builder {
        private String title;
        private String content;
        private String permission;
        private boolean canceledOnTouchOutside = true;
        private OnBtnClickListener listener;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        /**
         * 申请的权限（或其说明）
         */
        public Builder permission(String permission) {
            this.permission = permission;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder onBtnClickListener(OnBtnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public PermissionTipsDialog show(Activity activity) {
            PermissionTipsDialog dialog = new PermissionTipsDialog(activity, this);
            dialog.show();
            return dialog;
        }
    }
}
