/*
 * Runs the screen that binds a phone number to an account (type 0) or unbinds it (type 1), using
 * an SMS code and, when needed, an account login first. initView wires the views once; onClick
 * reads each view's integer tag to send a code or submit. doBindPhone calls the server, logging in
 * with the typed account first if BackLoginInfo has no userId. Network callbacks and countdown
 * ticks post messages to mHandler, which updates the button and on success finishes the host
 * activity. Saved sessions fill the account fields and a drop-down list, and userLists is shared
 * by the fill, list-building and delete code.
 */
package cn.evtelix.core.impl.login.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.entity.ResultInfo;
import cn.evtelix.core.entity.Session;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.inter.IRequestCallback;
import cn.evtelix.core.nat.EvtelixWebWithOutX5FullActivity;
import cn.evtelix.core.nat.RequestEvtelix;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.core.ui.dialog.DialogHelper;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.core.utils.TimeDownHelper;
import cn.evtelix.support.EditTextUtils;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;
import cn.evtelix.support.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 绑定手机
 */
public class BindPhoneFragment extends Fragment implements View.OnClickListener {

    /**
     * Account and password inputs, prefilled from saved sessions; doBindPhone reads them only when
     * BackLoginInfo has no userId yet.
     */
    private EventEditText etAccount,etPassWord;
    private EventEditText etPhone;
    private ImageView ivClose;
    private ImageView ivReturn;
    /**
     * Holds the SMS code; onClick shows it once a code is requested, and setCode can fill it from
     * outside.
     */
    private EventEditText mVerifyCodeView;

    private View view;
    private TextView btnSendCode;
    private LayoutInflater layoutInflater;
    /**
     * Copied from mVerifyCodeView when the confirm button is tapped, and then sent by doBindPhone;
     * empty until then.
     */
    private String verifyCode = "";
    private TextView tvTipsBottom;
    private RelativeLayout rlAccountList;
    private ScrollView svAccountList;
    private LinearLayout llAccountList;

    /**
     * Stored as view tags and dispatched by the switch in onClick; ACTION_PHONE_INPUT is instead
     * checked in beforeTextChanged to spot the phone field.
     */
    private static final int ACTION_CLOSE = 1000;
    private static final int ACTION_SEND_CODE = 1001;
    private static final int ACTION_BIND = 1002;
    private static final int ACTION_PHONE_INPUT = 1003;
    /**
     * Message codes sent to mHandler when a bind or unbind request ends; 101 is a third, literal
     * code used for countdown ticks.
     */
    private static final int CODE_SUCCESS = 500;
    private static final int CODE_FAIL = 501;
    private LoginActivity loginActivity;
    private TextView tvServerText;
    /**
     * 0 绑定手机号
     * 1 解除绑定手机号
     */
    private int type;
    private Button btnConfirm;
    /**
     * Arrow icons for the collapsed and expanded account list, and eye icons for the visible and
     * hidden password states.
     */
    private Drawable drDown;
    private Drawable drUp;
    private Drawable drPwdShow;
    private Drawable drPwdHide;
    private TextView tvTitle;

    /**
     * Leaves type at 0, so this instance runs in bind mode.
     */
    public BindPhoneFragment() {
    }

    /**
     * type 0 binds a phone and type 1 unbinds it; this value picks labels, the code type and the
     * messages shown.
     */
    public BindPhoneFragment(int type) {
        this.type = type;
    }

