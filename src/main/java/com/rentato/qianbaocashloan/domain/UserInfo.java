/*
 * The current user's profile. The class extends BaseResponse, so it carries that class's members
 * as well. UIApplication declares a static userInfo field of this type. Only personName, certNo,
 * businessPwd and accountTotal have setters, so these are the only fields other code can change
 * after parsing.
 */
package com.rentato.qianbaocashloan.domain;

import com.zl.mb.domain.BaseResponse;

import java.io.Serializable;

/**
 * 当前用户信息（URL033）。businessPwd: "0" 未设置交易密码，"1" 已设置
 */
public class UserInfo extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    private String userNo;
    private String personName;
    private String certNo;
    private String mobile;
    private String score;
    /**
     * Holds the codes described in the class comment as Strings; compare them with equals.
     */
    private String businessPwd;
    private String accountTotal;
    /**
     * Separate from the static UIApplication.accessToken; nothing in this document copies one into
     * the other.
     */
    private String accessToken;

    public String getUserNo() {
        return userNo;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getMobile() {
        return mobile;
    }

    public String getScore() {
        return score;
    }

    public String getBusinessPwd() {
        return businessPwd;
    }

    public void setBusinessPwd(String businessPwd) {
        this.businessPwd = businessPwd;
    }

    public void setAccountTotal(String accountTotal) {
        this.accountTotal = accountTotal;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
