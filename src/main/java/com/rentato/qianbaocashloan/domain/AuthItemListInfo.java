/*
 * One authentication item. The private fields have no setters or constructor, so they can only be
 * filled reflectively, for example by a JSON parser.
 */
package com.rentato.qianbaocashloan.domain;

/**
 * 认证项。authStatus: "01" 去认证，"02" 已认证，"11" 处理中
 */
public class AuthItemListInfo {
    private String status;
    /**
     * The codes listed in the class comment are Strings: compare them with equals, not ==.
     */
    private String authStatus;
    private String authName;
    private String authLogo;
    private String authType;
    private String authAgain;

    public String getStatus() {
        return status;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public String getAuthName() {
        return authName;
    }

    public String getAuthLogo() {
        return authLogo;
    }

    public String getAuthType() {
        return authType;
    }

    public String getAuthAgain() {
        return authAgain;
    }
}
