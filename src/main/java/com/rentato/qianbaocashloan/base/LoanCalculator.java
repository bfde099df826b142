/*
 * Static helpers that turn a loan amount and a LoanInfoDic into the first installment and the
 * per-installment fee; empty rates and periods count as 0.
 */
package com.rentato.qianbaocashloan.base;

import android.text.TextUtils;

import com.rentato.qianbaocashloan.domain.LoanInfoDic;

/**
 * 首期应还计算. interestRate is a percent per period unit (日利率 for "D", 月利率 for "M"), periodValue
 * the number of units; pay modes 2 and 4 repay in periodValue installments.
 */
public class LoanCalculator {

    private static double num(String s) {
        // Null or empty text gives 0, and text that is not a number throws NumberFormatException.
        return TextUtils.isEmpty(s) ? 0 : Double.parseDouble(s);
    }

    /**
     * 当期本息: 1 一次性还本付息 = amount + interest of the whole term; 2 等额本息 = annuity payment;
     * 4 等本等息 = amount / n + amount * rate.
     */
    public static double getRepayCash(double amount, LoanInfoDic info) {
        double rate = num(info.getInterestRate()) / 100;
        double n = num(info.getPeriodValue());
        if (TextUtils.equals(info.getPayMode(), LoanInfoDic.PAYMODE_2) && n > 0) {
            if (rate == 0) {
                return amount / n;
            }
            double pow = Math.pow(1 + rate, n);
            // Annuity example: amount 1000, rate "1" (1%) and n 3 give 1000 × 0.01 × 1.030301 /
            // 0.030301 ≈ 340.02.
            return amount * rate * pow / (pow - 1);
        } else if (TextUtils.equals(info.getPayMode(), LoanInfoDic.PAYMODE_4) && n > 0) {
            // With the same inputs this gives 1000 / 3 + 10 ≈ 343.33.
            return amount / n + amount * rate;
        }
        // Also reached for mode 2 or 4 when n is 0, which then returns the bare amount. Example
        // for mode 1: 1000 at "0.05" for 30 days gives 1015.
        return amount + amount * rate * n;
    }

    /**
     * 每期服务费: feeType "1" = feeRate is a fixed amount (元) per installment, otherwise feeRate is a
     * percent of the loan amount per installment.
     */
    public static double getFee(double amount, LoanInfoDic info) {
        double feeRate = num(info.getFeeRate());
        return TextUtils.equals(info.getFeeType(), "1") ? feeRate : amount * feeRate / 100;
    }
}
