/*
 * Runs the SDK's login flow as one window that swaps login pages inside a shared container. The
 * static start helpers store the auto-login flag and a starting page type before launch, and
 * onCreate sizes the window and lets initFragment pick the first page from switchType. Every page
 * change goes through the private switchFragment, which reuses fragments by tag, keeps a history
 * list of tags and hides the previous page, and onBackPressed walks that history backwards.
 * startLogin checks the credential keys for each login type and passes them to
 * EvtelixSdkImplCallback.verifyUserLogin. Two handlers forward received SMS codes to the pages and
 * run a token login.
 */
package cn.evtelix.core.impl.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.login.fragment.AccountFragment;
import cn.evtelix.core.impl.login.fragment.BindPhoneFragment;
import cn.evtelix.core.impl.login.fragment.ChooseFragment;
import cn.evtelix.core.impl.login.fragment.ForgetFragment;
import cn.evtelix.core.impl.login.fragment.PhoneFragment;
import cn.evtelix.core.impl.login.fragment.RegisterFragment;
import cn.evtelix.core.observer.SmsObserver;
import cn.evtelix.core.ui.BaseFragmentActivity;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.DensityUtils;
import cn.evtelix.support.ResUtils;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 登入Activity
 */
public class LoginActivity extends BaseFragmentActivity {
    /**
     * 是否是自动登入
     */
    public static boolean isAutoLogin;
    /**
     * 切换界面的类型
     */
    public static int switchType;

    /**
     * Obtained in onCreate before the first page is shown, and every page switch builds its
     * transaction from it.
     */
    private FragmentManager mFragmentManager;

    /**
     * Values for switchType. initFragment maps each one to its first page, and any other value
     * falls back to the choose page.
     */
    public static final int TYPE_CHOOSE = 1000; // 首页
    public static final int TYPE_ACCOUNT = 1001; // 账号登入界面
    public static final int TYPE_FORGET = 1002; // 忘记密码
    public static final int TYPE_BIND_PHONE = 1003; // 绑定手机界面
    public static final int TYPE_UNBIND_PHONE = 1004; // 解绑手机界面

    /**
     * The what code for smsHandler messages, whose obj must carry the received code as a String.
     */
    public static final int MSG_RECEIVED_CODE = 2000;

    /**
     * 显示在界面上的fragment
     */
    public String showFragment;

    /**
     * Each page fragment is created on its first switch and then kept, so a page you return to
     * keeps its state. These fields stay null until their page is first requested.
     */
    private Fragment chooseFragment;
    private Fragment accountFragment;
    private Fragment forgetFragment;
    private Fragment registerFragment;
    private Fragment phoneFragment;
    private Fragment bindPhoneFragment;

    // 当前操作的Fragment
    private String curTag;
    /**
     * Set once an account login (type 0) is requested, and from then on mHandler drops its token
     * login message.
     */
    private boolean isCancelLogin;

    // 存储切换的历史的页面
    private LinkedList<String> fragmentStack = new LinkedList<>();
    private String fromPage;
    private String toPage;
    /**
     * Unregistered from the content resolver in onDestroy when set.
     */
    private SmsObserver mObserver;