    /**
     * Inflates the layout only on the first call and keeps it in view, so initView and the prefill
     * run once per fragment instance even if the view is asked for again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.layoutInflater = inflater;
        // The cast throws ClassCastException if the host activity is not a LoginActivity.
        loginActivity = (LoginActivity) getActivity();
        if(view == null) {
            view = inflater.inflate(ResUtils.getResId(getActivity(),"hl_core_bind_phone_dialog_tips","layout"),container,false);
            initView(view);
        }
        return view;
    }

    /**
     * 初始化view
     */
    private void initView(View view) {
        // Every resource is found by name through ResUtils rather than through R constants, so a
        // renamed layout id or drawable is only noticed at runtime.
        drDown = getActivity().getResources().getDrawable(ResUtils.getResId(getActivity(),"hl_core_button_down","drawable"));
        drUp = getActivity().getResources().getDrawable(ResUtils.getResId(getActivity(),"hl_core_button_up","drawable"));
        drPwdShow = getActivity().getResources().getDrawable(ResUtils.getResId(getActivity(),"hl_core_button_browse_fill","drawable"));
        drPwdHide = getActivity().getResources().getDrawable(ResUtils.getResId(getActivity(),"hl_core_button_browse","drawable"));
        tvTipsBottom = view.findViewById(ResUtils.getResId(getActivity(),"hl_core_tv_tips_bottom","id"));
        etPhone = view.findViewById(ResUtils.getResId(getActivity(),"hl_core_et_phone","id"));
        btnConfirm = view.findViewById(ResUtils.getResId(getActivity(),"hl_core_btn_confirm","id"));
        btnSendCode = view.findViewById(ResUtils.getResId(getActivity(),"hl_core_btn_get_code","id"));
        tvTitle = view.findViewById(ResUtils.getResId(getActivity(),"hl_core_tv_bind_title","id"));
        mVerifyCodeView = view.findViewById(ResUtils.getResId(getActivity(),"hl_core_phone_code","id"));
        ivClose = view.findViewById(ResUtils.getResId(getActivity(),"hl_core_iv_close","id"));
        ivReturn = view.findViewById(ResUtils.getResId(getActivity(),"hl_core_iv_return","id"));
        etAccount = view.findViewById(ResUtils.getResId(getActivity(),"hl_core_et_account","id"));
        // The account field starts with the down arrow, matching the list being hidden.
        etAccount.getRightImageView().setImageDrawable(drDown);
        etAccount.getRightImageView().setContentDescription("账号列表");
        etPassWord = view.findViewById(ResUtils.getResId(getActivity(),"hl_core_et_pwd","id"));
        etPassWord.getRightImageView().setImageDrawable(drPwdHide);
        etPassWord.getRightImageView().setContentDescription("显示密码");
        // This exact flag combination is what showOrHidePwd compares against to decide whether the
        // password is hidden.
        etPassWord.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        etAccount.getEditText().setHint("请输入账号");
        etPassWord.getEditText().setHint("请输入密码");
        mVerifyCodeView.getEditText().setHint("请输入验证码");
        etPhone.getEditText().setHint("请输入手机号");
        tvServerText = view.findViewById(ResUtils.getResId(getActivity(),"hl_core_tv_server_text","id"));
        // Span ranges are character indexes into this string: 10 to 16 covers the first bracketed
        // title, from the opening bracket at index 10 to the closing one at 15, and 17 to 23
        // covers the second, from 17 to 22.
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder("登录/注册即视为同意《服务条款》与《隐私政策》");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#7fbdd2"));
        spannableBuilder.setSpan(colorSpan, 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // If initBean is null the tap does nothing; if its URL is empty only an error is
                // logged.
                if(EvtelixSdkImpl.initBean != null){

                    String url = EvtelixSdkImpl.initBean.serviceAgreementUrl;
                    if(!TextUtils.isEmpty(url)){
                        EvtelixWebWithOutX5FullActivity.start(getActivity(),url,true);
                    }else{
                        Logcat.e("跳转失败，游戏服务隐私链接为空");
                    }
                }
            }
        }, 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Colors and links the second bracketed title, which opens privacyNoticeUrl in the same
        // way as the first.
        spannableBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#7fbdd2")), 17, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                if(EvtelixSdkImpl.initBean != null){

