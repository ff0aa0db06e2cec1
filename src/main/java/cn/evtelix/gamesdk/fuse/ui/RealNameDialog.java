package cn.evtelix.gamesdk.fuse.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.fuse.nat.RequestFuse;
import cn.evtelix.support.jarvis.Toast;

/**
 * 实名认证弹窗：姓名 + 身份证号，提交 RequestFuse.doRealName，结果通过 onDismiss(code, msg) 回调（0 成功，1 失败）
 */
public class RealNameDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;
    private int pos;
    private String userId;
    private RealNameDialogCallback mCallback;
    private View.OnClickListener mCloseClickListener;

    private TextView tvTipsTop;
    private TextView tvClose;
    private EditText etName;
    private EditText etIdCard;
    private Button btnConfirm;

    public RealNameDialog(Activity activity, int pos, String userId) {
        super(activity);
        this.mActivity = activity;
        this.pos = pos;
        this.userId = userId;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(createView(activity));
    }

    private View createView(Activity context) {
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        TextView tvTitle = new TextView(context);
        tvTitle.setText("实名认证");
        tvTitle.setTextSize(18);
        titleLayout.addView(tvTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        tvClose = new TextView(context);
        tvClose.setText("×");
        tvClose.setTextSize(20);
        tvClose.setOnClickListener(this);
        titleLayout.addView(tvClose);
        root.addView(titleLayout);

        tvTipsTop = new TextView(context);
        tvTipsTop.setText("根据国家相关规定，游戏用户需使用有效身份证件进行实名认证");
        root.addView(tvTipsTop);

        etName = new EditText(context);
        etName.setHint("请输入真实姓名");
        root.addView(etName);

        etIdCard = new EditText(context);
        etIdCard.setHint("请输入18位身份证号码");
        root.addView(etIdCard);

        btnConfirm = new Button(context);
        btnConfirm.setText("提交认证");
        btnConfirm.setOnClickListener(this);
        root.addView(btnConfirm);
        return root;
    }

    public void setRealNameDialogCallback(RealNameDialogCallback callback) {
        this.mCallback = callback;
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        this.mCloseClickListener = listener;
    }

    public void setTipsTop(String tips) {
        if (!TextUtils.isEmpty(tips)) {
            tvTipsTop.setText(tips);
        }
    }

    public void showClose() {
        tvClose.setVisibility(View.VISIBLE);
    }

    public void hideClose() {
        tvClose.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == tvClose) {
            if (mCloseClickListener != null) {
                mCloseClickListener.onClick(v);
            } else {
                dismiss();
            }
        } else if (v == btnConfirm) {
            submit();
        }
    }

    private void submit() {
        String name = etName.getText().toString().trim();
        String idCard = etIdCard.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.toastInfo(mActivity, "请输入真实姓名");
            return;
        }
        if (idCard.length() != 18) {
            Toast.toastInfo(mActivity, "请输入18位身份证号码");
            return;
        }
        btnConfirm.setEnabled(false);
        RequestFuse.doRealName(mActivity, userId, name, idCard, pos, 1, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo info) {
                btnConfirm.setEnabled(true);
                Logger.i("实名认证结果 code: " + info.code + ", msg: " + info.msg);
                if (info.code == 0) {
                    Toast.toastInfo(mActivity, "实名认证成功");
                    dismiss();
                    if (mCallback != null) {
                        mCallback.onDismiss(0, info.msg);
                    }
                } else {
                    String msg = !TextUtils.isEmpty(info.msg) ? info.msg : "实名认证失败";
                    Toast.toastInfo(mActivity, msg);
                    dismiss();
                    if (mCallback != null) {
                        mCallback.onDismiss(1, msg);
                    }
                }
            }
        });
    }

    public interface RealNameDialogCallback {
        void onDismiss(int code, String msg);
    }
}
