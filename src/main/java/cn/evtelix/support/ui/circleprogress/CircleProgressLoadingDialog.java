package cn.evtelix.support.ui.circleprogress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中弹窗：圆形进度条 + 可选文字，界面由代码构建
 */
public class CircleProgressLoadingDialog extends Dialog {

    private final Builder mBuilder;

    private CircleProgressLoadingDialog(Builder builder) {
        super(builder.context);
        mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);

        Context context = getContext();
        int padding = dp2px(context, 20);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(204, 0, 0, 0));
        background.setCornerRadius(dp2px(context, 8));
        content.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        int size = dp2px(context, 40);
        content.addView(progressBar, new LinearLayout.LayoutParams(size, size));

        if (mBuilder.hasMessage) {
            TextView tvMessage = new TextView(context);
            tvMessage.setText(mBuilder.message);
            tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBuilder.textSize);
            tvMessage.setTextColor(mBuilder.textColor);
            tvMessage.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp2px(context, 12);
            content.addView(tvMessage, lp);
        }

        setContentView(content);
    }

    private static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static class Builder {

        private final Context context;
        private String message;
        private int textSize;
        private int textColor;
        private boolean hasMessage;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param message  提示文字
         * @param textSize 文字大小（sp）
         * @param argb     文字颜色 {a, r, g, b}
         */
        public Builder setMessage(String message, int textSize, int[] argb) {
            this.message = message;
            this.textSize = textSize;
            this.textColor = Color.argb(argb[0], argb[1], argb[2], argb[3]);
            return this;
        }

        /**
         * 是否显示提示文字
         */
        public Builder hasMessage(boolean hasMessage) {
            this.hasMessage = hasMessage;
            return this;
        }

        public CircleProgressLoadingDialog build() {
            return new CircleProgressLoadingDialog(this);
        }
    }
}
