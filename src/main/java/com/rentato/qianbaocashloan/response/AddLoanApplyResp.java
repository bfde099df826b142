/*
 * Reply to a loan application: a status string, an optional message, and the new applyNo.
 */
package com.rentato.qianbaocashloan.response;

import com.zl.mb.domain.BaseResponse;

/**
 * 借款申请结果（URL016/URL016_1）
 */
public class AddLoanApplyResp extends BaseResponse {
    /**
     * The status constants are Strings; compare them with getStatus() using equals.
     */
    public static String STATUS_2 = "2"; // 资质不符，拒绝
    public static String STATUS_3 = "3"; // 不能申请，提示 statusMessage

    private String status;
    private String statusMessage;
    private String applyNo;

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getApplyNo() {
        return applyNo;
    }
}
