/*
 * Does decimal arithmetic through BigDecimal so that results do not carry binary rounding noise.
 */
package com.rentato.qianbaocashloan.tools;

import java.math.BigDecimal;

/**
 * 精确计算
 */
public class CountUtil {

    /**
     * 乘法
     */
    public static double mul(double v1, double v2) {
        // Going through Double.toString keeps the short decimal form, so mul(0.1, 3) gives 0.3
        // rather than 0.30000000000000004.
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * 四舍五入到 scale 位小数
     *
     * @return 空或不是数字时返回 -1
     */
    public static double round(String value, int scale, int roundingMode) {
        try {
            // A null value fails on trim and is caught like bad text, so null also yields -1.
            return new BigDecimal(value.trim()).setScale(scale, roundingMode).doubleValue();
        } catch (Exception e) {
            return -1;
        }
    }
}
