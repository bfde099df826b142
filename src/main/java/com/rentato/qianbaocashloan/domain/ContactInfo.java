/*
 * Emergency contact record, Serializable so it can be passed between screens. The one-argument
 * constructor builds an option that holds only a contact type, leaving name and mobile null.
 */
package com.rentato.qianbaocashloan.domain;

import java.io.Serializable;

/**
 * 紧急联系人。服务端 contactType 为编码，本地关系选项用中文名构造
 */
public class ContactInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String contactType;
    private String personName;
    private String mobile;

    public ContactInfo() {
    }

    public ContactInfo(String contactType) {
        this.contactType = contactType;
    }

    public String getContactType() {
        return contactType;
    }

    public String getPersonName() {
        return personName;
    }

    public String getMobile() {
        return mobile;
    }
}
