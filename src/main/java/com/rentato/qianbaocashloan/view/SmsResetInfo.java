/*
 * Holds a phone number, service credentials, a service name and a has-password flag as plain
 * properties, and builds a display line from the number. getContent reads the number through
 * getMobile, so it reflects the latest setMobile value.
 */
package com.rentato.qianbaocashloan.view;

import com.rentato.qianbaocashloan.tools.FormatUtil;

public class SmsResetInfo {
    String mobile;
    String servicephone;
    String servicepsw;
    String servicename;
    boolean hasPwd;
    public String getServicename() {
        return servicename;
    }

    public void setServicename(String servicename) {
        this.servicename = servicename;
    }
    /**
     * Puts a fixed label in front of the mobile number, as FormatUtil.formatMobile renders it with
     * "-" as the separator.
     */
    public String getContent(){
        return "本机手机号 " + FormatUtil.formatMobile(getMobile(),"-");
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getServicephone() {
        return servicephone;
    }

    public void setServicephone(String servicephone) {
        this.servicephone = servicephone;
    }

    public String getServicepsw() {
        return servicepsw;
    }

    public void setServicepsw(String servicepsw) {
        this.servicepsw = servicepsw;
    }

    public boolean isHasPwd() {
        return hasPwd;
    }

    public void setHasPwd(boolean hasPwd) {
        this.hasPwd = hasPwd;
    }
}
