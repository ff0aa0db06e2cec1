/*
 * Shows the first login screen. If a saved session with a token exists and LoginActivity allows
 * auto login, it greets the user and, after a delay posted through mHandler, asks the hosting
 * LoginActivity to log in with that token; otherwise it shows the phone-and-SMS-code panel. Every
 * click goes through one onClick that switches on integer tags set in initViewAction. The
 * phoneNumber field is shared between onClick and getVerificationCode, and countdown ticks come
 * back through mHandler to update the resend button.
 */
package cn.evtelix.core.impl.login.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.evtelix.core.entity.ResultInfo;
import cn.evtelix.core.entity.Session;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.inter.IRequestCallback;
import cn.evtelix.core.nat.EvtelixWebWithOutX5FullActivity;
import cn.evtelix.core.nat.RequestEvtelix;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.core.utils.TimeDownHelper;
import cn.evtelix.support.EditTextUtils;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;

import java.util.HashMap;

/**
 * Must be attached to a LoginActivity, because onCreateView casts the host activity to that type
 * and clicks call its switchFragment and startLogin.
 */
public class ChooseFragment extends Fragment implements View.OnClickListener {

    /**
     * Action codes stored as view tags; onClick unboxes a view's tag and matches it against these
     * values.
     */
    private static final int ACTION_ACCOUNT_LOGIN = 1000;
    private static final int ACTION_PHONE_LOGIN = 1002;
    private static final int ACTION_RETURN = 1003;
    private static final int ACTION_CLOSE = 1004;
    private static final int ACTION_CHECK = 1005;
    private static final int ACTION_SERVER = 1006;
    private static final int ACTION_PRIVATE = 1007;
    private static final int ACTION_LOGOUT = 1008;
    private static final int ACTION_REGISTER = 1009;
    private static final int ACTION_FORGET = 1010;
    private static final int ACTION_SEND_CODE = 1011;
    /**
     * The what value of the delayed message that starts token login; return and close remove it by
     * this value.
     */
    private static final int LOGIN_BY_TOKEN = 200;
    /**
     * Delay in milliseconds before token login; showAutoLoginView logs it as 2000 / 1000 = 2
     * seconds.
     */
    private static final int DELAY_TIME = 2000;
    private LoginActivity loginActivity;

    private TextView tvRegister, tvAccountLogin;
    private Button btnLogin;
    private View view;
    private RelativeLayout loginPanel;
    private EventEditText etPhone;
    private EventEditText mVerifyCodeView;
    private TextView tvServer;
    private boolean check;
    private Drawable imageCheck, imageUnCheck;
    private ImageView ivClose, ivReturn;
    private LinearLayout autoLoginPanel;
    private TextView tvAccount, tvLogout;
    /**
     * Set only by the one-argument constructor, so the no-argument constructor leaves it false.
     * When no saved session is usable, false sends the user on to AccountFragment.
     */
    private boolean isAutoLogin;
    /**
     * Set by logout so that a token-login message that is already queued does nothing when it
     * arrives.
     */
    private boolean isCancelLogin;
    private TextView btnGetVerifyCode;
    /**
     * Written in onClick just before sending a code or logging in, and read by
     * getVerificationCode, so it always holds the most recently read input.
     */
    private String phoneNumber = "";

    public ChooseFragment() {
    }

    public ChooseFragment(boolean isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        loginActivity = ((LoginActivity)getActivity());
        // The inflated view is cached in a field, so when the fragment's view is created again,
        // the same view is returned and initView does not run a second time.
        if (view == null) {
            view = inflater.inflate(ResUtils.getResId(getActivity(), "hl_core_login_choose", "layout"), container, false);
            initView(view);
        }
        return view;
    }

