/*
 * A modal dialog that lets the logged-in user bind a phone number (type 0) or unbind the current
 * one (type 1) through an SMS verification code. The constructor builds the views in init and tags
 * each clickable view with an ACTION constant, so onClick can dispatch on the tag. Sending a code
 * starts a shared countdown, or takes over one already running; its ticks pass through mHandler to
 * update the send button, and the code is then requested. Confirming checks the input lengths and
 * calls doBindPhone, whose result posts CODE_SUCCESS or CODE_FAIL to mHandler to restore the
 * button and, on success, dismiss. The type chosen at construction drives the labels, the request
 * parameters and how BackLoginInfo.phoneNumber is updated.
 */
package cn.evtelix.core.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.entity.ResultInfo;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.inter.IRequestCallback;
import cn.evtelix.core.nat.EvtelixWebWithOutX5FullActivity;
import cn.evtelix.core.nat.RequestEvtelix;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.core.utils.TimeDownHelper;
import cn.evtelix.support.EditTextUtils;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;

public class BindPhoneDialog extends Dialog implements View.OnClickListener {

    /**
     * Message codes posted by the callback in doBindPhone; they only need to differ from each
     * other and from the countdown code 101.
     */
    private static final int CODE_SUCCESS = 500;

    private static final int CODE_FAIL = 501;

    /**
     * 关闭
     */
    private static final int ACTION_CLOSE = 1000;

    /**
     * 发送验证码
     */
    private static final int ACTION_SEND_CODE = 1001;

    /**
     * 绑定
     */
    private static final int ACTION_BIND = 1002;

    /**
     * 手机号业务触发标志
     */
    private static final int ACTION_PHONE_INPUT = 1003;

    private Activity mContext;

    private ImageView ivClose; //关闭框弹窗

    private ImageView ivReturn;  //返回上一页

    private TextView tvTipsBottom; //底部说明

    private EventEditText etPhone; //填写手机号

    private EventEditText mVerifyCodeView; // 验证码

    private Button btnConfirm;  //绑定

    private TextView btnSendCode; //获取验证码按钮

    private TextView tvServerText;

    private String verifyCode = "";

