/*
 * Account-and-password login screen hosted by LoginActivity: it fills the inputs from locally
 * saved sessions, offers a drop-down of saved accounts, and hands a validated account/password map
 * to the activity to log in. The view is inflated once and cached, and initView wires it in a
 * fixed order: each clickable view gets an integer tag, then the listeners are attached, then
 * saved data is loaded. Every plain click goes through onClick, which switches on that tag. The
 * saved-session list in userLists is shared by autofill, the drop-down builder and the delete
 * dialog, which removes entries and rebuilds the drop-down.
 */
package cn.evtelix.core.impl.login.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.evtelix.core.entity.Session;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.nat.EvtelixWebWithOutX5FullActivity;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.core.ui.dialog.DialogHelper;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.support.EditTextUtils;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;
import cn.evtelix.support.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountFragment extends Fragment implements View.OnClickListener {
    /**
     * Cached root view: when the fragment's view is created again, the same inflated tree is
     * returned, so typed text and list state carry over and initView is not run twice.
     */
    private View view;
    private TextView tvServerText;
    private ImageView ivReturn, ivClose;
    private Button btnLogin;
    private EventEditText etAccount, etPassWord; // 输入框

    private ScrollView svAccountList;
    private LinearLayout llAccountList;
    private RelativeLayout rlAccountList;

    private TextView tvForgetPassWord, tvRegister, tvBindPhone;

    /**
     * Taken from getActivity() on each onCreateView; fragment switching, login start and
     * hideAccountList callers all go through this activity.
     */
    private LoginActivity loginActivity;

    private LayoutInflater layoutInflater;

    /**
     * Saved sessions loaded in autoFillUserInfo; initAccountList renders them and the delete
     * dialog removes entries from it before rebuilding.
     */
    private ArrayList<Session> userLists;

    private String account;
    private String password;

    private Drawable drDown, drUp, drPwdShow, drPwdHide;

    /**
     * Tag values stored on views by initViewAction and read back in onClick; each view's tag must
     * match a case below or the click falls to default and does nothing.
     */
    private static final int ACTION_RETURN = 1000; // 返回按钮
    private static final int ACTION_CLOSE = 1001; // 关闭按钮
    private static final int ACTION_SWITCH_OTHER = 1002; // 使用其它方式登录
    private static final int ACTION_LOGIN = 1003; // 登录
    private static final int ACTION_REGISTER = 1004; // 注册
    private static final int ACTION_FORGET = 1005; // 忘记密码
    private static final int ACTION_SHOW_LIST = 1006; // 显示account_list
    private static final int ACTION_USER_INPUT = 1007;
    private static final int ACTION_PWD_INPUT = 1008;
    private static final int ACTION_BIND_PHONE = 1010; // 绑定手机

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        layoutInflater = inflater;
        // Cast throws ClassCastException if this fragment is hosted by any activity other than
        // LoginActivity.
        loginActivity = (LoginActivity) getActivity();
        if (view == null) {
            view = inflater.inflate(ResUtils.getResId(getActivity(), "hl_core_login_account", "layout"), container, false);
            initView(view);
        }
        return view;
    }

    private void initView(View view) {
        ivReturn = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_return", "id"));
        ivClose = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_close", "id"));

        // Arrow and eye icons are loaded before the inputs are set up, because the account and
        // password fields take drDown and drPwdHide as their starting icons.
        drDown = getActivity().getResources().getDrawable(ResUtils.getResId(getActivity(), "hl_core_button_down", "drawable"));
        drUp = getActivity().getResources().getDrawable(ResUtils.getResId(getActivity(), "hl_core_button_up", "drawable"));
        drPwdShow = getActivity().getResources().getDrawable(ResUtils.getResId(getActivity(), "hl_core_button_browse_fill", "drawable"));
        drPwdHide = getActivity().getResources().getDrawable(ResUtils.getResId(getActivity(), "hl_core_button_browse", "drawable"));

        tvServerText = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_tv_server_text", "id"));
        tvBindPhone = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_bind_phone", "id"));
        SpannableStringBuilder style = new SpannableStringBuilder("登录/注册即视为同意《服务条款》与《隐私政策》");
        final ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#7fbdd2"));
        // Offsets index the UTF-16 string: characters 10 to 15 are 《服务条款》 (end 16 is exclusive)
        // and 17 to 22 are 《隐私政策》, so any change to the text needs these numbers changed too.
        style.setSpan(blueSpan, 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan fwtkSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Uses the service-agreement URL from the SDK init data; if init data is missing
                // the tap does nothing, and if the URL is empty only an error is logged.
                if (EvtelixSdkImpl.initBean != null) {
                    String serviceAgreementUrl = EvtelixSdkImpl.initBean.serviceAgreementUrl;
                    if (!TextUtils.isEmpty(serviceAgreementUrl)) {
                        EvtelixWebWithOutX5FullActivity.start(getActivity(), serviceAgreementUrl, true);
                    } else {
                        Logcat.e("跳转失败，游戏服务隐私链接为空");
                    }
                }
            }
        };
        style.setSpan(fwtkSpan, 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#7fbdd2")), 17, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan yszcSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (EvtelixSdkImpl.initBean != null) {
                    String privacyNoticeUrl = EvtelixSdkImpl.initBean.privacyNoticeUrl;
                    if (!TextUtils.isEmpty(privacyNoticeUrl)) {
                        EvtelixWebWithOutX5FullActivity.start(getActivity(), privacyNoticeUrl, true);
                    } else {
                        Logcat.e("跳转失败，游戏服务隐私链接为空");
                    }
                }
            }
        };
        style.setSpan(yszcSpan, 17, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        tvServerText.setMovementMethod(LinkMovementMethod.getInstance());
        tvServerText.setText(style);

        btnLogin = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_login", "id"));

        etAccount = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_et_account", "id"));
        etAccount.getRightImageView().setImageDrawable(drDown);
        etAccount.getRightImageView().setContentDescription("账号列表");
        etAccount.getEditText().setHint("请输入账号");
        etPassWord = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_et_pwd", "id"));
        etPassWord.getRightImageView().setImageDrawable(drPwdHide);
        etPassWord.getRightImageView().setContentDescription("显示密码");
        etPassWord.getEditText().setHint("请输入密码");
        // Password starts hidden; showOrHidePwd compares against this exact flag combination, so
        // the two must stay the same.
        etPassWord.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        tvForgetPassWord = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_account_tv_find_pwd", "id"));
        tvRegister = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_account_tv_register", "id"));

        svAccountList = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_sv_account_list", "id"));

        llAccountList = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_ll_account_list", "id"));
        rlAccountList = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_account_list", "id"));
        // Drop-down starts hidden; changeAccountList and hideAccountList switch it between GONE
        // and VISIBLE.
        rlAccountList.setVisibility(View.GONE);
        // Order matters: tags and listeners are in place before autofill, and autofill builds the
        // drop-down rows.
        initViewAction();
        initViewListener();
        autoFillUserInfo();
    }

    /**
     * 设置控件对应的事件标签
     */
    private void initViewAction() {
        ivReturn.setTag(ACTION_RETURN);
        ivClose.setTag(ACTION_CLOSE);
        btnLogin.setTag(ACTION_LOGIN);
        tvForgetPassWord.setTag(ACTION_FORGET);
        tvRegister.setTag(ACTION_REGISTER);
        tvBindPhone.setTag(ACTION_BIND_PHONE);
        // The inner edit texts get tags too, but no onClick case handles 1007 or 1008, so they
        // reach default.
        etAccount.getEditText().setTag(ACTION_USER_INPUT);
        etPassWord.getEditText().setTag(ACTION_PWD_INPUT);
    }

    /**
     * 编辑输入框监听
     */
    private EventEditText.EventEditTextListener mEventEditTextListener = new EventEditText.EventEditTextListener() {
        @Override
        public void onTextChanged(View v, CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(View v, CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(View v, Editable s) {

        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

        }

        // Only the right-side icons of the two inputs react: the account arrow opens or closes the
        // saved-account list and the password eye shows or hides the text.
        @Override
        public void onViewClick(View v) {
            if (v == etAccount.getRightImageView()) {
                changeAccountList();
            }
            if (v == etPassWord.getRightImageView()) {
                showOrHidePwd();
            }
        }
    };

    /**
     * 设置点击等事件监听
     */
    private void initViewListener() {
        ivReturn.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvForgetPassWord.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvBindPhone.setOnClickListener(this);
        etAccount.setEventEditTextListener(mEventEditTextListener);
        etPassWord.setEventEditTextListener(mEventEditTextListener);
    }

    /**
     * 用本地保存的最近账号自动填充输入框
     */
    private void autoFillUserInfo() {
        // The most recent saved session is first in this list: its username and password prefill
        // the inputs.
        userLists = SessionUtils.getInstance().getLocalSessionLimit5(getActivity());
        if (userLists != null) {
            Session info = userLists.get(0);
            if (info != null) {
                etAccount.getEditText().setText(info.getUsername());
                etPassWord.getEditText().setText(info.getPassword());
            }
            // The drop-down arrow is shown only when more than one account is saved, since a
            // single account is already in the fields.
            if (userLists.size() > 1) {
                initAccountList(); // 先加载账号列表
                etAccount.getRightImageView().setVisibility(View.VISIBLE);
            } else {
                etAccount.getRightImageView().setVisibility(View.GONE);
            }
        } else {
            etAccount.getRightImageView().setVisibility(View.GONE);
        }
    }

    /**
     * 展示或隐藏账号列表
     */
    private void changeAccountList() {
        // The arrow icon follows the list: drUp while the list is shown, drDown when hidden.
        if (rlAccountList.getVisibility() == View.GONE) {
            etAccount.getRightImageView().setImageDrawable(drUp);
            rlAccountList.setVisibility(View.VISIBLE);
        } else {
            etAccount.getRightImageView().setImageDrawable(drDown);
            rlAccountList.setVisibility(View.GONE);
        }
    }

    /**
     * 切换密码隐藏和显示
     */
    private void showOrHidePwd() {
        // Exact comparison with the password flags: any other input type is treated as visible, so
        // the next tap hides it again.
        if (etPassWord.getEditText().getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            etPassWord.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
            etPassWord.getRightImageView().setImageDrawable(drPwdShow);
        } else {
            etPassWord.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etPassWord.getRightImageView().setImageDrawable(drPwdHide);
        }
    }


    /**
     * 加载账号历史列表
     */
    private void initAccountList() {
        // Clears old rows so a rebuild after a deletion does not add duplicates.
        llAccountList.removeAllViews();
        // Row height defaults to 120 px and is replaced by the account input's own height only
        // when that height is a fixed value, that is neither MATCH_PARENT nor 0.
        int singleheight = 120;
        if ((etAccount != null && etAccount.getLayoutParams() != null) && (etAccount.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT && etAccount.getLayoutParams().height != 0)) {
            singleheight = etAccount.getLayoutParams().height;
        }
        int totalHeight = 0;
        if (userLists != null && userLists.size() > 0) {
            // The scroll area is sized to fit every row, e.g. 3 saved sessions at 120 px give 360
            // px.
            totalHeight = singleheight * userLists.size();
        }
        for (int i = 0; i < userLists.size(); i++) {
            Session sessionInfo = userLists.get(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
            View lineView = new View(getActivity());   //先添加一条分隔线，再添加账号条目
            lineView.setLayoutParams(params);
            lineView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            // Index childCount - 1 puts the new child in front of the current last child; on the
            // empty layout that index is -1, which ViewGroup treats as append.
            llAccountList.addView(lineView, llAccountList.getChildCount() - 1);
            final View view = layoutInflater.inflate(ResUtils.getResId(getActivity(), "hl_core_switch_account_item", "layout"), null);
            TextView name = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_tv_account_name", "id")); // 账号列表 昵称
            ImageView delete = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_account_delete", "id"));
            String userName = sessionInfo.getUsername();
            // Rows for sessions with no username show an empty label instead of null.
            if (TextUtils.isEmpty(userName)) {
                userName = "";
            }
            name.setText(userName);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llAccountList.addView(view);
                }
            });
            view.setOnClickListener(new AccountItemClick(sessionInfo));
            // setOnClickListener keeps only the last listener, so this delete handler is the one
            // in effect for the icon.
            delete.setOnClickListener(new AccountDeleteClick(sessionInfo));
            view.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, singleheight));
            llAccountList.addView(view, llAccountList.getChildCount() - 1);
        }
        // Applying the total height to the scroll view makes the drop-down exactly as tall as its
        // rows.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, totalHeight);
        svAccountList.setLayoutParams(params);
    }

    /**
     * 点击隐藏账号列表
     *
     * @return 列表原先可见并已隐藏时返回 true
     */
    public boolean hideAccountList() {
        if (rlAccountList.getVisibility() == View.VISIBLE) {
            rlAccountList.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Views without a tag are ignored; the cast below unboxes the Integer stored by
        // initViewAction.
        if (v.getTag() == null) {
            return;
        }
        int action = (int) v.getTag();
        switch (action) {
            case ACTION_RETURN: // 返回
            case ACTION_SWITCH_OTHER: // 使用其它方式登录
                loginActivity.switchFragment("ChooseFragment", true);
                break;
            case ACTION_CLOSE: // 关闭按钮
                // Finishes the login activity and reports code -1 with the cancel message to the
                // SDK login callback.
                getActivity().finish();
                EvtelixSdkImplCallback.onLoginFinish(-1,"取消登录");
                break;
            case ACTION_LOGIN: // 普通登录
                // Values are stored in the fields at submission time, so they hold the last
                // attempted account and password.
                account = etAccount.getEditText().getText().toString();
                password = etPassWord.getEditText().getText().toString();

                // Checks run in this order and the first failure shows its toast and stops: empty
                // account, empty password, special characters in the account, then in the
                // password.
                if (TextUtils.isEmpty(account)) {
                    Toast.toastInfo(getActivity(), "账号不能为空哦！");
                    return;
                } else if (TextUtils.isEmpty(password)) {
                    Toast.toastInfo(getActivity(), "密码不能为空哦！");
                    return;
                } else if (EditTextUtils.specialCharacters(account)) {
                    Toast.toastInfo(getActivity(), "账号不能含有特殊字符哦！");
                    return;
                } else if (EditTextUtils.specialCharacters(password)) {
                    Toast.toastInfo(getActivity(), "密码不能含有特殊字符哦！");
                    return;
                }

                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("account", account);
                paramsMap.put("password", password);
                // The activity runs the login itself with the account and password map; this
                // fragment does not wait for the result.
                loginActivity.startLogin(0, paramsMap);
                break;
            case ACTION_REGISTER: // 注册
                loginActivity.switchFragment("RegisterFragment");
                break;
            case ACTION_FORGET: // 忘记密码
                loginActivity.switchFragment("ForgetFragment");
                break;
            case ACTION_BIND_PHONE: // 绑定手机号
                loginActivity.switchFragment("BindPhoneFragment");
                break;
            default:
                break;
        }
    }

    /**
     * 登录历史账号点击事件
     */
    class AccountItemClick implements View.OnClickListener {
        Session sessionInfo;

        public AccountItemClick(Session info) {
            this.sessionInfo = info;
        }

        @Override
        public void onClick(View view) {
            etAccount.getRightImageView().setImageDrawable(drDown);
            hideAccountList();
            etAccount.getEditText().setText(sessionInfo.getUsername());
            etPassWord.getEditText().setText(sessionInfo.getPassword());
        }
    }

    /**
     * 登录历史账号删除
     */
    class AccountDeleteClick implements View.OnClickListener {
        public Session session;
        public Dialog dialog;

        public AccountDeleteClick(Session session) {
            this.session = session;
            this.dialog = DialogHelper.newTipsDialog(getActivity(), "确认删除此账号？", "确认删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog field is read inside the callback, so it is set by the time the
                    // button is pressed.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // The stored record is deleted on a background thread, while the in-memory
                    // list and rows are updated right away on the UI thread without waiting for
                    // it.
                    ThreadManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            SessionUtils.getInstance().deleteUserInfo(getContext(), session.getUsername());
                        }
                    });
                    // Removes the same Session object that was bound to this row, then rebuilds
                    // the rows and the scroll height from the shorter list.
                    userLists.remove(session);
                    initAccountList();
                }
            });
        }

        @Override
        public void onClick(View view) {
            dialog.show();
        }
    }
}
