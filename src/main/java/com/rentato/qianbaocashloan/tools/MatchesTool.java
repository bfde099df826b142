/*
 * Checks user input with regular expressions and an ID-card checksum; every public check returns
 * false for null.
 */
package com.rentato.qianbaocashloan.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 输入校验
 */
public class MatchesTool {

    private static boolean matches(String regex, String s) {
        return s != null && s.matches(regex);
    }

    /**
     * 11 位大陆手机号
     */
    public static boolean isMobile(String mobile) {
        // Eleven digits, starting with 1 and a second digit from 3 to 9, so 12345678901 fails.
        return matches("1[3-9]\\d{9}", mobile);
    }

    /**
     * 登录密码：数字+字母，区分大小写（长度由调用方检查）
     */
    public static boolean isLoginPassword(String psw) {
        // The two lookaheads demand at least one digit and one letter, and the main part allows
        // only ASCII letters and digits, so "abc123" passes and "abc12!" fails.
        return matches("(?=.*\\d)(?=.*[a-zA-Z])[a-zA-Z\\d]+", psw);
    }

    /**
     * 交易密码：6 位纯数字，非连续、非全部相同
     */
    public static boolean isPayPassword(String psw) {
        return matches("\\d{6}", psw) && !isSimple(psw);
    }

    /**
     * 服务密码：6 位纯数字，不能过于简单
     */
    public static boolean isServicePwd(String psw) {
        return matches("\\d{6}", psw) && !isSimple(psw);
    }

    /**
     * 服务密码取自手机号（手机号中含有该密码）
     */
    public static boolean isServicePwdEquals(String mobile, String psw) {
        // True when psw occurs anywhere in mobile, for example "345678" in "13345678901".
        return mobile != null && psw != null && mobile.contains(psw);
    }

    /**
     * 全部相同或逐位递增/递减，如 111111、123456、654321
     */
    private static boolean isSimple(String digits) {
        // Every adjacent difference must be 0 for same, +1 for up or -1 for down; "112233" gives
        // 0,1,0,1,0 and fails all three, and "890123" is not simple because 9 to 0 is -9.
        boolean same = true, up = true, down = true;
        for (int i = 1; i < digits.length(); i++) {
            int d = digits.charAt(i) - digits.charAt(i - 1);
            same &= d == 0;
            up &= d == 1;
            down &= d == -1;
        }
        return same || up || down;
    }

    /**
     * 只含汉字
     */
    public static boolean isChinese(String s) {
        return matches("[\\u4e00-\\u9fa5]+", s);
    }

    /**
     * 18 位身份证号：出生日期有效，末位校验码正确（X 不区分大小写）
     */
    public static boolean isIdcard(String id) {
        // Seventeen digits, then a digit or X, so 15-digit numbers are rejected here.
        if (!matches("\\d{17}[\\dXx]", id)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects impossible dates such as month 13 instead of rolling them over,
        // and a birth date after now is refused.
        format.setLenient(false);
        try {
            if (format.parse(id.substring(6, 14)).after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        // Each of the first 17 digits is multiplied by its weight and the sum is taken mod 11;
        // that remainder indexes the check string, so a remainder of 2 requires X.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
