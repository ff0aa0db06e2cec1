/*
 * Runs the forgot-password screen, where the user enters a phone number, an SMS code and a new
 * password. Views are found by resource name and tagged with the ACTION_ constants, and onClick
 * switches on those tags. Sending a code saves the number in phoneNumber and starts or redirects
 * the shared countdown, whose ticks come back through mHandler to changeTimeView, then requests
 * the code. Submitting checks all three inputs and passes them to
 * EvtelixSdkImplCallback.modifyPassWord. setCode lets the host fill in a received code once the
 * view exists.
 */
package cn.evtelix.core.impl.login.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.evtelix.core.entity.ResultInfo;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.inter.IRequestCallback;
import cn.evtelix.core.nat.RequestEvtelix;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.core.utils.TimeDownHelper;
import cn.evtelix.support.EditTextUtils;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;

import java.util.HashMap;

/**
 * Acts as the click listener for its own tagged views; its TextWatcher callbacks at the bottom get
 * a bare CharSequence with no view tag to check.
 */
public class ForgetFragment extends Fragment implements View.OnClickListener, TextWatcher {
    private View view;
    /**
     * These values are stored as view tags in initViewAction and read back in onClick and the
     * edit-text listener, so they only need to differ from each other within this fragment.
     */
    private final static int ACTION_RETURN = 1000;
    private final static int ACTION_CLOSE = 1001;
    private final static int ACTION_SEND_CODE = 1002;
    private final static int ACTION_MODIFY = 1003;
    private final static int ACTION_PHONE_INPUT = 1004;
    private final static int ACTION_PWD_INPUT = 1005;

    private EventEditText etPhone ,etCode;
    private EventEditText etPassWord ;
    //修改密码
    private Button btnModify;
    //获取验证码
    private TextView tvGetVerifyCode;
    private ImageView ivReturn, ivClose;

    //新密码显示/隐藏图标
    private Drawable drPwdShow, drPwdHide;

