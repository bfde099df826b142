/*
 * Loan process status codes as strings, numbered upward from 10 for not applied to 99 for cleared;
 * a status received from the server is matched by string equality.
 */
package com.rentato.qianbaocashloan.base;

/**
 * Loan process status codes (URL025 status). Compare them with equals, not ==.
 */
public class ProcessStatus {

    public static String LOAN_NO = "10";          //未申请
    public static String CERTIFICATIONING = "20"; //认证中
    public static String CHECK_ING = "30";        //审核中
    public static String CHECK_FAIL = "40";       //审核拒绝
    public static String CHECK_SUCCESS = "50";    //审核通过
    public static String LOAN_ING = "60";         //放款中
    public static String LOAN_FAIL = "70";        //放款失败
    public static String LOAN_SUCCESS = "80";     //已放款
    public static String LOAN_CLEAR = "99";       //已清贷
}
