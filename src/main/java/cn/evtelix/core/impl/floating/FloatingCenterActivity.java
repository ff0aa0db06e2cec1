/*
 * Shows the floating user-center screen. It inflates a layout and finds its views by resource
 * name, then fills in the last local session's account and uid, the bind-phone label from
 * BackLoginInfo.isBind, and a qq number parsed from the gm_info JSON in the init data. All
 * registered clicks go through one onClick, which switches on an integer tag. onCreate must run
 * initView before initViewAction and initViewListener, because those two tag and register the
 * views that initView found. Bind and unbind open LoginActivity with request code 2, and
 * onActivityResult refreshes the label on RESULT_OK, while touches outside a focused EditText hide
 * the soft keyboard.
 */
package cn.evtelix.core.impl.floating;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.entity.Session;
import cn.evtelix.core.entity.api.init.InitBean;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.support.JsonUtils;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;

import org.json.JSONObject;

public class FloatingCenterActivity extends Activity implements View.OnClickListener {

    /**
     * Tag values stored on the clickable views by initViewAction and read back in onClick; each
     * must be distinct so the switch can tell the views apart.
     */
    private static final int ACTION_BACK = 1000;
    private static final int ACTION_ACCOUNT = 1001;
    private static final int ACTION_PWD = 1002;
    private static final int ACTION_BIND_PHONE = 1003;
    private static final int ACTION_KEFU = 1004;
    private static final int ACTION_COPY = 1005;
    private static final int ACTION_QQ = 1006;

    private LinearLayout accountLayout;
    private LinearLayout pwdLayout;
    private LinearLayout bindPhoneLayout;
    private LinearLayout kefuLayout;
    private TextView tvUid;
    private ImageView ivKefu;
    private ImageView ivBack;
    private TextView tvAccount;
    private TextView tvKefu;
    private TextView tvKefuCopy;
    private LinearLayout kefuShowLayout;
    private Drawable drKefuShow;
    private Drawable drKefuHide;
    private TextView tvBindPhone;

    /**
     * Customer-service number read from gm_info; it stays null when the init data, gm_info or its
     * qq key is missing, or when parsing fails, which the copy action checks for.
     */
    private String qq;

