/*
 * Static helpers that turn raw values into display text: distances, amounts, durations, dates,
 * masked bank card and ID numbers, phone numbers and Chinese digit strings, plus dp/px/sp
 * conversion. formatDistance builds on formatAmount, which rounds through CountUtil.round and then
 * prints with a DecimalFormat pattern. formatBanknoWithBlank splits the output of formatBankno.
 * The masking methods only change strings of the lengths they recognize and return anything else
 * unchanged.
 */
package com.rentato.qianbaocashloan.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 格式处理类
 */
public class FormatUtil {

    /**
     * 格式化距离
     *
     * @param distance 单位为m
     * @return ""为格式错误，先判断是否为空
     */
    public static String formatDistance(String distance) {
        String rStr = "";
        double dis = CountUtil.round(distance, 2, BigDecimal.ROUND_HALF_UP);

        // A rounded value of -1 is taken as invalid input and gives an empty string.
        if (dis == -1)
            rStr = "";
        else {
            // Below 1000 the metres are printed without decimals; otherwise they are converted to
            // kilometres with one decimal. For example, 1500 gives "1.5km".
            if (dis < 1000) {
                rStr = formatAmount(0, String.valueOf(dis)) + "m";
            } else {
                rStr = formatAmount(1, String.valueOf(dis / 1000)) + "km";
            }
        }

        return rStr;
    }

    /**
     * 格式化金额（保留lenth位小数，最后一位自动四舍五入）
     *
     * @param str 未格式化金额
     * @return 格式化结果，str为空时返回""
     */
    public static String formatAmount(int lenth, String str) {
        String newStr = "";

        if (!TextUtils.isEmpty(str)) {
            double amount = CountUtil.round(str, lenth, BigDecimal.ROUND_HALF_UP);
            DecimalFormat decimalFormat = null;

            // The pattern is "0" for zero decimals, or "0." followed by lenth zeros. For example,
            // lenth 2 gives "0.00", so 3.1 prints as "3.10".
            if (lenth == 0)
                decimalFormat = new DecimalFormat("0");

            else if (lenth > 0) {
                StringBuffer buff = new StringBuffer();
                buff.append("0.");

                for (int i = 0; i < lenth; i++)
                    buff.append("0");

                decimalFormat = new DecimalFormat(buff.toString());
            }

            newStr += decimalFormat.format(amount);
        }
        return newStr;
    }

    /**
     * 格式化时间
     *
     * @param second 单位：秒
     * @return
     */
    public static String formatTime(String second) {
        String rStr = "";
        double seconds = CountUtil.round(second, 0, BigDecimal.ROUND_HALF_UP);

        if (seconds < 60) {
            rStr = seconds + "秒";
        } else if (seconds >= 60 && seconds < 60 * 60) {
            // Only whole minutes are kept and leftover seconds are dropped, so 150 gives "2分钟".
            int minute = (int) (seconds / 60);

            rStr = minute + "分钟";
        } else {
            // Example: 3725 seconds gives hour 1 and minute (3725 - 3600) / 60 = 2, i.e. "1小时2分钟".
            int hour = (int) (seconds / 3600);
            int minute = (int) ((seconds - hour * 3600) / 60);

            rStr = hour + "小时" + minute + "分钟";
        }

        return rStr;
    }

    /**
     * 日期格式补零
     *
     * @param i
     * @return
     */
    public static String formatNum(int i) {
        // Pads single digits to two characters, so 7 becomes "07".
        return i < 10 ? "0" + i : i + "";
    }

    /**
     * 将时间戳转化为时间字符串（手机绝对时间）
     *
     * @param time    时间戳
     * @param pattern 日期模式
     * @return 时间字符串
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDateTime(long time, String pattern) {
        SimpleDateFormat mDateFormat = new SimpleDateFormat(pattern);
        // A timestamp of 0 returns an empty string instead of a date; other values are formatted
        // in the device's default time zone.
        return 0 == time ? "" : mDateFormat.format(new Date(time));
    }

    /**
     * 把银行打码，4个一组，前面全部打*（银行卡加空格）
     *
     * @param str 银行卡号
     * @return 格式化后银行卡号
     */
    public static String formatBankno(String str) {
        // Strings shorter than 16 characters are returned as they are.
        if (!TextUtils.isEmpty(str) && str.length() >= 16) {
            int strLength = str.length();
            int blankLength = strLength / 4;
            String last4str = str.substring(strLength - 4, strLength);
            // The output is always twelve stars plus the last four characters, so for inputs
            // longer than 16 the characters between index 12 and the last four do not appear.
            String front12str = str.substring(0, 12);
            StringBuilder builder = new StringBuilder(front12str);

            for (int i = 0; i < front12str.length(); i++) {
                builder.replace(i, i + 1, "*");
            }

            front12str = builder.toString();
            str = front12str + last4str;

            StringBuilder builder1 = new StringBuilder(str);

            // The masked string is always 16 characters long here, so this branch always runs. For
            // inputs of 16 to 19 characters it leaves three spaces, inserted at 4, 9 and 14,
            // giving "**** **** **** 1234".
            if (str.length() % 4 == 0) {
                blankLength -= 1;
            }
            for (int i = 1; i <= blankLength; i++) {
                builder1.insert(5 * i - 1, " ");
            }
            str = builder1.toString();
        }
        return str;
    }

