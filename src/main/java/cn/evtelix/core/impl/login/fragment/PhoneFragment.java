/*
 * Runs the phone login screen, where the user requests an SMS code and logs in with it, with links
 * to the terms, to registration and to account login. Views are found by resource name and tagged
 * with ACTION_ constants, and onClick switches on those tags to act or to ask LoginActivity to
 * switch fragments. Requesting a code saves the number in phoneNumber, starts or redirects the
 * shared countdown whose ticks reach changeTimeView through mHandler, and calls RequestEvtelix.
 * Logging in passes the phone and code to loginActivity.startLogin. The terms line holds two
 * tappable ranges that open URLs from EvtelixSdkImpl.initBean.
 */
package cn.evtelix.core.impl.login.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.evtelix.core.entity.ResultInfo;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.inter.IRequestCallback;
import cn.evtelix.core.nat.EvtelixWebWithOutX5FullActivity;
import cn.evtelix.core.nat.RequestEvtelix;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.core.utils.TimeDownHelper;
import cn.evtelix.support.EditTextUtils;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;

import java.util.HashMap;

/**
 * 手机账号登录
 */
public class PhoneFragment extends Fragment  implements View.OnClickListener {

    /**
     * Cached so a repeated onCreateView returns the same tree without running initView again.
     */
    private View view;

    /**
     * These values are stored as view tags and read back in onClick and the edit-text listener, so
     * they only need to differ within this fragment.
     */
    private final static int ACTION_RETURN = 1000;
    private final static int ACTION_CLOSE = 1001;
    private final static int ACTION_SWITCH_OTHER = 1002;
    private final static int ACTION_SEND_CODE = 1003;
    private final static int ACTION_LOGIN = 1004;
    private final static int ACTION_PHONE_INPUT = 1005;
    private final static int ACTION_REGISTER = 1009;
    private final static int ACTION_ACCOUNT_LOGIN = 1010;
    //手机号码
    private EventEditText etPhone;

    private TextView  tvServerText;
    //账号注册
    private  TextView   tvAccountRegister;
    //账号登录
    private  TextView   tvAccountLogin;

    //短信验证码
    private EventEditText   mVerifyCodeView;
    //获取验证码
    private TextView btnGetVerifyCode;

    //登录
    private Button btnLogin;
    private ImageView ivReturn, ivClose;