    //获取验证码手机号码
    private String phoneNumber = "";
    private LoginActivity    loginActivity;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // The cast requires the host to be a LoginActivity; any other activity throws
        // ClassCastException here.
        loginActivity = (LoginActivity) getActivity();
        // The inflated tree is kept in the field, so a later call returns the same view without
        // running initView again, and tags and listeners are set only once.
        if (view == null) {
            view = layoutInflater.inflate(ResUtils.getResId(getActivity(), "hl_core_login_forget_pwd", "layout"),
                    viewGroup, false);
            initView(view);
        }
        return view;
    }

    private void initView(View view) {

        ivReturn = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_return", "id"));
        ivClose = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_close", "id"));
        tvGetVerifyCode = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_get_code", "id"));
        btnModify = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_modify", "id"));
        etPhone = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_et_phone", "id"));
        etCode = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_phone_code", "id"));
        etPassWord = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_et_newpwd", "id"));

        // The filled icon is shown while the password is readable and the plain one while it is
        // masked; both are loaded once here for showOrHidePwd to swap.
        drPwdShow = getActivity().getResources().getDrawable(ResUtils.getResId(getActivity(), "hl_core_button_browse_fill", "drawable"));
        drPwdHide = getActivity().getResources().getDrawable(ResUtils.getResId(getActivity(), "hl_core_button_browse", "drawable"));
        etPhone.getEditText().setHint("请输入手机号");
        EditTextUtils.filterSpace(etPhone.getEditText());

        EditTextUtils.setPhoneNumberFormat(etPhone.getEditText());
        etCode.getEditText().setHint("请输入验证码");
        etPassWord.getRightImageView().setImageDrawable(drPwdHide);
        etPassWord.getRightImageView().setContentDescription("显示密码");
        etPassWord.getEditText().setHint("请输入新密码");
        // showOrHidePwd compares against this exact combined input type, so the field starts
        // masked and the first tap on the right icon reveals it.
        etPassWord.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Both calls use the view fields found above, so they must come after the lookups.
        initViewAction();
        initViewListener();
    }

    /**
     * etCode is null until onCreateView has run, so a code passed in before then is dropped.
     */
    public void setCode(String code) {
        if (etCode != null)
            etCode.getEditText().setText(code);
    }

    private void initViewAction() {
        ivReturn.setTag(ACTION_RETURN);
        ivClose.setTag(ACTION_CLOSE);
        tvGetVerifyCode.setTag(ACTION_SEND_CODE);
        btnModify.setTag(ACTION_MODIFY);
        etPhone.getEditText().setTag(ACTION_PHONE_INPUT);
        etPassWord.getEditText().setTag(ACTION_PWD_INPUT);
    }

    private void initViewListener() {
        ivReturn.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvGetVerifyCode.setOnClickListener(this);
        btnModify.setOnClickListener(this);
        etPhone.setEventEditTextListener(mEventEditTextListener);
        etPassWord.setEventEditTextListener(mEventEditTextListener);
    }



    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * countdown ticks from the helper are applied to the views on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 101 carries the remaining seconds as a boxed Integer from the
                // TimeCallback; any other what value is ignored.
                case 101:
                    changeTimeView((int) msg.obj);
                    break;
            }
        }
    };

    /**
     * 改变倒计时以及按钮UI
     *
     * @param count 倒计时
     */
    private void changeTimeView(int count) {
        if (tvGetVerifyCode == null) {
            return;
        }
        // For example, a count of 45 shows "45秒后重发" with the button disabled, and 0 or less
        // restores the label and enables it again.
        if (count <= 0) {
            tvGetVerifyCode.setText("获取验证码");
            tvGetVerifyCode.setEnabled(true);
        } else {
            tvGetVerifyCode.setText(count + "秒后重发");
            tvGetVerifyCode.setEnabled(false);
        }
    }


    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        //开始计时
        if (!TimeDownHelper.isRunning()) {
            // TimeDownHelper is used through static calls, so a countdown that is already running
            // is reused: resetCallback points its ticks at this fragment's handler instead of
            // starting a second one.
            TimeDownHelper.start(new TimeDownHelper.TimeCallback() {
                @Override
                public void onTime(int time) {
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = time;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            TimeDownHelper.resetCallback(new TimeDownHelper.TimeCallback() {
                @Override
                public void onTime(int time) {
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = time;
                    mHandler.sendMessage(msg);
                }
            });
        }

        // The countdown starts before the reply arrives, so it runs whatever the result is. A
        // success toast is shown only when result.code is 0, and the number sent is the one
        // onClick saved just before this call.
        RequestEvtelix.getVerifyCode(getActivity(), phoneNumber,  4, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                if (result.code == 0) {
                    Toast.toastInfo(getActivity(), "验证码已发送,请留意短信通知");
                }
            }
        });
    }




    //隐藏或显示新密码
    private void showOrHidePwd() {
        // Switches between masked and plain text by checking for the exact masked type, and swaps
        // the icon to match.
        if (etPassWord.getEditText().getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            etPassWord.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
            etPassWord.getRightImageView().setImageDrawable(drPwdShow);
        } else {
            etPassWord.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etPassWord.getRightImageView().setImageDrawable(drPwdHide);
        }
    }

    private EventEditText.EventEditTextListener mEventEditTextListener = new EventEditText.EventEditTextListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }

        @Override
        public void beforeTextChanged(View v, CharSequence s, int start, int count, int after) {
            // Views without a tag are skipped, and only ACTION_PHONE_INPUT has a check.
            if (v.getTag() == null) {
                return;
            }
            int action = (int) v.getTag();
            switch (action) {
                case ACTION_PHONE_INPUT:
                    // s is the text before the edit, so the warning appears when editing text that
                    // is already longer than 11 characters; the toast only warns and leaves the
                    // input as it is.
                    if (s.toString().length() > 11) {
                        Toast.toastInfo(getActivity(), "请输入限11位手机号哦！");
                        return;
                    }
                    break;
            }
        }

        @Override
        public void onTextChanged(View v, CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(View v, Editable s) {
        }

        @Override
        public void onViewClick(View v) {
            // Only a tap on the password field's right icon has an effect here.
            if (v == etPassWord.getRightImageView()) {
                showOrHidePwd();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only views tagged in initViewAction reach the switch, and the Integer tag is unboxed by
        // the cast.
        if (v.getTag() == null) {
            return;
        }
        int action = (int) v.getTag();
        switch (action) {
            case ACTION_RETURN:
                getActivity().onBackPressed();
                break;
            case ACTION_CLOSE:
                // Closing finishes the activity and then reports the cancel to the SDK callback
                // with code -1.
                getActivity().finish();
                EvtelixSdkImplCallback.onLoginFinish(-1,"取消登录");
                break;
            case ACTION_SEND_CODE:
                if (etPhone.getEditText().getText().toString().length() != 11) {
                    Toast.toastInfo( getActivity(), "请输入11位手机号哦！");
                    return;
                }
                // phoneNumber is saved only after the length check passes, so getVerificationCode
                // is reached only with an 11-character value.
                phoneNumber = etPhone.getEditText().getText().toString();
                getVerificationCode();
                break;
            case ACTION_MODIFY:
                // The checks run in this order, and the first one that fails shows its toast and
                // stops the submit.
                if (etCode.getEditText().length() != 6) {
                    Toast.toastInfo( getActivity(), "请输入6位短信验证码哦！");
                    return;
                }
                if (etPhone.getEditText().getText().toString().length() != 11) {
                    Toast.toastInfo( getActivity(), "请输入11位手机号哦！");
                    return;
                }
                // The bounds are inclusive: a 5-character password is rejected, 6 and 20 are
                // accepted, and 21 is rejected.
                if (etPassWord.getEditText().getText().toString().length() < 6 ||
                        etPassWord.getEditText().getText().toString().length() >  20) {
                    Toast.toastInfo( getActivity(), "请输入6-20个字符的新密码");
                    return;
                }
                if (EditTextUtils.specialCharacters(etPassWord.getEditText().getText().toString())) {
                    Toast.toastInfo(getActivity(), "新密码不能含有特殊字符哦！");
                    return;
                }
                // The phone is read again from the field here rather than taken from phoneNumber,
                // so it can differ from the number the code was sent to.
                HashMap<String, String> map = new HashMap<>();
                map.put("phoneNumber", etPhone.getEditText().getText().toString());
                map.put("newPwd", etPassWord.getEditText().getText().toString());
                map.put("verifyCode", etCode.getEditText().getText().toString());
                // The three values go to the SDK callback together with the fixed argument "1".
                EvtelixSdkImplCallback.modifyPassWord(getActivity(),"1",map);
                break;
        }

    }

    //左3右4处理手机号方法
    public static String dealPhoneNumber(String phone) {
        // Masks the middle four digits of each run of 11 digits, so "13812345678" becomes
        // "138****5678"; text without 11 digits in a row comes back unchanged.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Like the listener check, this only warns once the text is already longer than 11
        // characters.
        if (s.toString().length() > 11) {
            Toast.toastInfo(getActivity(), "请输入限11位手机号哦！");
            return;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