    private void initView(View view) {
        // On API 21 and above, the layout extends under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        autoLoginPanel = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_auto_panel", "id"));
        tvAccount = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_tv_login_hint", "id"));
        tvLogout = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_logout", "id"));
        loginPanel = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_choose_panel", "id"));
        ivReturn = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_return", "id"));
        ivClose = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_close", "id"));
        btnLogin = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_login", "id"));
        tvServer = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_tv_game_server", "id"));
        etPhone = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_et_phone", "id"));
        mVerifyCodeView = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_phone_code", "id"));
        btnGetVerifyCode = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_get_code", "id"));
        tvRegister = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_account_tv_register", "id"));
        tvAccountLogin = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_tv_account_login", "id"));
        // Hint texts are set in code rather than in the layout.
        etPhone.getEditText().setHint("请输入手机号");
        // Applies the space filter and phone formatting helpers to the phone field before its text
        // is read by onClick.
        EditTextUtils.filterSpace(etPhone.getEditText());
        EditTextUtils.setPhoneNumberFormat(etPhone.getEditText());
        mVerifyCodeView.getEditText().setHint("请输入验证码");
        // tvServer is looked up again here, so the agreement text below goes to the server-text
        // view, not the game-server one.
        tvServer = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_tv_server_text", "id"));

        SpannableStringBuilder builder = new SpannableStringBuilder("登录/注册即视为同意《服务条款》与《隐私政策》");
        // Offsets are character positions in the string: 《 is at 10 and 》 at 15, so the span 10–16
        // (end exclusive) covers 《服务条款》; 17–23 likewise covers 《隐私政策》.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#7fbdd2")), 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Does nothing if initBean is not yet set; if it is set but the URL is empty, only
                // an error is logged.
                if (EvtelixSdkImpl.initBean != null) {
                    String url = EvtelixSdkImpl.initBean.serviceAgreementUrl;
                    if (!TextUtils.isEmpty(url)) {
                        EvtelixWebWithOutX5FullActivity.start(getActivity(), url, true);
                    } else {
                        Logcat.e("跳转失败，游戏服务隐私链接为空");
                    }
                }
            }
        }, 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#7fbdd2")), 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (EvtelixSdkImpl.initBean != null) {
                    String privacyNoticeUrl = EvtelixSdkImpl.initBean.privacyNoticeUrl;
                    if (!TextUtils.isEmpty(privacyNoticeUrl)) {
                        EvtelixWebWithOutX5FullActivity.start(getActivity(), privacyNoticeUrl, true);
                    } else {
                        Logcat.e("跳转失败，游戏服务隐私链接为空");
                    }
                }
            }
        }, 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        tvServer.setMovementMethod(LinkMovementMethod.getInstance());
        tvServer.setText(builder);

        imageCheck = getResources().getDrawable(ResUtils.getResId(getActivity(), "hl_core_checked_img", "drawable"));
        imageUnCheck = getResources().getDrawable(ResUtils.getResId(getActivity(), "hl_core_check_img", "drawable"));
        // The agreement starts as accepted; the two drawables are loaded for the checked and
        // unchecked states.
        check = true;
        // The phone panel starts hidden; showAutoLoginView reveals it only when token login is not
        // attempted.
        loginPanel.setVisibility(View.GONE);
        // Tags must be set before listeners, because onClick ignores any view whose tag is null.
        initViewAction();
        initViewListener();
        showAutoLoginView();
    }

    /**
     * Fills the code field from outside, for example with a received code; nothing happens if the
     * view has not been created yet.
     */
    public void setCode(String code) {
        if (mVerifyCodeView != null) {
            mVerifyCodeView.getEditText().setText(code);
        }
    }

    private void initViewAction() {
        tvAccountLogin.setTag(ACTION_ACCOUNT_LOGIN);
        btnLogin.setTag(ACTION_PHONE_LOGIN);
        ivReturn.setTag(ACTION_RETURN);
        ivClose.setTag(ACTION_CLOSE);
        btnGetVerifyCode.setTag(ACTION_SEND_CODE);
        tvLogout.setTag(ACTION_LOGOUT);
        tvRegister.setTag(ACTION_REGISTER);
    }

    private void initViewListener() {
        tvAccountLogin.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        ivReturn.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        btnGetVerifyCode.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
    }

    /**
     * Takes the seconds left: 0 or less restores "获取验证码" and enables the button; for example 45
     * shows "45秒后重发" with the button disabled.
     */
    private void changeTimeView(int s) {
        if (btnGetVerifyCode == null) {
            return;
        }
        if (s <= 0) {
            btnGetVerifyCode.setText("获取验证码");
            btnGetVerifyCode.setEnabled(true);
        } else {
            btnGetVerifyCode.setText(s + "秒后重发");
            btnGetVerifyCode.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Views without a tag are ignored; any tag must be an Integer, or the cast below fails.
        if (v.getTag() == null) {
            return;
        }
        switch ((int) v.getTag()) {
            case ACTION_ACCOUNT_LOGIN:
                loginActivity.switchFragment("AccountFragment");
                break;
            case ACTION_PHONE_LOGIN:
                // Only the code length is checked here (it must be exactly 6); the phone text is
                // passed on as typed, with type 1 meaning phone-and-code login.
                if (mVerifyCodeView.getEditText().getText().length() != 6) {
                    Toast.toastInfo(getActivity(), "请输入6位短信验证码哦！");
                    return;
                }
                phoneNumber = etPhone.getEditText().getText().toString();
                HashMap<String, String> map = new HashMap<>();
                map.put("phoneNumber", phoneNumber);
                map.put("verifyCode", mVerifyCodeView.getEditText().getText().toString());
                loginActivity.startLogin(1, map);
                break;
            case ACTION_RETURN:
                // Removing the pending message stops a delayed token login from starting after the
                // user has cancelled.
                mHandler.removeMessages(LOGIN_BY_TOKEN);
                getActivity().onBackPressed();
                EvtelixSdkImplCallback.onLoginFinish(-1, "取消登录");
                break;
            case ACTION_CLOSE:
                mHandler.removeMessages(LOGIN_BY_TOKEN);
                getActivity().finish();
                EvtelixSdkImplCallback.onLoginFinish(-1, "取消登录");
                break;
            // Both codes open the privacy notice URL, falling back to a log entry when it is empty
            // or initBean is null.
            case ACTION_SERVER:
            case ACTION_PRIVATE:
                String privacyNoticeUrl = "";
                if (EvtelixSdkImpl.initBean != null) {
                    privacyNoticeUrl = EvtelixSdkImpl.initBean.privacyNoticeUrl;
                }
                if (!TextUtils.isEmpty(privacyNoticeUrl)) {
                    EvtelixWebWithOutX5FullActivity.start(getActivity(), privacyNoticeUrl, true);
                } else {
                    Logcat.e("跳转失败，游戏服务隐私链接为空");
                }
                break;
            case ACTION_LOGOUT:
                // The flag is set instead of removing the queued message, so the handler's check
                // drops the token login when the message arrives.
                isCancelLogin = true;
                getActivity().finish();
                EvtelixSdkImplCallback.logout(getActivity());
                break;
            case ACTION_REGISTER:
                loginActivity.switchFragment("RegisterFragment");
                break;
            case ACTION_FORGET:
                loginActivity.switchFragment("ForgetFragment");
                break;
            case ACTION_SEND_CODE:
                phoneNumber = etPhone.getEditText().getText().toString();
                // Requires exactly 11 characters; for example, a 10-digit entry shows a toast, and
                // no countdown or request starts.
                if (phoneNumber.length() != 11) {
                    Toast.toastInfo(getActivity(), "请输入11位手机号哦！");
                    return;
                }
                getVerificationCode();
                break;
        }
    }

    public void showAutoLoginView() {
        // All three conditions must hold for auto login: a stored session, a non-empty token, and
        // the static LoginActivity.isAutoLogin flag. The session is stored in
        // EvtelixSdkImpl.session so that the handler can read the token later.
        Session localSession = SessionUtils.getInstance().getLocalLastSession(getActivity());
        if (localSession != null && !TextUtils.isEmpty(localSession.getToken()) && LoginActivity.isAutoLogin) {
            String username = localSession.getUsername();
            tvAccount.setText("欢迎回来，" + username);
            EvtelixSdkImpl.session = localSession;
            Logcat.d("延迟" + DELAY_TIME / 1000 + "秒发起登录请求");
            mHandler.sendEmptyMessageDelayed(LOGIN_BY_TOKEN, DELAY_TIME);
        } else {
            loginPanel.setVisibility(View.VISIBLE);
            autoLoginPanel.setVisibility(View.GONE);
            if (!isAutoLogin) {
                loginActivity.switchFragment("AccountFragment");
            }
        }
    }

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that creates the
     * fragment; token login and countdown ticks both run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Must match the what value of 101 that getVerificationCode puts on countdown
            // messages; msg.obj carries the remaining seconds as a boxed Integer.
            final int MSG_SCHEDULE = 101;
            switch (msg.what) {
                case LOGIN_BY_TOKEN:
                    if (isCancelLogin) {
                        return;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    // Reads the token from the session stored by showAutoLoginView; login type 2
                    // means token login.
                    map.put("token", EvtelixSdkImpl.session.getToken());
                    loginActivity.startLogin(2, map);
                    break;
                case MSG_SCHEDULE:
                    changeTimeView((int) msg.obj);
                    break;
            }
        }
    };

    private void changeCheck() {
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name and returns it converted to
        // pixels for the current display.
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * 获取短信验证码
     */
    private void getVerificationCode() {
        // The countdown runs in a shared helper: a new countdown starts only when none is running;
        // otherwise, only the callback is replaced, so ticks from a running countdown reach this
        // fragment's handler.
        if (!TimeDownHelper.isRunning()) {
            TimeDownHelper.start(new TimeDownHelper.TimeCallback() {
                @Override
                public void onTime(int time) {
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
        // The request uses the phoneNumber field set by onClick; a toast is shown only for result
        // code 2000, and other codes produce no message.
        RequestEvtelix.getVerifyCode(getActivity(), phoneNumber, 0, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                if (result.code == 2000) {
                    Toast.toastInfo(getActivity(), "验证码已发送,请留意短信通知");
                }
            }
        });
    }
}