    /**
     * 把银行打码后拆分为前后两段
     *
     * @param str 银行卡号
     * @return 格式化后银行卡号的前段与后段
     */
    public static String[] formatBanknoWithBlank(String str) {
        // Expects a card number of at least 16 characters. With "**** **** **** 1234", the front
        // part is "**** **** " and the back part, from index 14, is " 1234", so the third star
        // group is left out of both.
        String no=formatBankno(str);
        String front_str=no.substring(0,10);
        String back_str=no.substring(14,no.length());
        String[] arr={front_str,back_str};
        return arr;
    }


    /**
     * 身份证格式化
     *
     * @param str 未格式化的身份证信息
     * @return 格式化后身份证信息
     */
    public static String formatCertno(String str) {
        if (!TextUtils.isEmpty(str) && str.length() == 18) {
            StringBuilder builder = new StringBuilder(str);

            // For 18 characters, indices 4 to 13 and 16 to 17 are starred, which keeps the first
            // four characters and the two at 14 and 15.
            for (int i = 0; i < str.length(); i++) {
                if (i >= 4 && i <= 13) {
                    builder.replace(i, i + 1, "*");
                }

                if (i >= 16) {
                    builder.replace(i, i + 1, "*");
                }
            }
            str = builder.toString();

            StringBuilder builder1 = new StringBuilder(str);

            // Each insert shifts the later characters, so the spaces land before original indices
            // 6, 10 and 14; "123456789012345678" becomes "1234** **** **** 56**".
            for (int i = 0; i < str.length(); i++) {
                if (i == 6 || i == 11 || i == 16) {
                    builder1.insert(i, " ");
                }
            }
            str = builder1.toString();
        } else if (!TextUtils.isEmpty(str) && str.length() == 15) {
            StringBuilder builder = new StringBuilder(str);

            for (int i = 0; i < str.length(); i++) {
                // For 15 characters, only indices 0 and 11 keep their original characters.
                if (i >= 1 && i <= 10) {
                    builder.replace(i, i + 1, "*");
                }

                if (i >= 12) {
                    builder.replace(i, i + 1, "*");
                }
            }
            str = builder.toString();

            StringBuilder builder1 = new StringBuilder(str);

            // The same insertion shifts give groups of 3-4-4-4, so "123456789012345" becomes "1**
            // **** **** 2***".
            for (int i = 0; i < str.length(); i++) {
                if (i == 3 || i == 8 || i == 13) {
                    builder1.insert(i, " ");
                }
            }
            str = builder1.toString();
        }
        return str;
    }

    /**
     * 手机号输入时格式化，按3-4-4分组加空格
     */
    public static void formatMobile(CharSequence s, int start, int before, EditText et) {
        if (s == null || s.length() == 0)
            return;

        // Rebuilds the text keeping spaces only at indices 3 and 8, and inserts a space wherever a
        // digit would land there, so "13812345678" becomes "138 1234 5678".
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < s.length(); i++) {
            if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                sb.append(s.charAt(i));
                if ((sb.length() == 4 || sb.length() == 9)) {
                    if (sb.charAt(sb.length() - 1) != ' ')
                        sb.insert(sb.length() - 1, ' ');
                }
            }
        }

        // Text already in 3-4-4 form rebuilds to itself, so setText is skipped and running this
        // again on its own output changes nothing.
        if (!sb.toString().equals(s.toString())) {
            // The cursor goes just after the edited character and steps over a space. For example,
            // typing the fourth digit at start 3 of "1381" gives "138 1" and index 5. Deleting one
            // character (before 1) puts the cursor at start.
            int index = start + 1;

            if (sb.charAt(start) == ' ') {
                if (before == 0) {
                    index++;
                } else {
                    index--;
                }
            } else {
                if (before == 1) {
                    index--;
                }
            }

            et.setText(sb.toString());
            et.setSelection(index);
        }
    }

    /**
     * 格式化手机号
     *
     * @param mobile
     * @param f
     * @return
     */
    public static String formatMobile(String mobile, String f) {
        // Eleven-character numbers are split 3-4-4 with f between the groups, so "13812345678"
        // with "-" gives "138-1234-5678"; anything else is returned unchanged.
        return TextUtils.isEmpty(mobile) || mobile.length() != 11 ? mobile : mobile.substring(0, 3) + f + mobile.substring(3, 7) + f + mobile.substring(7, 11);
    }

    /**
     * 结合字体来转化
     *
     * @param context
     * @param pxValue
     * @return
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontSale = context.getResources().getDisplayMetrics().scaledDensity;

        // Adding 0.5 before the int cast rounds positive results to the nearest whole value.
        return (int) (pxValue / fontSale + 0.5f);
    }

    /**
     * dp转px
     *
     * @param context
     * @param dp
     * @return dp转px
     */
    public static int dp2px(Context context, int dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Example: with density 2.0, 10 dp gives 20 px.
        return (int) (dp * metrics.density + 0.5);
    }

    /**
     * 转化为中文数
     *
     * @param num
     * @return
     */
    public static String  numToUpper(int num) {
        String u[] = {"〇", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        char[] str = String.valueOf(num).toCharArray();

        String rstr = "";

        for (int i = 0; i < str.length; i++) {
            // Each decimal digit indexes the table, so 2024 gives "二〇二四"; a negative num fails in
            // Integer.parseInt on the '-' sign.
            rstr = rstr + u[Integer.parseInt(str[i] + "")];
        }

        return rstr;
    }
}
