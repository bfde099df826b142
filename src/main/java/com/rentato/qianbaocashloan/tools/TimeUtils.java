/*
 * Formats dates for display from the device clock, using fixed Locale.CHINA patterns.
 */
package com.rentato.qianbaocashloan.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class TimeUtils {

    /**
     * 今天，如 2017-05-08
     */
    public static String getSimpleCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 服务端时间 "yyyy-MM-dd HH:mm:ss" 转为 "MM月dd日"；解析不了时原样返回
     */
    public static String getTimeMonth(String time) {
        // Null gives an empty string instead of an exception.
        if (time == null) {
            return "";
        }
        try {
            // parse(String) reads only the leading yyyy-MM-dd part, so the time that follows in
            // the server string is ignored rather than raising ParseException.
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time);
            return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(date);
        } catch (ParseException e) {
            return time;
        }
    }
}