    /**
     * FLAG_ACTIVITY_NEW_TASK opens the screen in its own task; FloatingCenterService calls this
     * with the Activity it was handed by the manager.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, FloatingCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and every view id are resolved by name through ResUtils, so these strings
        // must match the resource names packaged with the app.
        setContentView(ResUtils.getResId(this, "hl_core_floating", "layout"));

        // Order matters: initViewAction and initViewListener use the fields that initView assigns.
        initView();
        initViewAction();
        initViewListener();
    }

    private void initView() {
        accountLayout = findViewById(ResUtils.getResId(this, "hl_core_center_ll_account", "id"));
        View accountLineView = findViewById(ResUtils.getResId(this, "hl_core_center_ll_account_line", "id"));
        pwdLayout = findViewById(ResUtils.getResId(this, "hl_core_center_ll_pwd", "id"));
        View pwdLineView = findViewById(ResUtils.getResId(this, "hl_core_center_ll_pwd_line", "id"));

        // When the SDK flag hides account switching, the switch-account and change-password rows
        // and their divider lines are set to GONE. Their listeners are still registered below, but
        // hidden rows cannot be tapped.
        if (EvtelixCoreSdk.getInstance().hideCenterSwitchAccount) {
            accountLayout.setVisibility(View.GONE);
            accountLineView.setVisibility(View.GONE);
            pwdLayout.setVisibility(View.GONE);
            pwdLineView.setVisibility(View.GONE);
        }
        bindPhoneLayout = findViewById(ResUtils.getResId(this, "hl_core_center_ll_bind_phone", "id"));
        kefuLayout = findViewById(ResUtils.getResId(this, "hl_core_center_ll_kefu", "id"));
        tvUid = findViewById(ResUtils.getResId(this, "hl_core_tv_uid", "id"));
        ivKefu = findViewById(ResUtils.getResId(this, "hl_core_center_iv_kefu", "id"));
        ivBack = findViewById(ResUtils.getResId(this, "hl_core_center_iv_back", "id"));
        tvAccount = findViewById(ResUtils.getResId(this, "hl_core_tv_account", "id"));
        kefuShowLayout = findViewById(ResUtils.getResId(this, "hl_core_center_ll_kefu_show", "id"));
        tvKefu = findViewById(ResUtils.getResId(this, "hl_core_center_tv_kefu", "id"));
        tvKefuCopy = findViewById(ResUtils.getResId(this, "hl_core_center_tv_kefu_copy", "id"));
        tvBindPhone = findViewById(ResUtils.getResId(this, "hl_core_center_tv_bind_phone", "id"));

        // Arrow icons swapped by showKefuInfo: drKefuShow while the panel is open and drKefuHide
        // while it is closed.
        drKefuShow = getResources().getDrawable(ResUtils.getResId(this, "hl_core_pack_down_img", "drawable"));
        drKefuHide = getResources().getDrawable(ResUtils.getResId(this, "hl_core_right_img", "drawable"));
        // isBind equal to 1 means a phone is already bound, so the row offers unbinding; any other
        // value offers binding. onActivityResult repeats the same rule.
        if (BackLoginInfo.getInstance().isBind == 1) {
            tvBindPhone.setText("解绑手机");
        } else {
            tvBindPhone.setText("绑定手机");
        }

        // With no saved session the account and uid views keep their layout text; otherwise user
        // id 12345 is shown as "uid:12345".
        Session session = SessionUtils.getInstance().getLocalLastSession(this);
        if (session != null) {
            String account = session.getUsername();
            tvAccount.setText(account);
            String userId = session.getUserId();
            tvUid.setText(String.format("uid:%s", userId));
        }

        InitBean initBean = EvtelixSdkImpl.initBean;
        // gm_info must be a JSON object string; a parse error is caught and printed, leaving qq
        // null and the kefu text as the layout defines it.
        if (initBean != null && initBean.initGM != null && !TextUtils.isEmpty(initBean.initGM.gm_info)) {
            String gm_info = initBean.initGM.gm_info;
            try {
                JSONObject jsonObject = new JSONObject(gm_info);
                if (JsonUtils.hasJsonKey(jsonObject, "qq")) {
                    qq = new JSONObject(gm_info).getString("qq");
                    // Html.fromHtml renders the label followed by the number in red, so qq 10001
                    // appears as the label with 10001 in red.
                    tvKefu.setText(Html.fromHtml("客服QQ : " + "<font color='#FF0000'>" + qq + "</font>"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each tag here must match a case in onClick, or taps on that view fall through the switch
     * with no effect.
     */
    private void initViewAction() {
        accountLayout.setTag(ACTION_ACCOUNT);
        pwdLayout.setTag(ACTION_PWD);
        bindPhoneLayout.setTag(ACTION_BIND_PHONE);
        kefuLayout.setTag(ACTION_KEFU);
        ivBack.setTag(ACTION_BACK);
        tvKefuCopy.setTag(ACTION_COPY);
        tvKefu.setTag(ACTION_QQ);
    }

