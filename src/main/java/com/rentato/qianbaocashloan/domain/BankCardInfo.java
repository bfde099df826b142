/*
 * A read-only bound bank card record. It is Serializable, so it can be put into an Intent or
 * Bundle.
 */
package com.rentato.qianbaocashloan.domain;

import java.io.Serializable;

/**
 * 已绑定银行卡
 */
public class BankCardInfo implements Serializable {
    /**
     * The fixed UID lets data serialized earlier still deserialize after fields are added.
     * Removing a field or changing its type can still break that.
     */
    private static final long serialVersionUID = 1L;
    private String accountNo;
    private String fullAccountNo;
    private String accountName;
    private String accountType;
    private String bankName;
    private String bankSmallLogo;
    private String mobile;

    public String getAccountNo() {
        return accountNo;
    }

    public String getFullAccountNo() {
        return fullAccountNo;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankSmallLogo() {
        return bankSmallLogo;
    }

    public String getMobile() {
        return mobile;
    }
}
