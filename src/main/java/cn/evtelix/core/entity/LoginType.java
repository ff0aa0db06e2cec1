/*
 * Integer codes for four login routes: account, phone, token and one-pass login.
 */
package cn.evtelix.core.entity;

public class LoginType {

    static public final int TYPE_ACCOUNT_LOGIN   = 0x00;
    static public final int TYPE_PHONE_LOGIN     = 0x01;
    static public final int TYPE_TOKEN_LOGIN     = 0x02; //token直接登录
    static public final int TYPE_ONE_PASS_LOGIN  = 0x03; //一键登录

}
