/*
 * Shows the account registration screen inside LoginActivity. It inflates a layout by resource
 * name and builds a terms line whose two tappable spans open agreement pages. When the init
 * response asks for it, it also prefills a server-issued account and password. Clicks on the four
 * controls all go through one onClick that dispatches on integer tags set in initViewAction.
 * Registration validates the fields locally, fires an analytics event, then hands the account map
 * and the save-photo flag to EvtelixSdkImplCallback.
 */
package cn.evtelix.core.impl.login.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

import androidx.fragment.app.Fragment;

import cn.evtelix.core.entity.EventName;
import cn.evtelix.core.entity.ResultInfo;
import cn.evtelix.core.entity.api.init.InitBean;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.inter.IRequestCallback;
import cn.evtelix.core.nat.EvtelixWebWithOutX5FullActivity;
import cn.evtelix.core.nat.RequestEvtelix;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.EditTextUtils;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号注册
 *
 */
public class RegisterFragment extends Fragment implements View.OnClickListener{
    /**
     * Click actions stored as each view's tag; onClick switches on these values, so they must stay
     * distinct.
     */
    private static final int ACTION_RETURN = 1000;
    private static final int ACTION_CLOSE = 1001;
    private static final int ACTION_REGISTER = 1002;
    private static final int ACTION_SAVE_PHOTO = 1003;
    private ImageView ivReturn;
    private ImageView ivClose;
    private EventEditText etAccount;
    private EventEditText etPassWord;
    private Button btnRegister;
    private ImageView ivSavePhoto;
    private TextView tvServerText;
    /**
     * Both drawables are loaded once in initView and swapped by changeCheck; imageCheck is shown
     * first to match check starting as true.
     */
    private Drawable imageCheck;
    private Drawable imageUnCheck;
    // 保存图片勾选框是否选中
    private boolean check = true;
    /**
     * The inflated layout is kept across onCreateView calls, so a recreated view hierarchy reuses
     * it and initView, including any auto-register request, runs only on the first inflation.
     */
    private View view;
    /**
     * Reassigned from getActivity() on every onCreateView; the cast throws ClassCastException if
     * the host is not a LoginActivity. It is the context used to open the agreement pages.
     */
    private LoginActivity loginActivity ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        loginActivity = (LoginActivity) getActivity();
        if (this.view == null){
            // The layout and all ids below are looked up by name at runtime, so renaming a
            // resource breaks the lookup without any compile error.
            this.view = inflater.inflate(ResUtils.getResId(getActivity(),"hl_core_login_register","layout"), container, false);
            initView(view);
        }
        return view;
    }

    /**
     * 初始化控件
     * @param view
     */
    private void initView(View view) {
        ivReturn = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_return", "id"));
        ivClose = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_close", "id"));
        ivSavePhoto = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_iv_save_photo", "id"));

        etAccount = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_et_account", "id"));
        etPassWord = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_et_pwd", "id"));
        btnRegister = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_btn_register", "id"));

        etAccount.getEditText().setHint("请输入账号");
        etPassWord.getEditText().setHint("请输入密码");
        imageCheck = getResources().getDrawable(ResUtils.getResId(getActivity(), "hl_core_checked_img", "drawable"));
        imageUnCheck = getResources().getDrawable(ResUtils.getResId(getActivity(), "hl_core_check_img", "drawable"));

        // 获取服务条款与隐私
        tvServerText = view.findViewById(ResUtils.getResId(getActivity(), "hl_core_tv_server_text", "id"));
        // The span offsets below index into this exact string: 10..16 covers 《服务条款》 (indices 10 to
        // 15) and 17..23 covers 《隐私政策》 (17 to 22), so changing the text means updating them.
        SpannableStringBuilder style = new SpannableStringBuilder("登录/注册即视为同意《服务条款》与《隐私政策》");
        // 相关样式 1.个性颜色设置
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#7fbdd2"));
        //服务条款
        style.setSpan(colorSpan, 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // If initBean is still null, a tap does nothing and logs nothing; only an empty URL is
        // logged.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (EvtelixSdkImpl.initBean != null) {
                    String url = EvtelixSdkImpl.initBean.serviceAgreementUrl;
                    if(!TextUtils.isEmpty(url)){
                        EvtelixWebWithOutX5FullActivity.start(loginActivity, url, true);
                    }else{
                        Logcat.e("跳转失败，游戏服务隐私链接为空");
                    }
                }
            }
        }, 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//  设置点击
        //隐私政策
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#7fbdd2")), 17, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same flow as the service span but reads privacyNoticeUrl; the logged error text is the
        // same for both links.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (EvtelixSdkImpl.initBean != null) {
                    String url = EvtelixSdkImpl.initBean.privacyNoticeUrl;
                    if(!TextUtils.isEmpty(url)){
                        EvtelixWebWithOutX5FullActivity.start(loginActivity, url, true);
                    }else{
                        Logcat.e("跳转失败，游戏服务隐私链接为空");
                    }
                }
            }
        }, 17, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //  设置点击

        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        tvServerText.setMovementMethod(LinkMovementMethod.getInstance());
        tvServerText.setText(style);

        //默认勾选
        ivSavePhoto.setImageDrawable(imageCheck);

        // Auto-register runs only when the init response has an initRegister block with
        // auto_account equal to 1; any other value leaves the fields empty for manual entry.
        InitBean initBean = EvtelixSdkImpl.initBean;
        if(initBean != null && initBean.initRegister != null){
            if(initBean.initRegister.auto_account==1){
                autoRegister();
            }
        }
        initViewAction();
        initViewListener();
    }

    private void initViewAction() {
        ivReturn.setTag(ACTION_RETURN);
        ivClose.setTag(ACTION_CLOSE);
        btnRegister.setTag(ACTION_REGISTER);
        ivSavePhoto.setTag(ACTION_SAVE_PHOTO);
    }

    private void initViewListener() {
        ivReturn.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        ivSavePhoto.setOnClickListener(this);
    }

    /**
     *  自动注册模式
     */
    private void autoRegister() {
        // Asks the server for a generated account; on success the account and password from the
        // returned JSON are written into the two inputs.
        RequestEvtelix.getAccount(getActivity(),new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                Logcat.d(resultInfo.toString());
                // Needs code 0 and non-empty data, otherwise the server message is toasted.
                // getString throws when a key is absent, so a response with account but no
                // password fills only the account before the exception is caught.
                if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)){
                    try {
                        JSONObject jsonObject = new JSONObject(resultInfo.data);
                        etAccount.getEditText().setText(jsonObject.getString("account"));
                        etPassWord.getEditText().setText(jsonObject.getString("password"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.toastInfo(getActivity(),resultInfo.msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            // Tags are the Integer values from initViewAction, unboxed here; views without a tag
            // are ignored.
            int action = (int) v.getTag();
            switch (action) {
                case ACTION_RETURN:
                    getActivity().onBackPressed();
                    break;
                case ACTION_CLOSE:
                    // Finishing the activity and then reporting code -1 with a cancel message
                    // tells the SDK caller that login was abandoned.
                    getActivity().finish();
                    EvtelixSdkImplCallback.onLoginFinish(-1, "取消登录");
                    break;
                case ACTION_REGISTER:
                    {
                        // 开始注册请求
                        String editAccount = etAccount.getEditText().getText().toString();
                        String editPwd = etPassWord.getEditText().getText().toString();
                        Logcat.d("account : " + editAccount);
                        if (TextUtils.isEmpty(editAccount)){
                            Toast.toastInfo(getActivity(),"账号不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(editPwd)){
                            Toast.toastInfo(getActivity(),"密码不能为空");
                            return;
                        }
                        if (editAccount.length() < 6 || editAccount.length() > 20){
                            Toast.toastInfo(getActivity(),"请输入6-20个字符的账号");
                            return;
                        }
                        if (editPwd.length() < 6 || editPwd.length() > 20){
                            Toast.toastInfo(getActivity(),"请输入6-20个字符的密码");
                            return;
                        }
                        if (EditTextUtils.specialCharacters(editAccount)) {
                            Toast.toastInfo(getActivity(),"账号不能含有特殊字符哦！");
                            return;
                        }
                        if (EditTextUtils.specialCharacters(editPwd)) {
                            Toast.toastInfo(getActivity(),"密码不能含有特殊字符哦！");
                            return;
                        }
                        HashMap<String, String> registerMap = new HashMap<>();
                        registerMap.put("account", editAccount);
                        registerMap.put("password", editPwd);

                        //上报账号注册
                        RequestEvtelix.event(getContext(), EventName.REGISTER_LOGIN.getName(), registerMap.get("account"), new IRequestCallback() {
                            @Override
                            public void onResponse(ResultInfo resultInfo) {
                                if (resultInfo.code == 0){
                                    Logger.i(EventName.REGISTER_LOGIN.getName().concat(":上报成功"));
                                }
                            }
                        });

                        // check tells registration whether to also save the account image; the map
                        // carries the credentials already validated above.
                        EvtelixSdkImplCallback.registerUserByAccount(getActivity(),registerMap, check);
                    }
                    break;
                case ACTION_SAVE_PHOTO:
                    changeCheck();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 切换选中框点击事件
     */
    private void changeCheck() {
        // Flips the flag and the image together, so the visible state always matches what
        // registerUserByAccount will receive.
        if (check){
            check = false;
            ivSavePhoto.setImageDrawable(imageUnCheck);
        }else {
            check = true;
            ivSavePhoto.setImageDrawable(imageCheck);
        }
    }

}
