/*
 * Builds a full-screen login dialog in code, with two login buttons whose click handlers the
 * caller supplies. In its countdown mode, showAutoLoginView hides the buttons and shows the tip,
 * direct-login and switch-account texts. It then starts a background thread that posts one
 * countdown message per second to a main-thread handler, followed by a final message that hides
 * the dialog and calls onAutoLogin. Two volatile flags are shared between the UI thread and that
 * thread: isNoticeLogin marks that login was already triggered, and isCancelLogin marks a switch
 * or cancel. show resets both flags. The text-view click listeners call callback without a null
 * check, so the callback must be set before the countdown view is used.
 */
package cn.evtelix.gamesdk.impl.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.ResUtils;

/**
 * QQ/微信登录及自动登录倒计时对话框
 */
public class YSDKLoginDialog extends Dialog {

  private volatile boolean isNoticeLogin = false;
  private volatile boolean isCancelLogin = false;
  private Button qqLogin;
  private Button wxLogin;
  private TextView tvSwitch;
  private TextView tvEntry;
  private TextView autoLoginTips;
  private YSDKLoginDialogCallback callback;
  /**
   * This Handler has no Looper argument, so it binds to the looper of the thread that constructs
   * the dialog and runs handleMessage there.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 0:
          // 倒计时结束（arg1 为 1）时，在主线程再看一次是否已直接登录或切换账号
          if (msg.arg1 == 1 && (isNoticeLogin || isCancelLogin)) {
            break;
          }
          isNoticeLogin = true;
          hide();
          if (callback != null) {
            callback.onAutoLogin();
          }
          break;
        case 1:
          // obj is the boxed Integer loop counter posted by the countdown thread.
          int count = (int) msg.obj;
          autoLoginTips.setText(count + "秒后自动登录");
          break;
        default:
          break;
      }
    }
  };

  public YSDKLoginDialog(Context context) {
    super(context);
    initView(context);
  }

  private void initView(Context context) {
    // The back key cancels the dialog, but touching outside does not.
    setCancelable(true);
    setCanceledOnTouchOutside(false);
    Window window = getWindow();
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // 去掉标题栏
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    int marginTop;
    int marginBottom;
    int buttonWidth;
    int buttonHeight;

    // The buttons differ only in width: 180dp in portrait and 185dp in landscape, both 60dp tall;
    // at density 2.0, 180dp gives 360px.
    if (Configuration.ORIENTATION_PORTRAIT == getContext().getResources().getConfiguration().orientation) {
      buttonHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
          getContext().getResources().getDisplayMetrics());
      buttonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180,
          getContext().getResources().getDisplayMetrics());
    } else {
      buttonHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
          getContext().getResources().getDisplayMetrics());
      buttonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 185,
          getContext().getResources().getDisplayMetrics());
    }
    // 加载资源
    int qqLogin_id = ResUtils.getResId(context, "hl_qqlogin_btn_selector", "drawable");
    int wxLogin_id = ResUtils.getResId(context, "hl_wxlogin_btn_selector", "drawable");

    LinearLayout linearLayout = new LinearLayout(getContext());
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    linearLayout.setBackgroundColor(Color.parseColor("#33000000"));

    // ***************************主体内容布局***************************

    RelativeLayout rl_content = new RelativeLayout(getContext());
    // The content area is sized to the full display in pixels, so the centering rules below are
    // relative to the whole screen.
    rl_content.setLayoutParams(new RelativeLayout.LayoutParams(getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels));
    // QQ登录按钮
    RelativeLayout.LayoutParams qqlp = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
    qqlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    qqlp.addRule(RelativeLayout.CENTER_VERTICAL);
    qqLogin = new Button(getContext());
    // IDs are set by hand so the BELOW and ABOVE rules can refer to tvEntry; they only need to be
    // unique within this layout.
    qqLogin.setId(4);
    qqLogin.setLayoutParams(qqlp);
    qqLogin.setBackgroundResource(qqLogin_id);
    rl_content.addView(qqLogin);
    // 微信登录按钮
    RelativeLayout.LayoutParams wxlp = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
    wxlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    if (Configuration.ORIENTATION_PORTRAIT == getContext().getResources().getConfiguration().orientation) {
      marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
          getContext().getResources().getDisplayMetrics());
      // In portrait the WeChat button sits 80dp below the screen's midpoint, under the vertically
      // centered QQ button. With a 1920px height at density 3, that gives 240 + 960 = 1200px.
      wxlp.topMargin = marginTop + getContext().getResources().getDisplayMetrics().heightPixels / 2;
    } else {
      marginBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
          getContext().getResources().getDisplayMetrics());
      // In landscape it is anchored to the bottom edge with a 60dp margin instead.
      wxlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      wxlp.bottomMargin = marginBottom;
    }

    wxLogin = new Button(getContext());
    wxLogin.setLayoutParams(wxlp);
    wxLogin.setBackgroundResource(wxLogin_id);
    rl_content.addView(wxLogin);
    // 直接登录
    RelativeLayout.LayoutParams tvlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    tvlp.addRule(RelativeLayout.CENTER_IN_PARENT);
    // These margins are raw pixels, not dp.
    tvlp.setMargins(0, 40, 0, 40);
    tvEntry = new TextView(getContext());
    tvEntry.setId(7);
    tvEntry.setText("直接登录");
    tvEntry.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    tvEntry.getPaint().setFakeBoldText(true);
    tvEntry.setLayoutParams(tvlp);
    tvEntry.setTextColor(Color.parseColor("#FD9027"));
    tvEntry.setTextSize(18);
    tvEntry.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hide();
        // Setting the flag makes the countdown thread stop at its next tick, so it never posts the
        // final auto-login message.
        isNoticeLogin = true;
        callback.onAutoLogin();
      }
    });
    rl_content.addView(tvEntry);

    // 切换账号
    RelativeLayout.LayoutParams swlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    swlp.addRule(RelativeLayout.BELOW, tvEntry.getId());
    swlp.addRule(RelativeLayout.CENTER_IN_PARENT);
    swlp.setMargins(0, 20, 0, 0);
    tvSwitch = new TextView(getContext());
    tvSwitch.setId(5);
    tvSwitch.setText("切换账号");
    tvSwitch.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    tvSwitch.getPaint().setFakeBoldText(true);
    tvSwitch.setLayoutParams(swlp);
    tvSwitch.setTextColor(Color.parseColor("#FD9027"));
    tvSwitch.setTextSize(18);
    tvSwitch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Switching does not hide the dialog; it only stops the countdown and hands control to
        // onSwitchUser.
        isCancelLogin = true;
        callback.onSwitchUser();
      }
    });
    rl_content.addView(tvSwitch);

    // 自动登陆提示
    RelativeLayout.LayoutParams top = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    top.addRule(RelativeLayout.ABOVE, tvEntry.getId());
    top.addRule(RelativeLayout.CENTER_HORIZONTAL);
    top.setMargins(0, 0, 0, 20);
    autoLoginTips = new TextView(getContext());
    autoLoginTips.setId(6);
    autoLoginTips.setLayoutParams(top);
    autoLoginTips.setTextColor(Color.WHITE);
    autoLoginTips.setTextSize(18);
    rl_content.addView(autoLoginTips);

    linearLayout.addView(rl_content);

    setContentView(linearLayout);
  }

  public void setQQLoginListener(View.OnClickListener onClickListener) {
    if (onClickListener != null) {
      qqLogin.setOnClickListener(onClickListener);
    }
  }

  public void setWXLoginListener(View.OnClickListener onClickListener) {
    if (onClickListener != null) {
      wxLogin.setOnClickListener(onClickListener);
    }
  }


  @Override
  public void show() {
    super.show();
    // The flags are reset after every show, including the one inside showAutoLoginView, so a new
    // countdown starts with both flags cleared.
    isNoticeLogin = false;
    isCancelLogin = false;
    Logger.d("YSDKLoginDialog show ...");
    showLoginView();
  }

  public void showLoginView() {
    // The login buttons are shown without null checks, while the text views are checked first.
    if (autoLoginTips != null) {
      autoLoginTips.setVisibility(View.GONE);
    }
    if (tvSwitch != null) {
      tvSwitch.setVisibility(View.GONE);
    }
    if (tvEntry != null) {
      tvEntry.setVisibility(View.GONE);
    }
    qqLogin.setVisibility(View.VISIBLE);
    wxLogin.setVisibility(View.VISIBLE);
  }


  public void showAutoLoginView(String showString) {
    // show runs first, so the login-button layout is set up and then overridden by the countdown
    // layout below.
    this.show();
    if (autoLoginTips != null) {
      autoLoginTips.setVisibility(View.VISIBLE);
      autoLoginTips.setText(showString + "已授权，将自动登录游戏 ...");
    }
    if (tvSwitch != null) {
      tvSwitch.setVisibility(View.VISIBLE);
    }
    if (tvEntry != null) {
      tvEntry.setVisibility(View.VISIBLE);
    }
    qqLogin.setVisibility(View.GONE);
    wxLogin.setVisibility(View.GONE);
    new Thread(new Runnable() {
      @Override
      public void run() {
        // The loop posts the counts 3, 2, 1 and 0, each after a one-second sleep, so the final
        // message follows about four seconds after the start.
        for (int i = 3; i >= 0; i--) {
          try {
            Thread.sleep(1000);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = i;
            // The flags are read after each sleep; once either is set, the thread posts nothing
            // more.
            if (isNoticeLogin) {
              Logger.d("YSDKLoginDialog -> 提前登录");
              break;
            } else if (isCancelLogin) {
              Logger.d("YSDKLoginDialog -> 取消自动登录");
              break;
            } else {
              handler.sendMessage(msg);
            }
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        // This is the thread-side check before the final message; the handler checks the flags
        // again on the main thread.
        if (!isCancelLogin && !isNoticeLogin) {
          handler.sendMessage(handler.obtainMessage(0, 1, 0));
        }
      }
    }).start();
  }

  public void setYSDKLoginDialogCallback(YSDKLoginDialogCallback callback) {
    this.callback = callback;
  }

  public void onAutoLoginFinish() {
    // The flag stops the countdown thread, and arg1 = 0 in the message makes the handler hide the
    // dialog and call onAutoLogin whatever the flags are.
    isNoticeLogin = true;
    handler.sendEmptyMessage(0);
  }

  public void onAutoLoginCancel() {
    // This only stops the countdown; the dialog stays visible and no callback is invoked.
    isCancelLogin = true;
  }

  public interface YSDKLoginDialogCallback {
    void onAutoLogin();

    void onSwitchUser();
  }
}