                    String url = EvtelixSdkImpl.initBean.privacyNoticeUrl;
                    if(!TextUtils.isEmpty(url)){
                        EvtelixWebWithOutX5FullActivity.start(getActivity(),url,true);
                    }else{
                        Logcat.e("跳转失败，游戏服务隐私链接为空");
                    }
                }
            }
        }, 17, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what passes taps on to the ClickableSpans; without it the colored
        // titles would not react.
        tvServerText.setMovementMethod(LinkMovementMethod.getInstance());
        tvServerText.setText(spannableBuilder);
        svAccountList = view.findViewById(ResUtils.getResId(getActivity(),"hl_core_sv_account_list","id"));
        llAccountList = view.findViewById(ResUtils.getResId(getActivity(),"hl_core_ll_account_list","id"));
        rlAccountList = view.findViewById(ResUtils.getResId(getActivity(),"hl_core_account_list","id"));
        // The saved-account list starts hidden and is toggled by the arrow on the account field.
        rlAccountList.setVisibility(View.GONE);
        EditTextUtils.filterSpace(etPhone.getEditText());// 过滤空格
        EditTextUtils.setPhoneNumberFormat(etPhone.getEditText());// 设置手机号格式
        // In unbind mode the phone field is filled with the number already bound and locked, so
        // only that number can receive the code.
        if(type == 0){
            btnConfirm.setText("登录");
            tvTitle.setText("绑定手机");
        }else if(type == 1){
            btnConfirm.setText("解除绑定");
            tvTitle.setText("解绑手机");
            etPhone.getEditText().setText(BackLoginInfo.getInstance().phoneNumber);
            etPhone.getEditText().setEnabled(false);
        }
        // Close and return share ACTION_CLOSE, so both trigger the activity's back handling.
        ivClose.setTag(ACTION_CLOSE);
        btnConfirm.setTag(ACTION_BIND);
        ivReturn.setTag(ACTION_CLOSE);
        btnSendCode.setTag(ACTION_SEND_CODE);
        etPhone.getEditText().setTag(ACTION_PHONE_INPUT);
        setAction();

        // Prefills with the first saved session.
        autoFillUserInfo(0);
    }

    /**
     * 用于接收验证码
     * @param code
     */
    public void setCode(String code){
        // Guards calls made before onCreateView, when the field has not been found yet.
        if(mVerifyCodeView != null){
            mVerifyCodeView.getEditText().setText(code);
        }
    }

    /**
     * One listener object serves all three EventEditTexts, and it tells them apart by the view
     * passed to each callback.
     */
    public void setAction(){
        ivClose.setOnClickListener(this);
        ivReturn.setOnClickListener(this);
        btnSendCode.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        etPhone.setEventEditTextListener(mEventEditTextListener);
        etPassWord.setEventEditTextListener(mEventEditTextListener);
        etAccount.setEventEditTextListener(mEventEditTextListener);
    }

    /**
     * Saved sessions, shared by autoFillUserInfo, initAccountList and AccountDeleteClick, which
     * removes entries from it.
     */
    private ArrayList<Session> userLists;
    /**
     * 自动填充用户名和密码
     */
    private void autoFillUserInfo(int index) {
        // Reloads the sessions, copies the chosen one into the account and password fields, and
        // builds the list only when there is more than one entry.
        userLists = SessionUtils.getInstance().getLocalSessionLimit5(getActivity());
        if(userLists != null){
            Session session = userLists.get(index);
            if(session != null){
                etAccount.getEditText().setText(session.getUsername());
                etPassWord.getEditText().setText(session.getPassword());
            }
            // With one saved account there is nothing to switch to, so the arrow is hidden and no
            // list rows are built.
            if(userLists.size() > 1){
                initAccountList();
                etAccount.getRightImageView().setVisibility(View.VISIBLE);
            }else{
                etAccount.getRightImageView().setVisibility(View.GONE);
            }
        }else{
            etAccount.getRightImageView().setVisibility(View.GONE);
        }
    }

    /**
     * Handles typing and right-icon taps for the phone, password and account fields.
     */
    private EventEditText.EventEditTextListener mEventEditTextListener = new EventEditText.EventEditTextListener() {

        @Override
        public void beforeTextChanged(View view, CharSequence s, int start, int count, int after) {
            // A view with no tag is skipped here, since the int cast below would fail on null.
            if(view.getTag() == null){
                return;
            }
            // s is the text before the change, so the toast fires while editing text that is
            // already longer than 11 characters.
            if((int)view.getTag() == ACTION_PHONE_INPUT){
                if (s.toString().length() > 11) {
                    Toast.toastInfo(getContext(),"请输入限11位手机号哦！");
                }
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }

        @Override
        public void afterTextChanged(View view, Editable s) {
        }

        @Override
        public void onTextChanged(View view, CharSequence s, int start,
                                  int before, int count) {
        }

        @Override
        public void onViewClick(View view) {
            // Taps on the account arrow toggle the saved list, and taps on the password icon
            // toggle visibility.
            if(view == etAccount.getRightImageView()){
                changeAccountList();
            }
            if(view == etPassWord.getRightImageView()){
                showOrHidePwd();
            }
        }
    };

    /**
     * 展开隐藏账号列表
     */
    private void changeAccountList() {
        // Uses the list's visibility as the only state, swapping the arrow so it points up while
        // the list is open.
        if(rlAccountList.getVisibility() == View.GONE){
            etAccount.getRightImageView().setImageDrawable(drUp);
            rlAccountList.setVisibility(View.VISIBLE);
        }else{
            etAccount.getRightImageView().setImageDrawable(drDown);
            rlAccountList.setVisibility(View.GONE);
        }
    }

    /**
     * 设置密码状态
     */
    private void showOrHidePwd() {

        // Switches between a plain text field and a masked password field, updating the eye icon
        // to match.
        if(etPassWord.getEditText().getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)){
            etPassWord.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
            etPassWord.getRightImageView().setImageDrawable(drPwdShow);
        }else{
            etPassWord.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            etPassWord.getRightImageView().setImageDrawable(drPwdHide);
        }
    }

    /**
     * Rebuilds every row of the saved-account list from userLists; it is called again after a
     * delete, so it clears the old rows first.
     */
    private void initAccountList(){
        llAccountList.removeAllViews();
        // Row height in pixels; 120 is used unless the account field has a fixed height of its
        // own.
        int eachHeight = 120;

        if(etAccount != null){
            if(etAccount.getLayoutParams() != null){
                // MATCH_PARENT and 0 give no usable pixel height, so in those cases the default is
                // kept.
                if(etAccount.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT && etAccount.getLayoutParams().height != 0) {
                    eachHeight = etAccount.getLayoutParams().height;
                }
            }
        }
        // The scroll view is sized to fit all rows, e.g. 3 sessions at 120 px give 360 px.
        int totalHeight = 0;
        if(userLists != null && userLists.size() > 0){
            totalHeight = userLists.size() * eachHeight;
        }

        for(int i= 0;i<userLists.size();i++){
            Session session = userLists.get(i);
            //分割线
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
            View line = new View(getActivity());
            line.setLayoutParams(lineParams);
            line.setBackgroundColor(Color.parseColor("#FFFFFF"));
            // Each row is preceded by a 1 px white divider; inserting at childCount - 1 places new
            // views before the current last child, and index -1 on an empty layout appends.
            llAccountList.addView(line,llAccountList.getChildCount()-1);

            View view = layoutInflater.inflate(ResUtils.getResId(getActivity(),"hl_core_switch_account_item","layout"), null);
            TextView tvAccountName = view.findViewById(ResUtils.getResId(getActivity(),"hl_core_tv_account_name","id"));
            ImageView ivListItemClose = view.findViewById(ResUtils.getResId(getActivity(),"hl_core_iv_account_delete","id"));

            // A missing username shows as an empty row instead of passing null to setText.
            String account = session.getUsername();
            if(TextUtils.isEmpty(account)){
                account = "";
            }
            tvAccountName.setText(account);

            ivListItemClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llAccountList.addView(view);
                }
            });
            // Tapping the row selects that session, and its delete icon asks for confirmation
            // before removing it.
            view.setOnClickListener(new AccountItemClick(session,i));
            ivListItemClose.setOnClickListener(new AccountDeleteClick(session));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, eachHeight);
            view.setLayoutParams(layoutParams);
            llAccountList.addView(view,llAccountList.getChildCount()-1);
        }
        // Gives the scroll view the computed total height, replacing its earlier layout params.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, totalHeight);
        svAccountList.setLayoutParams(params);
    }

    /**
     * 删除账号点击
     */
    class AccountDeleteClick implements View.OnClickListener {
        public Session session;
        public Dialog dialog;
        /**
         * The confirmation dialog is built when the row is built, so each row holds its own dialog
         * bound to its session.
         */
        public AccountDeleteClick(Session session){
            this.session = session;
            dialog = DialogHelper.newTipsDialog(getActivity(), "确认删除此账号？", "确认删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    // Deletes the stored credentials on a worker thread so the UI thread does not
                    // wait on storage.
                    ThreadManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            SessionUtils.getInstance().deleteUserInfo(getContext(),session.getUsername());
                        }
                    });
                    // Updates the in-memory list and redraws right away without waiting for the
                    // background delete to finish.
                    userLists.remove(session);
                    initAccountList();
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Only opens the dialog; the delete itself happens in the dialog's confirm listener.
            dialog.show();
        }
    }
    /**
     * 选择账号点击
     */
    class AccountItemClick implements View.OnClickListener {
        Session session;
        int position;
        /**
         * Keeps the row's session; tapping the row copies its username and password into the
         * fields and closes the list.
         */
        public AccountItemClick(Session session,int position){
            this.session = session;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            // Resets the arrow to the closed state, since the list is hidden next.
            etAccount.getRightImageView().setImageDrawable(drDown);
            hideAccountList();
            etAccount.getEditText().setText(session.getUsername());
            etPassWord.getEditText().setText(session.getPassword());
        }
    }

    /**
     * Returns true only if it actually closed an open list, so a caller can tell whether the event
     * was handled.
     */
    public boolean hideAccountList(){
        if(rlAccountList.getVisibility() == View.VISIBLE){
            rlAccountList.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // If a countdown is already running, only the callback is replaced so the ticks drive this
        // button, rather than starting a second timer; the countdown starts before the server has
        // replied.
        if (!TimeDownHelper.isRunning()) {
            TimeDownHelper.start(new TimeDownHelper.TimeCallback() {
                @Override
                public void onTime(int remainTime) {
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = remainTime;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            TimeDownHelper.resetCallback(new TimeDownHelper.TimeCallback() {
                @Override
                public void onTime(int remainTime) {
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = remainTime;
                    mHandler.sendMessage(msg);
                }
            });
        }
        // The server takes code type 1 for binding and 2 for unbinding.
        int codeType = 1;
        if(type == 1){
            codeType = 2;
        }
        RequestEvtelix.getVerifyCode(getActivity(), etPhone.getEditText().getText().toString(), codeType, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                // Code 0 means the SMS was sent; either way the tip shows the number with its
                // middle digits masked by dealPhoneNumber.
                if (resultInfo.code == 0) {
                    tvTipsBottom.setText(Html.fromHtml("验证码已发送至 " + "+86" + " " + "<font color='#547797'>"
                            + dealPhoneNumber(etPhone.getEditText().getText().toString()) + "</font>"));
                    Toast.toastInfo(getActivity(), "验证码已发送,请留意短信通知");
                } else {
                    tvTipsBottom.setText(Html.fromHtml("验证码发送失败 " + "+86" + " " + "<font color='#547797'>"
                            + dealPhoneNumber(etPhone.getEditText().getText().toString()) + "</font>"));
                    Toast.toastInfo(getActivity(), TextUtils.isEmpty(resultInfo.msg) ? "" : resultInfo.msg);
                }
            }
        });
    }

    /**
     * Disables the confirm button, checks input, then binds or unbinds; each exit path either
     * re-enables the button or hands off to mHandler, which restores it.
     */
    private void doBindPhone(){
        if(type == 1){
            btnConfirm.setText("正在解绑..");
        }
        // Blocks repeat taps while the request runs.
        btnConfirm.setEnabled(false);
        String phone = etPhone.getEditText().getText().toString();
        // Without a userId the typed account must first be verified by logging in; otherwise the
        // bind request goes straight out with the stored userId.
        if(TextUtils.isEmpty(BackLoginInfo.getInstance().userId)){
            String account = etAccount.getEditText().getText().toString();
            String password = etPassWord.getEditText().getText().toString();
            if(TextUtils.isEmpty(account)){
                Toast.toastInfo(getActivity(),"账号不能为空哦！");
                btnConfirm.setEnabled(true);
                return;
            }
            if(TextUtils.isEmpty(password)){
                Toast.toastInfo(getActivity(),"密码不能为空哦！");
                btnConfirm.setEnabled(true);
                return;
            }
            // Each failed check re-enables the button before returning, since it was disabled at
            // the start of this method.
            if(EditTextUtils.specialCharacters(account)){
                Toast.toastInfo(getActivity(),"账号不能含有特殊字符哦！");
                btnConfirm.setEnabled(true);
                return;
            }
            if(EditTextUtils.specialCharacters(password)){
                Toast.toastInfo(getActivity(),"密码不能含有特殊字符哦！");
                btnConfirm.setEnabled(true);
                return;
            }
            final String finalAccount = account;
            final String finalPassword = password;
            HashMap<String,String> params = new HashMap<>();
            params.put("account",account);
            params.put("password",password);
            // A successful login must return data holding user_id, token, is_bind and
            // phone_number; a missing key makes getString or getInt throw, which the catch below
            // reports as a login error.
            RequestEvtelix.verifyUserLogin(getContext(), 0, params, new IRequestCallback() {
                @Override
                public void onResponse(ResultInfo resultInfo) {
                    if(resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                        try{
                            JSONObject jsonObject = new JSONObject(resultInfo.data);

                            // The login result is stored in BackLoginInfo before the bind request,
                            // so these values stay set even if the bind then fails.
                            BackLoginInfo.getInstance().userId = jsonObject.getString("user_id");
                            BackLoginInfo.getInstance().token = jsonObject.getString("token");
                            BackLoginInfo.getInstance().isBind = jsonObject.getInt("is_bind");
                            BackLoginInfo.getInstance().phoneNumber = jsonObject.getString("phone_number");

                            // Chained inside the login callback so the bind request uses the
                            // user_id that the login has just returned.
                            RequestEvtelix.bindPhone(getActivity(), type,jsonObject.getString("user_id"), phone, verifyCode, new IRequestCallback() {
                                @Override
                                public void onResponse(ResultInfo resultInfo) {
                                    if(resultInfo.code == 0){
                                        if(type == 0){
                                            BackLoginInfo.getInstance().phoneNumber = phone;
                                            BackLoginInfo.getInstance().isBind = 1;
                                            Toast.toastInfo(getActivity(),"绑定手机成功");
                                        }else if(type == 1){
                                            BackLoginInfo.getInstance().phoneNumber = "";
                                            BackLoginInfo.getInstance().isBind = 0;
                                            Toast.toastInfo(getActivity(),"解除绑定手机成功");
                                        }
                                        // After binding, the typed credentials and token are saved
                                        // as the current session and stored locally, so the
                                        // account shows up in the saved list.
                                        try {
                                            if(EvtelixSdkImpl.session == null){
                                                EvtelixSdkImpl.session = new Session();
                                            }
                                            EvtelixSdkImpl.session.setUserId(BackLoginInfo.getInstance().userId);
                                            BackLoginInfo.getInstance().account = finalAccount;
                                            EvtelixSdkImpl.session.setUsername(finalAccount);
                                            EvtelixSdkImpl.session.setPassword(finalPassword);
                                            EvtelixSdkImpl.session.setToken(BackLoginInfo.getInstance().token);
                                            Logcat.d(EvtelixSdkImpl.session.toString());
                                            SessionUtils.getInstance().saveSession(getContext(),EvtelixSdkImpl.session);
                                            // Reports a successful login with the data from
                                            // BackLoginInfo, then asks mHandler to close the
                                            // screen.
                                            EvtelixSdkImplCallback.onLoginFinish(0,BackLoginInfo.getInstance().getBackCpInfo());
                                            EvtelixSdkImpl.isLoginSuccess = true;
                                            mHandler.sendEmptyMessage(CODE_SUCCESS);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                            EvtelixSdkImplCallback.onLoginFinish(-1,"登陆数据异常，请重试");
                                        }
                                    }else{
                                        if(!TextUtils.isEmpty(resultInfo.msg)){
                                            Toast.toastInfo(getActivity(),resultInfo.msg);
                                        }else if(type == 0){
                                            Toast.toastInfo(getActivity(),"绑定手机失败");
                                        }else if(type == 1){
                                            Toast.toastInfo(getActivity(),"解除绑定手机失败");
                                        }
                                        // The failure toast prefers the server's message and falls
                                        // back to a generic text for the current mode.
                                        mHandler.sendEmptyMessage(CODE_FAIL);
                                    }
                                }
                            });

                        }catch (Exception e){
                            // Any parse error or exception from the bind call re-enables the
                            // button and reports login failure with code -1.
                            e.printStackTrace();
                            btnConfirm.setEnabled(true);
                            EvtelixSdkImplCallback.onLoginFinish(-1,"登陆数据异常，请重试");
                        }
                    }else{
                        btnConfirm.setEnabled(true);
                        EvtelixSdkImplCallback.onLoginFinish(-1,resultInfo.msg);
                    }
                }
            });

        }else{
            // Already logged in: only the bind or unbind request is needed, and the result goes to
            // mHandler in the same way.
            RequestEvtelix.bindPhone(getActivity(),type,BackLoginInfo.getInstance().userId, phone,verifyCode,new IRequestCallback() {
                @Override
                public void onResponse(ResultInfo resultInfo) {
                    if(resultInfo.code == 0){
                        if(type == 0){
                            BackLoginInfo.getInstance().phoneNumber = phone;
                            BackLoginInfo.getInstance().isBind = 1;
                            Toast.toastInfo(getActivity(),"绑定手机成功");
                        }else if(type == 1){
                            BackLoginInfo.getInstance().phoneNumber = "";
                            BackLoginInfo.getInstance().isBind = 0;
                            Toast.toastInfo(getActivity(),"解除绑定手机成功");
                        }
                        mHandler.sendEmptyMessage(CODE_SUCCESS);
                    }else{
                        if(!TextUtils.isEmpty(resultInfo.msg)){
                            Toast.toastInfo(getActivity(),resultInfo.msg);
                        }else if(type == 0){
                            Toast.toastInfo(getActivity(),"绑定手机失败");
                        }else if(type == 1){
                            Toast.toastInfo(getActivity(),"解除绑定手机失败");
                        }
                        mHandler.sendEmptyMessage(CODE_FAIL);
                    }
                }
            });
        }
    }

    /**
     * Runs UI updates for request results and countdown ticks; the no-argument Handler uses the
     * looper of the thread that creates this fragment.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int time = 0;
            switch (msg.what) {
                case CODE_SUCCESS:
                    if(type == 0){
                        btnConfirm.setText("登录");
                    }else if(type == 1){
                        btnConfirm.setText("解除绑定");
                    }
                    btnConfirm.setEnabled(true);
                    // Returns RESULT_OK with the account name under "name" and closes the host
                    // activity; on the direct path the name is whatever BackLoginInfo already
                    // held.
                    Intent intent = new Intent();
                    intent.putExtra("name",BackLoginInfo.getInstance().account);
                    getActivity().setResult(Activity.RESULT_OK,intent);
                    getActivity().finish();
                    break;
                case CODE_FAIL:
                    if(type == 0){
                        btnConfirm.setText("登录");
                    }else if(type == 1){
                        btnConfirm.setText("解除绑定");
                    }
                    btnConfirm.setEnabled(true);
                    break;
                // Countdown ticks carry the remaining seconds as a boxed Integer in obj.
                case 101:
                    time = (int) msg.obj;
                    changeTimeView(time);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * At 0 seconds or less the button reads "get code" again and is enabled; otherwise it shows
     * e.g. "59秒后重发" and stays disabled.
     */
    private void changeTimeView(int time) {
        if(btnSendCode == null){
            return;
        }
        if (time <= 0) {
            btnSendCode.setText("获取验证码");
            btnSendCode.setEnabled(true);
        } else {
            btnSendCode.setText(time + "秒后重发");
            btnSendCode.setEnabled(false);
        }
    }

    /**
     * 显示关闭按钮
     */
    public void showClose(){
        // ivClose is only assigned in initView, so this and the two methods below need the view to
        // exist first.
        ivClose.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏关闭按钮
     */
    public void hideClose(){
        ivClose.setVisibility(View.GONE);
    }

    /**
     * 设置点击监听
     * @param onClickListener
     */
    public void setCloseClickListener(View.OnClickListener onClickListener){
        // Replaces this fragment as the close icon's listener, so the icon no longer takes the
        // ACTION_CLOSE branch in onClick.
        ivClose.setOnClickListener(onClickListener);
    }


    @Override
    public void onClick(View v) {
        // Each view registered with this listener has an Integer tag set in initView, which the
        // switch below unboxes.
        if(v == null){
            return;
        }
        switch ((int)v.getTag()){
            case ACTION_CLOSE:
                getActivity().onBackPressed();
                break;
            case ACTION_SEND_CODE:
                // The phone text must be exactly 11 characters before a code is sent.
                if (etPhone.getEditText().getText().toString().length() != 11){
                    Toast.toastInfo(getActivity(),"请输入11位手机号哦！");
                    return;
                }
                mVerifyCodeView.setVisibility(View.VISIBLE);
                tvTipsBottom.setVisibility(View.VISIBLE);
                // Shows the full, unmasked number right away; the request callback later replaces
                // this with a masked version.
                tvTipsBottom.setText(Html.fromHtml("验证码已发送至 " + "+86" + " " + "<font color='#547797'>"
                        + etPhone.getEditText().getText().toString() + "</font>"));
                getVerificationCode();
                break;
            case ACTION_BIND:
                // Saved to the field so doBindPhone sends the same code that passed this
                // 6-character check.
                verifyCode = mVerifyCodeView.getEditText().getText().toString();
                if (verifyCode.length() != 6){
                    Toast.toastInfo(getActivity(),"请输入6位短信验证码哦！");
                    return;
                }
                if (etPhone.getEditText().getText().toString().length() != 11){
                    Toast.toastInfo(getActivity(),"请输入11位手机号哦！");
                    return;
                }
                doBindPhone();
                break;
            default:
                break;
        }
    }

    /**
     * 处理手机号
     */
    public static String dealPhoneNumber(String number){
        // Masks the middle four of each run of eleven digits, e.g. "12345678901" becomes
        // "123****8901"; text that has no such run is returned unchanged.
        return number.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }
}
