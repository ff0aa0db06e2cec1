/*
 * Settings hooks: a notify URL, a user-agreement signal that takes an Activity, and a boolean
 * resume-login query.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

public interface ISetting {
    //设置回传地址
    void setChannelNotifyUrl(String aUrl);
    //用户同意协议
    void onUserAgreedAgreement(Activity activity);
    //重置欢朗是否由渠道恢复登录
    boolean isResumeLogin();
}
