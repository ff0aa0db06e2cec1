/*
 * Holds the tag strings that LoginActivity uses both as history entries and as FragmentManager
 * tags for each login page.
 */
package cn.evtelix.core.impl.login;

public class LoginFragmentTag {
    public static final String ACCOUNT = "AccountFragment"; // 账号登入界面
    public static final String REGISTER = "RegisterFragment"; // 注册界面
    public static final String FORGET = "ForgetFragment"; // 忘记密码界面
    public static final String MODIFY = "ModifyFragment"; // 修改密码界面
    public static final String PHONE = "PhoneFragment"; // 手机号登入界面
    public static final String CHOOSE = "ChooseFragment"; // 登入选择界面
    public static final String BINDPHONE = "BindPhoneFragment"; // 绑定手机号界面
}
