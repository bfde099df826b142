/*
 * Filled by ResetServicePswUtil.showDialDialog and handed back to its submit callback, which dials
 * servicephone.
 */
package com.rentato.qianbaocashloan.view;

/**
 * Plain holder for the phone way of resetting an operator service password: service name and
 * number, and the tips shown in DialResetPswDialog.
 */
public class DialResetInfo {
    /**
     * The fields are package-private, so classes in the view package can read them without the
     * getters.
     */
    String servicename;
    String servicephone;
    String tipsMessage;

    public String getServicename() {
        return servicename;
    }

    public void setServicename(String servicename) {
        this.servicename = servicename;
    }

    public String getServicephone() {
        return servicephone;
    }

    public void setServicephone(String servicephone) {
        this.servicephone = servicephone;
    }

    public String getTipsMessage() {
        return tipsMessage;
    }

    public void setTipsMessage(String tipsMessage) {
        this.tipsMessage = tipsMessage;
    }
}