    //获取验证码手机号码
    private String phoneNumber = "";
    private LoginActivity loginActivity;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // The host must be a LoginActivity, since onClick uses it to log in and switch fragments.
        loginActivity = (LoginActivity) getActivity();
        // Inflation and setup run once; later calls return the cached view, so tags and listeners
        // are not set again.
        if (view == null) {
            view = layoutInflater.inflate(ResUtils.getResId(getActivity(), "hl_core_login_phone", "layout"),
                    viewGroup, false);
            initView(view);
        }
        return view;
    }

    private void initView(View view) {
        ivReturn = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_return", "id"));
        ivClose = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_close", "id"));
        btnGetVerifyCode = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_get_code", "id"));
        btnLogin = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_login", "id"));
        etPhone = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_et_phone", "id"));

        tvAccountRegister = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_account_tv_register", "id"));
        tvAccountLogin = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_tv_account_login", "id"));

        etPhone.getEditText().setHint("请输入11位手机号");
        EditTextUtils.filterSpace(etPhone.getEditText());
        EditTextUtils.setPhoneNumberFormat(etPhone.getEditText());

        tvServerText= view.findViewById(ResUtils.getResId(getActivity(), "hl_core_tv_server_text", "id"));
        //处理字符点击动作



        SpannableStringBuilder serverText = new SpannableStringBuilder("登录/注册即视为同意《服务条款》与《隐私政策》");
        // The spans index the sentence by character: 10 to 16 covers 《服务条款》 at positions 10–15,
        // and 17 to 23 covers 《隐私政策》 at positions 17–22, so changing the wording means changing
        // these offsets.
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#7fbdd2"));
        serverText.setSpan(blueSpan, 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping the terms title opens serviceAgreementUrl in the full-screen web activity; if
        // initBean is null nothing happens, and an empty URL only logs an error.
        serverText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if ( EvtelixSdkImpl.initBean!=null){
                    String url = EvtelixSdkImpl.initBean.serviceAgreementUrl;
                    if(!TextUtils.isEmpty(url)){
                        EvtelixWebWithOutX5FullActivity.start(getActivity(), url, true);
                    }else{
                        Logcat.e("跳转失败，游戏服务隐私链接为空" );
                    }
                }

            }
        }, 10,16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Colours the privacy title, the second bracketed range.
        serverText.setSpan(new ForegroundColorSpan(Color.parseColor("#7fbdd2")), 17, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Opens privacyNoticeUrl the same way, with the same checks for a null initBean and an
        // empty URL.
        serverText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if ( EvtelixSdkImpl.initBean!=null){
                    String url = EvtelixSdkImpl.initBean.privacyNoticeUrl;
                    if(!TextUtils.isEmpty(url)){
                        EvtelixWebWithOutX5FullActivity.start(getActivity(), url, true);
                    }else{
                        Logcat.e("跳转失败，游戏服务隐私链接为空" );
                    }
                }

            }
        }, 17,23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what lets taps on the text reach the ClickableSpans; without it
        // the titles would be coloured but would not respond.
        tvServerText.setMovementMethod(LinkMovementMethod.getInstance());
        tvServerText.setText(serverText);






        // The code field gets no tag or listener and is only read when logging in.
        mVerifyCodeView= view.findViewById(ResUtils.getResId(getActivity(), "hl_core_phone_code", "id"));
        initViewAction();
        initViewListener();
    }

    private void initViewAction() {
        // Each tag set here selects a branch in onClick, so a view left untagged is ignored on
        // click.
        ivReturn.setTag(ACTION_RETURN);
        ivClose.setTag(ACTION_CLOSE);
        btnGetVerifyCode.setTag(ACTION_SEND_CODE);
        btnLogin.setTag(ACTION_LOGIN);
        etPhone.getEditText().setTag(ACTION_PHONE_INPUT);

        tvAccountRegister.setTag(ACTION_REGISTER);
        tvAccountLogin.setTag(ACTION_ACCOUNT_LOGIN);
    }

    private void initViewListener() {
        ivReturn.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        btnGetVerifyCode.setOnClickListener(this);
        etPhone.setEventEditTextListener(mEventEditTextListener);
        btnLogin.setOnClickListener(this);

        tvAccountRegister.setOnClickListener(this);
        tvAccountLogin.setOnClickListener(this);

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so ticks
     * posted from the countdown update the button on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 101 carries the remaining seconds as a boxed Integer, and other what
                // values are ignored.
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
        if (btnGetVerifyCode == null) {
            return;
        }
        // For example, 30 shows "30秒后重发" with the button disabled, and 0 or less restores "获取验证码"
        // and enables it.
        if (count <= 0) {
            btnGetVerifyCode.setText("获取验证码");
            btnGetVerifyCode.setEnabled(true);
        } else {
            btnGetVerifyCode.setText(count + "秒后重发");
            btnGetVerifyCode.setEnabled(false);
        }
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        //开始计时
        if (!TimeDownHelper.isRunning()) {
            // The countdown is driven through static calls, so a countdown already running is kept
            // and only its callback is pointed at this fragment's handler.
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

        // The countdown starts before the reply arrives, and the success toast appears only when
        // result.code is 2000; any other code shows nothing.
        RequestEvtelix.getVerifyCode(getActivity(), phoneNumber, 0, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                if (result.code == 2000) {
                    Toast.toastInfo(getActivity(), "验证码已发送,请留意短信通知");
                }
            }
        });
    }

    //左3右4处理手机号方法
    public static String dealPhoneNumber(String phone) {
        // Masks the middle four of each run of 11 digits, so "13812345678" becomes "138****5678";
        // shorter runs are left as they are.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    private EventEditText.EventEditTextListener mEventEditTextListener = new EventEditText.EventEditTextListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }

        @Override
        public void beforeTextChanged(View v, CharSequence s, int start, int count, int after) {
            // Views without a tag are skipped, and only ACTION_PHONE_INPUT is checked.
            if (v.getTag() == null) {
                return;
            }
            int action = (int) v.getTag();
            switch (action) {
                case ACTION_PHONE_INPUT:
                    // s is the text before the edit, so this warns only when the text is already
                    // over 11 characters and leaves the input unchanged.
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

        }
    };

    @Override
    public void onClick(View v) {
        // The Integer tag from initViewAction selects the action, and untagged views return here.
        if (v.getTag() == null) {
            return;
        }
        int action = (int) v.getTag();
        switch (action) {
            case ACTION_RETURN:
                getActivity().onBackPressed();
                break;
            case ACTION_CLOSE:
                // Closing finishes the activity and reports the cancel with code -1.
                getActivity().finish();
                EvtelixSdkImplCallback.onLoginFinish(-1,"取消登录");
                break;
            case ACTION_SWITCH_OTHER:
                loginActivity.switchFragment("ChooseFragment");
                break;
            case ACTION_SEND_CODE:
                // phoneNumber is updated before the check, so an invalid entry still replaces it,
                // but no code is requested unless the length is exactly 11.
                phoneNumber = etPhone.getEditText().getText().toString();
                if (phoneNumber.length() != 11) {
                    Toast.toastInfo(getActivity(), "请输入11位手机号哦！");
                    return;
                }
                getVerificationCode();
                break;
            case ACTION_LOGIN:
                // Only the code length is checked here; the phone is read again from the field
                // without a length check.
                if (mVerifyCodeView.getEditText().getText().length() != 6) {
                    Toast.toastInfo(getActivity(), "请输入6位短信验证码哦！");
                    return;
                }
                phoneNumber = etPhone.getEditText().getText().toString();
                HashMap<String, String> map = new HashMap<>();
                map.put("phoneNumber", phoneNumber);
                map.put("verifyCode", mVerifyCodeView.getEditText().getText().toString());
                // The phone and code map goes to LoginActivity with the fixed login type 1.
                loginActivity.startLogin(1, map);
                break;

            case ACTION_REGISTER:

                // Fragments are switched by name string, and LoginActivity decides what each name
                // shows.
                loginActivity.switchFragment("RegisterFragment");
                break;

            case ACTION_ACCOUNT_LOGIN:

                loginActivity.switchFragment("AccountFragment");
                break;


        }

    }
}