    private int type = 0;//0-绑定弹窗，1-解绑弹窗

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * dialog, so request results and timer ticks posted here touch the views on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case CODE_SUCCESS:
                    // Both outcomes put the idle label back and re-enable the button that
                    // doBindPhone disabled; only success also closes the dialog.
                    if (type == 0) {
                        btnConfirm.setText("立即绑定");
                    } else if (type == 1) {
                        btnConfirm.setText("解除绑定");
                    }
                    btnConfirm.setEnabled(true);
                    dismiss();
                    break;
                // The dialog stays open on failure, so the user can correct the code and submit
                // again.
                case CODE_FAIL:
                    if (type == 0) {
                        btnConfirm.setText("立即绑定");
                    } else if (type == 1) {
                        btnConfirm.setText("解除绑定");
                    }
                    btnConfirm.setEnabled(true);
                    break;
                // msg.obj is the boxed Integer of remaining seconds that the TimeDownHelper
                // callback sends.
                case 101:
                    // 倒计时刷新
                    changeTimeView((Integer) msg.obj);
                    break;

            }
        }
    };

    /**
     * Defaults to bind mode, type 0.
     */
    public BindPhoneDialog(Activity context) {
        this(context, 0);
    }

    /**
     * type is assigned before init runs, because init reads it to choose the button label and
     * whether to prefill the phone.
     */
    public BindPhoneDialog(Activity context, int type) {
        super(context);
        this.type = type;
        init(context);
    }

    private void init(final Activity context) {
        this.mContext = context;
        // An empty BitmapDrawable replaces the default window background, so only the inflated
        // layout is drawn.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        // Android requires requestWindowFeature to be called before setContentView, so these calls
        // must keep this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With both touch-outside and back cancelling turned off, only the close and return icons,
        // which dismiss through onClick, can close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Layout and view ids are looked up by name at runtime through ResUtils, so these names
        // must match the resources packaged with the app.
        setContentView(ResUtils.getResId(context, "hl_core_bind_phone_dialog_tips", "layout"));
        tvTipsBottom = findViewById(ResUtils.getResId(context, "hl_core_tv_tips_bottom",
                "id"));
        etPhone = findViewById(ResUtils.getResId(context, "hl_core_et_phone", "id"));
        btnConfirm = findViewById(ResUtils.getResId(mContext, "hl_core_btn_confirm", "id"));
        btnSendCode = findViewById(ResUtils.getResId(mContext, "hl_core_btn_get_code", "id"));
        mVerifyCodeView = findViewById(ResUtils.getResId(context, "hl_core_phone_code",
                "id"));
        // The code field stays hidden until a code is requested in onClick.
        mVerifyCodeView.setVisibility(View.GONE);
        ivClose = findViewById(ResUtils.getResId(context, "hl_core_iv_close", "id"));
        ivReturn = findViewById(ResUtils.getResId(context, "hl_core_iv_return",
                "id"));

        tvServerText = findViewById(ResUtils.getResId(context, "hl_core_tv_server_text",
                "id"));
        SpannableStringBuilder spannableStr = new SpannableStringBuilder(
                "登录/注册即视为同意《服务条款》与《隐私政策》");

        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.parseColor("#7fbdd2"));
        // Indices count characters of the agreement text: 10 to 16 (end exclusive) covers 《服务条款》,
        // including both brackets, and 17 to 23 covers 《隐私政策》. Changing the text means recomputing
        // these offsets.
        spannableStr.setSpan(foregroundSpan, 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //处理超链接
                if (EvtelixSdkImpl.initBean != null) {
                    String serviceAgreementUrl =
                            EvtelixSdkImpl.initBean.serviceAgreementUrl;
                    if (!TextUtils.isEmpty(serviceAgreementUrl)) {
                        EvtelixWebWithOutX5FullActivity.start(mContext, serviceAgreementUrl,
                                true);
                    } else {
                        Logcat.e("跳转失败，游戏服务隐私链接为空");
                    }
                }
            }
        };
        spannableStr.setSpan(clickableSpan, 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        foregroundSpan = new ForegroundColorSpan(Color.parseColor("#7fbdd2"));

        // A new ForegroundColorSpan instance is needed here, because setting the same span object
        // again would move it instead of adding a second range.
        spannableStr.setSpan(foregroundSpan, 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) { //处理超链接
                if (EvtelixSdkImpl.initBean != null) {
                    String privacyUrl =
                            EvtelixSdkImpl.initBean.privacyNoticeUrl;
                    if (!TextUtils.isEmpty(privacyUrl)) {
                        EvtelixWebWithOutX5FullActivity.start(mContext, privacyUrl,
                                true);
                    } else {
                        Logcat.e("跳转失败，游戏服务隐私链接为空");
                    }
                }
            }
        };
        spannableStr.setSpan(clickableSpan, 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the links are
        // coloured but inert.
        tvServerText.setMovementMethod(LinkMovementMethod.getInstance());
        tvServerText.setText(spannableStr);

        // Both filters act on the inner EditText of the custom EventEditText.
        EditTextUtils.filterSpace(etPhone.getEditText());
        EditTextUtils.setPhoneNumberFormat(etPhone.getEditText());

        etPhone.getEditText().setHint("请输入11位手机号");
        etPhone.getEditText().setTextSize(13);
        // In unbind mode the field is prefilled with the currently bound number and locked, so the
        // code request and the unbind use that number.
        if (this.type == 0) {
            btnConfirm.setText("绑定手机");
        } else if (this.type == 1) {
            btnConfirm.setText("解除绑定");
            etPhone.getEditText().setText(BackLoginInfo.getInstance().phoneNumber);
            etPhone.getEditText().setEnabled(false);

        }

        // onClick casts every tag to Integer, so each view given this listener needs one; the
        // return icon reuses ACTION_CLOSE.
        ivClose.setTag(ACTION_CLOSE);
        btnConfirm.setTag(ACTION_BIND);
        ivReturn.setTag(ACTION_CLOSE);
        btnSendCode.setTag(ACTION_SEND_CODE);
        // The tag sits on the inner EditText, which is the view that beforeTextChanged checks.
        etPhone.getEditText().setTag(ACTION_PHONE_INPUT);

        setAction();
    }

    public void setAction() {
        ivClose.setOnClickListener(this);
        ivReturn.setOnClickListener(this);
        btnSendCode.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        etPhone.setEventEditTextListener(mEventEditTextListener);

    }

    /**
     * A remaining time of 0 or less resets the button; otherwise, for example, 45 shows "45秒后重发"
     * and keeps the button disabled so no new code can be requested.
     */
    private void changeTimeView(int second) {
        if (btnSendCode == null) {
            return;
        }

        if (second <= 0) {
            btnSendCode.setText("获取验证码");
            btnSendCode.setEnabled(true);
        } else {
            btnSendCode.setText(second + "秒后重发");
            btnSendCode.setEnabled(false);
        }
    }

    private void getVerificationCode() {

        // TimeDownHelper is used through static calls, so its countdown is shared. If one is
        // already running, resetCallback only points its ticks at this dialog instead of starting
        // another timer.
        if (!TimeDownHelper.isRunning()) {
            TimeDownHelper.start(new TimeDownHelper.TimeCallback() {
                @Override
                public void onTime(int time) {
                    // Each tick is wrapped as message 101 so that changeTimeView runs on
                    // mHandler's thread.
                    Message message = new Message();
                    message.what = 101;
                    message.obj = time;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            TimeDownHelper.resetCallback(new TimeDownHelper.TimeCallback() {
                @Override
                public void onTime(int time) {
                    Message message = new Message();
                    message.what = 101;
                    message.obj = time;
                    mHandler.sendMessage(message);
                }
            });
        }
        // The request type is 1 for a bind code and 2 for an unbind code.
        int paramsType = 1;
        if (type == 1) {
            // 解除绑定验证码
            paramsType = 2;
        }
        RequestEvtelix.getVerifyCode(mContext, etPhone.getEditText().getText().toString(), paramsType,
                new IRequestCallback() {
                    @Override
                    public void onResponse(ResultInfo resultInfo) {
                        // A result code of 0 means the SMS was sent. Both outcomes rewrite the tip
                        // line with the masked number; only success shows a toast.
                        if (resultInfo.code == 0) {
                            tvTipsBottom.setText(Html.fromHtml("验证码已发送至 +86 " + "<font " +
                                    "color='#FF912A'>" + dealPhoneNumber(etPhone.getEditText().getText().toString()) + "</font>"));
                            Toast.toastInfo(mContext, "验证码已发送,请留意短信通知");
                        } else {
                            tvTipsBottom.setText(Html.fromHtml("验证码发送失败 +86 " +
                                    "<font " +
                                    "color='#FF912A'>" + dealPhoneNumber(etPhone.getEditText().getText().toString()) + "</font>"));
                        }

                    }
                }
        );
    }

    /**
     * Masks the middle four of eleven digits: "12345678901" becomes "123****8901". A string
     * without a run of 11 digits is returned unchanged, and a null argument throws.
     */
    public static String dealPhoneNumber(String phoneNum) {
        // 正则表达式，匹配手机号 添加* 替换
        return phoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * The button stays disabled until mHandler handles CODE_SUCCESS or CODE_FAIL, which blocks
     * double submission while the request is in flight.
     */
    private void doBindPhone() {
        if (type == 0) {
            btnConfirm.setText("正在绑定..");
        } else if (type == 1) {
            btnConfirm.setText("正在解绑..");
        }
        btnConfirm.setEnabled(false);
        verifyCode = mVerifyCodeView.getEditText().getText().toString();
        final String phone = etPhone.getEditText().getText().toString();
        RequestEvtelix.bindPhone(mContext, type,
                BackLoginInfo.getInstance().userId, phone,
                verifyCode, new IRequestCallback() {
                    @Override
                    public void onResponse(ResultInfo resultInfo) {
                        // On success the cached login state is kept in step: bind stores the
                        // submitted phone, and unbind clears it to an empty string.
                        if (resultInfo.code == 0) {
                            //绑定、解绑成功
                            if (type == 0) {
                                BackLoginInfo.getInstance().phoneNumber = phone;
                                Toast.toastInfo(mContext, "绑定手机成功");
                            } else if (type == 1) {
                                BackLoginInfo.getInstance().phoneNumber = "";

                                Toast.toastInfo(mContext, "解除绑定手机成功");
                            }
                            mHandler.sendEmptyMessage(CODE_SUCCESS);
                        } else {
                            // The server message is preferred; a generic failure toast for the
                            // current mode is shown only when the message is empty.
                            if (!TextUtils.isEmpty(resultInfo.msg)) {
                                Toast.toastInfo(mContext, resultInfo.msg);
                            } else {
                                if (type == 0) {
                                    Toast.toastInfo(mContext, "绑定手机失败");
                                } else if (type == 1) {
                                    Toast.toastInfo(mContext, "解除绑定手机失败");
                                }
                            }
                            mHandler.sendEmptyMessage(CODE_FAIL);
                        }
                    }
                }
        );

    }

    /**
     * Only visibility changes here; the listener set in setAction stays in place.
     */
    public void showClose() {
        ivClose.setVisibility(View.VISIBLE);
    }

    public void hideClose() {
        ivClose.setVisibility(View.GONE);
    }

    /**
     * Replaces the dialog's own listener on the close icon, so that icon no longer dismisses
     * through onClick. The return icon still does.
     */
    public void setCloseClickListener(View.OnClickListener listener) {
        ivClose.setOnClickListener(listener);
    }

    private EventEditText.EventEditTextListener mEventEditTextListener =
            new EventEditText.EventEditTextListener() {
                @Override
                public void onViewClick(View view) {

                }

                @Override
                public void onFocusChange(View view, boolean hasFocus) {

                }

                @Override
                public void onTextChanged(View view, CharSequence charSequence, int start,
                                          int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(View view, CharSequence charSequence,
                                              int start, int count, int after) {
                    // Only the tagged phone field is checked. charSequence is the text before the
                    // edit, so the toast fires when editing text that is already longer than 11
                    // characters.
                    if (view.getTag() == null) return;
                    if ((Integer) view.getTag() == ACTION_PHONE_INPUT) {
                        if (charSequence.toString().length() > 11) {
                            Toast.toastInfo(mContext, "请输入限11位手机号哦！");
                        }
                    }
                }

                @Override
                public void afterTextChanged(View view, Editable editable) {

                }
            };


    @Override
    public void onClick(View v) {

        if (v == null) {
            return;
        }
        // ACTION_PHONE_INPUT never reaches this switch, because the phone field does not use this
        // listener.
        switch ((Integer) v.getTag()) {
            case ACTION_CLOSE:
                dismiss();
                break;
            case ACTION_SEND_CODE:
                // A code can be requested only when the phone text is exactly 11 characters. The
                // code field and the tip line are then revealed.
                if (etPhone.getEditText().getText().toString().length() != 11) {
                    Toast.toastInfo(mContext, "请输入11位手机号哦！");
                    return;
                }
                mVerifyCodeView.setVisibility(View.VISIBLE);
                tvTipsBottom.setVisibility(View.VISIBLE);
                // This tip shows the number unmasked until the request's callback replaces it with
                // the masked form.
                tvTipsBottom.setText(Html.fromHtml("验证码已发送至 +86 " + "<font " +
                        "color='#FF912A'>" + etPhone.getEditText().getText().toString() + "</font>"));

                getVerificationCode();
                break;
            case ACTION_BIND:
                // The 6-character code is checked before the 11-character phone; both must pass
                // before doBindPhone is called.
                verifyCode = mVerifyCodeView.getEditText().getText().toString();
                if (verifyCode.length() != 6) {
                    Toast.toastInfo(mContext, "请输入6位短信验证码哦！");
                    return;
                }
                if (etPhone.getEditText().getText().toString().length() != 11) {
                    Toast.toastInfo(mContext, "请输入11位手机号哦！");
                    return;
                }
                doBindPhone();
                break;
        }
    }
}