    /**
     * Pushes a received verification code to whichever of the choose, forget-password and
     * bind-phone pages exist, and skips pages that were never created. The no-argument Handler
     * binds to the looper of the thread that builds the activity.
     */
    private Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_RECEIVED_CODE) {
                String code = (String) msg.obj;
                if (chooseFragment != null) {
                    ((ChooseFragment) chooseFragment).setCode(code);
                }
                if (forgetFragment != null) {
                    ((ForgetFragment) forgetFragment).setCode(code);
                }
                if (bindPhoneFragment != null) {
                    ((BindPhoneFragment) bindPhoneFragment).setCode(code);
                }
            }
        }
    };

    /**
     * On message 2 it reads the token from EvtelixSdkImpl.session and logs in with type 2, unless
     * an account login has already started.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                if (isCancelLogin) {
                    return;
                }

                HashMap<String, String> userInfo = new HashMap<>();
                userInfo.put("token", EvtelixSdkImpl.session.getToken());

                startLogin(2, userInfo);
            }
        }
    };

    /**
     * The arguments travel in static fields because initFragment reads them in onCreate. This
     * overload always opens the choose page.
     */
    public static void start(Context mContext, boolean isAuto) {
        LoginActivity.isAutoLogin = isAuto;
        LoginActivity.switchType = TYPE_CHOOSE;
        LoginActivity.start(mContext, LoginActivity.class);
    }

    /**
     * Same as above, but the caller picks the first page; for example, TYPE_FORGET opens the
     * forget-password page.
     */
    public static void start(Context mContext, boolean isAuto, int switchType) {
        LoginActivity.isAutoLogin = isAuto;
        LoginActivity.switchType = switchType;
        Logger.i("open login page");
        LoginActivity.start(mContext, LoginActivity.class);
    }

    /**
     * Launches for a result under requestCode, with the same static setup as start.
     */
    public static void startForResult(Activity activity, boolean isAuto, int switchType, int requestCode) {
        LoginActivity.isAutoLogin = isAuto;
        LoginActivity.switchType = switchType;
        LoginActivity.startForResult(activity, LoginActivity.class, requestCode);
    }

    /**
     * 开始登入
     *
     * @param type 登入类型: 0 账号, 1 手机号, 2 token
     * @param info 登入参数
     */
    public void startLogin(int type, HashMap<String, String> info) {
        // Each type needs its own keys; for example, type 1 needs phoneNumber and verifyCode. A
        // null map, a missing key or any other type sends nothing and reports nothing.
        switch (type) {
            case 0:
                // Set before the key check, so even an incomplete account request blocks a later
                // token login from mHandler.
                isCancelLogin = true;
                if (info != null && info.containsKey("account") && info.containsKey("password")) {
                    EvtelixSdkImplCallback.verifyUserLogin(this, type, info);
                }
                break;
            case 1:
                if (info != null && info.containsKey("phoneNumber") && info.containsKey("verifyCode")) {
                    EvtelixSdkImplCallback.verifyUserLogin(this, type, info);
                }
                break;
            case 2:
                if (info != null && info.containsKey("token")) {
                    EvtelixSdkImplCallback.verifyUserLogin(this, type, info);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view and window size are set before the first page fragment is added.
        initView();
        mFragmentManager = getSupportFragmentManager();
        initFragment();
    }

    private void initView() {
        int resId = ResUtils.getResId(this, "hl_core_login", "layout");
        setContentView(resId);
        // 设置窗口背景透明度
        setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        recalculation(this);
    }

    private void recalculation(Context context) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // In portrait the window takes the full screen width from DensityUtils, and in landscape
        // it takes a fixed 500dp, for example 1000px at a density of 2.0. The height is left
        // unchanged.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //  竖屏 宽为屏幕宽度
            int[] wh = DensityUtils.getWidthAndHeight(context);
            params.width = wh[0];
        } else {
            //  横屏 宽为500dp
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, getResources().getDisplayMetrics());
        }
        params.gravity = Gravity.CENTER;
        // Writing the params back to the window is what applies the new width and the centred
        // gravity.
        getWindow().setAttributes(params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The hide flags are applied again each time the window regains focus, so the bars go away
        // again after they have been shown.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    private void hideSystemUI() {
        // 隐藏状态条和导航栏
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // 需要单独隐藏状态条
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    /**
     * Keeps the layout flags but drops the hide flags, so the bars come back while the content
     * still lays out behind them.
     */
    private void showSystemUI() {
        // 显示状态条
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }

    /**
     * 显示对应的fragment界面
     */
    private void initFragment() {
        // Bind and unbind share the BINDPHONE tag and differ only in the mode argument: 0 for bind
        // and 1 for unbind.
        switch (switchType) {
            case TYPE_ACCOUNT:
                accountFragment = new AccountFragment();
                switchFragment(accountFragment, LoginFragmentTag.ACCOUNT);
                break;
            case TYPE_FORGET:
                forgetFragment = new ForgetFragment();
                switchFragment(forgetFragment, LoginFragmentTag.FORGET);
                break;
            case TYPE_BIND_PHONE:
                bindPhoneFragment = new BindPhoneFragment(0);
                switchFragment(bindPhoneFragment, LoginFragmentTag.BINDPHONE);
                break;
            case TYPE_UNBIND_PHONE:
                bindPhoneFragment = new BindPhoneFragment(1);
                switchFragment(bindPhoneFragment, LoginFragmentTag.BINDPHONE);
                break;
            case TYPE_CHOOSE:
            default:
                chooseFragment = new ChooseFragment();
                switchFragment(chooseFragment, LoginFragmentTag.CHOOSE);
                break;
        }
    }

    /**
     * Creates the fragment for a tag on first use and reuses it afterwards. Tags with no case
     * here, such as MODIFY, do nothing.
     */
    public void switchFragment(String tag) {
        switch (tag) {
            case LoginFragmentTag.ACCOUNT:
                if (accountFragment == null) {
                    accountFragment = new AccountFragment();
                }
                switchFragment(accountFragment, tag);
                break;
            case LoginFragmentTag.REGISTER:
                if (registerFragment == null) {
                    registerFragment = new RegisterFragment();
                }
                switchFragment(registerFragment, tag);
                break;
            case LoginFragmentTag.FORGET:
                if (forgetFragment == null) {
                    forgetFragment = new ForgetFragment();
                }
                switchFragment(forgetFragment, tag);
                break;
            case LoginFragmentTag.PHONE:
                if (phoneFragment == null) {
                    phoneFragment = new PhoneFragment();
                }
                switchFragment(phoneFragment, tag);
                break;
            case LoginFragmentTag.CHOOSE:
                if (chooseFragment == null) {
                    chooseFragment = new ChooseFragment();
                }
                switchFragment(chooseFragment, tag);
                break;
            case LoginFragmentTag.BINDPHONE:
                if (bindPhoneFragment == null) {
                    bindPhoneFragment = new BindPhoneFragment();
                }
                switchFragment(bindPhoneFragment, tag);
                break;
            default:
                break;
        }
    }

    /**
     * 切换界面，首次创建首页时传入showAutoLogin
     */
    public void switchFragment(String tag, boolean showAutoLogin) {
        // showAutoLogin reaches ChooseFragment only when that page is first created here; if the
        // page already exists, the flag is ignored.
        switch (tag) {
            case LoginFragmentTag.ACCOUNT:
                if (accountFragment == null) {
                    accountFragment = new AccountFragment();
                }
                switchFragment(accountFragment, tag);
                break;
            case LoginFragmentTag.REGISTER:
                if (registerFragment == null) {
                    registerFragment = new RegisterFragment();
                }
                switchFragment(registerFragment, tag);
                break;
            case LoginFragmentTag.FORGET:
                if (forgetFragment == null) {
                    forgetFragment = new ForgetFragment();
                }
                switchFragment(forgetFragment, tag);
                break;
            case LoginFragmentTag.PHONE:
                if (phoneFragment == null) {
                    phoneFragment = new PhoneFragment();
                }
                switchFragment(phoneFragment, tag);
                break;
            case LoginFragmentTag.CHOOSE:
                if (chooseFragment == null) {
                    chooseFragment = new ChooseFragment(showAutoLogin);
                }
                switchFragment(chooseFragment, tag);
                break;
            case LoginFragmentTag.BINDPHONE:
                if (bindPhoneFragment == null) {
                    bindPhoneFragment = new BindPhoneFragment();
                }
                switchFragment(bindPhoneFragment, tag);
                break;
            default:
                break;
        }
    }

    /**
     * 界面切换
     */
    private void switchFragment(Fragment fragment, String tag) {
        // 存储已经到过的页面
        if (fragmentStack == null) {
            return;
        }
        // A new tag is appended. A known tag drops only the last entry, and only when the last
        // entry is a different page and is not the sole entry. With [CHOOSE, ACCOUNT, REGISTER],
        // switching to ACCOUNT leaves [CHOOSE, ACCOUNT], and switching to the tag already on top
        // changes nothing.
        if (fragmentStack.contains(tag)) {
            if (fragmentStack.size() > 1 && !fragmentStack.getLast().equals(tag)) {
                fragmentStack.removeLast();
            }
        } else {
            fragmentStack.add(tag);
        }

        // 开启fragment
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The animations are looked up by resource name at run time.
        int pushAnim = ResUtils.getResId(this, "hl_core_fragment_push_anim", "anim");
        int popupAnim = ResUtils.getResId(this, "hl_core_fragment_popup_anim", "anim");
        transaction.setCustomAnimations(pushAnim, popupAnim);
        // 获取并隐藏当前界面
        Fragment curFragment = mFragmentManager.findFragmentByTag(curTag);
        // The current page is hidden rather than removed, so it stays in the manager under its
        // tag. onPause is called directly because hiding a fragment does not change its lifecycle.
        if (curFragment != null && !tag.equals(curTag)) {
            curFragment.onPause(); // 暂停当前的fragment
            transaction.hide(curFragment);
        }
        // 获取要打开的fragment
        Fragment targetFragment = mFragmentManager.findFragmentByTag(tag);
        // When a fragment with this tag already exists, that fragment is shown and the one passed
        // in is not used; otherwise the passed fragment is added to the login container.
        if (targetFragment == null) {
            transaction.add(ResUtils.getResId(this, "hl_core_login_container", "id"), fragment, tag);
        } else {
            targetFragment.onResume(); // 激活目标的fragment
            transaction.show(targetFragment);
        }
        // Recorded before the commit so that the next switch finds and hides this page.
        curTag = tag;
        // Allows the commit even after the activity state has been saved, at the risk of losing
        // this change when the state is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, a tap outside the focused EditText closes the keyboard, and then the
        // event is dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        // Other actions go to the window first and fall back to onTouchEvent when nothing there
        // consumed them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its bounds in the window.
     * For a field at (100,200) sized 300x80, right is 400 and bottom is 280, so a touch at
     * (250,240) gives false and one at (50,240) gives true. A null or non-EditText view gives
     * false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        boolean result = false;
        if ((v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            result = true;
            // The strict comparisons count a touch exactly on the edge as outside the field.
            if ((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom)) {
                // 点击位置如果是EditText的区域，忽略它，不收起键盘。
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Logs the history size and then each tag in it.
        Logger.i(fragmentStack == null ? 0 : fragmentStack.size());
        if (fragmentStack != null) {
            for (String fragment : fragmentStack) {
                Logger.i(fragment);
            }
        }

        if (fragmentStack != null && !fragmentStack.isEmpty() && fragmentStack.size() > 1) {
            // The account page first gets a chance to close its account list. Only if no list was
            // open does back go to the choose page, and that switch also pops ACCOUNT from the
            // history.
            if (fragmentStack.getLast().equals(LoginFragmentTag.ACCOUNT)) {
                AccountFragment fragment = (AccountFragment) accountFragment;
                if (fragment.hideAccountList()) {
                    return;
                }
                switchFragment(LoginFragmentTag.CHOOSE); // 切换到主界面
                return;
            }
            // From register, back goes to the page below it when the history holds more than two
            // entries, and otherwise to the choose page. switchFragment pops REGISTER in both
            // cases, for example turning [CHOOSE, PHONE, REGISTER] into [CHOOSE, PHONE].
            if (fragmentStack.getLast().equals(LoginFragmentTag.REGISTER)) {
                // 判断当前栈中是否还有两个以上的页面,如果有就说明不是从主页面跳转到注册界面的
                if (fragmentStack.size() > 2) {
                    switchFragment(fragmentStack.get(fragmentStack.size() - 2)); // 切换到次栈顶page
                } else {
                    switchFragment(LoginFragmentTag.CHOOSE); // 切换到主界面
                }
                return;
            }

            // Any other page is popped and the new top is shown; for example, [CHOOSE, FORGET]
            // becomes [CHOOSE] and shows the choose page.
            fragmentStack.removeLast();
            if (fragmentStack.size() > 0) {
                switchFragment(fragmentStack.getLast());
            } else {
                super.onBackPressed();
            }
        } else {
            // With a single page in the history, back is swallowed on the choose page. Any other
            // lone page, such as a bind-phone page opened directly, finishes the activity.
            if (fragmentStack.getLast().equals(LoginFragmentTag.CHOOSE)) {
                return;
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mObserver != null) {
            // 销毁短信监听器
            getContentResolver().unregisterContentObserver(mObserver);
        }
    }
}
