/*
 * Constants read by both the code that saves the login state and the code that loads it, so both
 * use the same file name and keys.
 */
package com.rentato.qianbaocashloan.base;

/**
 * SharedPreferences file name and keys of the login state.
 */
public class SPComm {

    public static final String LOGIN = "login_info";
    public static final String LOGIN_INFO_ISLOGIN = "isLogin";
    public static final String LOGIN_COOKIE = "login_cookie";
}
