package cn.evtelix.core.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.entity.ResultInfo;
import cn.evtelix.core.impl.login.fragment.ForgetFragment;
import cn.evtelix.core.inter.IRequestCallback;
import cn.evtelix.core.nat.RequestEvtelix;
import cn.evtelix.support.EditTextUtils;
import cn.evtelix.support.jarvis.Toast;

/**
 * 修改密码弹窗：已绑定手机号 + 短信验证码 + 新密码（RequestEvtelix.modifyPassword）
 */
public class ModifyPasswordDialog extends Dialog implements View.OnClickListener {

    // 与忘记密码页相同的验证码类型
    private static final int CODE_POS = 4;

    private Activity mContext;
    private ModifyPasswordDialogCallback mCallback;

    private String phoneNumber;
    private TextView tvClose;
    private EditText etCode;
    private TextView tvSendCode;
    private EditText etPassword;
    private Button btnConfirm;
    private CountDownTimer mTimer;

    public ModifyPasswordDialog(Activity context) {
        super(context);
        this.mContext = context;
        this.phoneNumber = BackLoginInfo.getInstance().phoneNumber;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(createView(context));
    }

    public void setModifyPasswordDialogCallback(ModifyPasswordDialogCallback callback) {
        this.mCallback = callback;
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
        tvTitle.setText("修改密码");
        tvTitle.setTextSize(18);
        titleLayout.addView(tvTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        tvClose = new TextView(context);
        tvClose.setText("×");
        tvClose.setTextSize(20);
        tvClose.setOnClickListener(this);
        titleLayout.addView(tvClose);
        root.addView(titleLayout);

        TextView tvPhone = new TextView(context);
        tvPhone.setText("手机号：" + (TextUtils.isEmpty(phoneNumber) ? "" : ForgetFragment.dealPhoneNumber(phoneNumber)));
        root.addView(tvPhone);

        LinearLayout codeLayout = new LinearLayout(context);
        codeLayout.setGravity(Gravity.CENTER_VERTICAL);
        etCode = new EditText(context);
        etCode.setHint("请输入短信验证码");
        etCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeLayout.addView(etCode, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        tvSendCode = new TextView(context);
        tvSendCode.setText("获取验证码");
        tvSendCode.setOnClickListener(this);
        codeLayout.addView(tvSendCode);
        root.addView(codeLayout);

        etPassword = new EditText(context);
        etPassword.setHint("请输入6-20个字符的新密码");
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(etPassword);

        btnConfirm = new Button(context);
        btnConfirm.setText("确认修改");
        btnConfirm.setOnClickListener(this);
        root.addView(btnConfirm);
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v == tvClose) {
            dismiss();
        } else if (v == tvSendCode) {
            sendCode();
        } else if (v == btnConfirm) {
            modifyPassword();
        }
    }

    private void sendCode() {
        if (mTimer != null) {
            return;
        }
        mTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvSendCode.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                tvSendCode.setText("获取验证码");
                mTimer = null;
            }
        }.start();
        RequestEvtelix.getVerifyCode(mContext, phoneNumber, CODE_POS, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                if (resultInfo.code == 0) {
                    Toast.toastInfo(mContext, "验证码已发送,请留意短信通知");
                } else {
                    Toast.toastInfo(mContext, !TextUtils.isEmpty(resultInfo.msg) ? resultInfo.msg : "验证码发送失败");
                }
            }
        });
    }

    private void modifyPassword() {
        final String code = etCode.getText().toString();
        final String newPassword = etPassword.getText().toString();
        if (code.length() != 6) {
            Toast.toastInfo(mContext, "请输入6位短信验证码哦！");
            return;
        }
        if (newPassword.length() < 6 || newPassword.length() > 20) {
            Toast.toastInfo(mContext, "请输入6-20个字符的新密码");
            return;
        }
        if (EditTextUtils.specialCharacters(newPassword)) {
            Toast.toastInfo(mContext, "新密码不能含有特殊字符哦！");
            return;
        }
        RequestEvtelix.modifyPassword(mContext, "1", phoneNumber, code, newPassword, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                if (resultInfo.code == 0) {
                    Toast.toastInfo(mContext, "密码修改成功");
                    dismiss();
                } else {
                    Toast.toastInfo(mContext, !TextUtils.isEmpty(resultInfo.msg) ? resultInfo.msg : "密码修改失败");
                }
                if (mCallback != null) {
                    mCallback.onModifySuccess(resultInfo.code, newPassword);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.dismiss();
    }

    public interface ModifyPasswordDialogCallback {
        void onModifySuccess(int code, String newPassword);
    }
}