    private void initViewListener() {
        accountLayout.setOnClickListener(this);
        pwdLayout.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        kefuLayout.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvKefuCopy.setOnClickListener(this);
        tvKefu.setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied each time the window regains focus, for example after returning from
        // LoginActivity, so the screen goes back to fullscreen.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    private void hideSystemUI() {
        View mDecorView = getWindow().getDecorView();
        // The LAYOUT_* flags lay content out as if the bars were already hidden, so the content
        // does not jump when they appear. IMMERSIVE_STICKY lets a swipe show the bars briefly
        // without clearing the hide flags.
        mDecorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION /* hide nav bar */
                        | View.SYSTEM_UI_FLAG_FULLSCREEN /* hide status bar */
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    public void onClick(View v) {
        // Views without a tag are ignored; the int cast below relies on every tag being an
        // Integer, as initViewAction sets them.
        if(v.getTag() == null) {
            return;
        }

        int tag = (int) v.getTag();
        switch (tag) {
            case ACTION_BACK:
                finish();
                break;
            case ACTION_ACCOUNT:
                // Switching account is done by logging out through the SDK callback rather than by
                // opening a login screen here.
                EvtelixSdkImplCallback.logout(this);
                break;
            case ACTION_PWD:
                // Password change reuses LoginActivity in TYPE_FORGET mode and is started without
                // waiting for a result.
                LoginActivity.start(this, false, LoginActivity.TYPE_FORGET);
                break;
            case ACTION_BIND_PHONE:
                // Request code 2 routes the result back to the bind-phone label refresh in
                // onActivityResult.
                if (BackLoginInfo.getInstance().isBind == 1) {
                    LoginActivity.startForResult(this, false, LoginActivity.TYPE_UNBIND_PHONE, 2);
                } else {
                    LoginActivity.startForResult(this, false, LoginActivity.TYPE_BIND_PHONE, 2);
                }
                break;
            case ACTION_KEFU:
                showKefuInfo();
                break;
            case ACTION_COPY:
                // Without a parsed number, copying shows an error toast and puts nothing on the
                // clipboard.
                if (TextUtils.isEmpty(qq)) {
                    Toast.toastInfo(this, "客服信息异常，请稍后再试");
                    break;
                }
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("", qq));
                }
                Toast.toastInfo(this, "复制客服QQ成功");
                break;
            case ACTION_QQ:
                joinQQ(qq);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave the labels unchanged. Request code 1 refreshes the account text
        // from BackLoginInfo; request code 2, used by the bind-phone row, re-derives its label
        // with the isBind rule from initView.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                final String account = BackLoginInfo.getInstance().account;
                tvAccount.setText(account);
            } else if (requestCode == 2) {
                if (BackLoginInfo.getInstance().isBind == 1) {
                    tvBindPhone.setText("解绑手机");
                } else {
                    tvBindPhone.setText("绑定手机");
                }
            }
        }
    }

    private void showKefuInfo() {
        // Only INVISIBLE counts as closed, so a panel that is VISIBLE or GONE is set to INVISIBLE
        // on the first tap.
        if (kefuShowLayout.getVisibility() == View.INVISIBLE) {
            ivKefu.setImageDrawable(drKefuShow);
            kefuShowLayout.setVisibility(View.VISIBLE);
        } else {
            ivKefu.setImageDrawable(drKefuHide);
            kefuShowLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 监听键盘外界的点击事件，点击键盘之外的view，隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only ACTION_DOWN checks the focused view; every other event skips the keyboard logic.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();

            // isShouldHideInput returns false for a null or non-EditText focus, so v is only used
            // here when it is an EditText.
            if (isShouldHideInput(v, ev)) {
                //当前软键盘显示的时候，点击了自身以外的区域，这时隐藏键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // The down event is still dispatched normally afterwards, so the tapped view receives
            // it.
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Other events go to the window's view tree first, and to the activity's onTouchEvent only
        // when no view consumes them.
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View view, MotionEvent event) {

        if (view instanceof EditText) {

            // Compares the event coordinates with the EditText's position in the window. For
            // example, a field at (100,200) sized 300x50 keeps the keyboard for a tap at (150,220)
            // but hides it for a tap at (150,260). The bounds are exclusive, so a tap exactly on
            // an edge counts as outside.
            int[] leftTop = {0, 0};
            //获取编辑框的位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();

            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                //点击的是编辑框区域，点击事件保留
                return false;
            } else {
                //点击的是编辑框以外的区域，隐藏键盘
                return true;
            }
        }
        return false;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 打开与指定QQ号的聊天，未安装QQ时提示
     *
     * @param key QQ号
     */
    public void joinQQ(String key) {
        try {
            // If no app handles the mqqwpa scheme, startActivity throws ActivityNotFoundException,
            // which is caught below and reported with a toast.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + key;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.toastInfo(this, "请检查是否安装了QQ");
        }
    }

}
