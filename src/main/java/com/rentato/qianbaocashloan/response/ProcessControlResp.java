/*
 * Holds the state of a loan process: a status and message pair, the loan application, a day count,
 * a reject type, a flag string and a top bill plan. It implements Serializable with version ID 1.
 * Every value is stored exactly as given, with no checks, and stays null until its setter runs.
 */
package com.rentato.qianbaocashloan.response;

import com.rentato.qianbaocashloan.domain.BillInfo;
import com.rentato.qianbaocashloan.domain.LoanApplyInfo;
import com.zl.mb.domain.BaseResponse;

import java.io.Serializable;

public class ProcessControlResp extends BaseResponse implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String status;
	private String message;
    private LoanApplyInfo loanApply;
    /**
     * Day count held as a string, so callers must parse it before using it as a number.
     */
    private String betweenDay;
    /**
     * A string code that this class only stores and never compares.
     */
    private String rejectType;
    //是否需要输入交易密码
    private String whetherNeedPwd;
    
    /**
     * BillInfo is the same type BillDetailResp uses for its top plan and repayment entries.
     */
    private BillInfo topPlan;
        
	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public LoanApplyInfo getLoanApply() {
		return loanApply;
	}

	public void setLoanApply(LoanApplyInfo loanApply) {
		this.loanApply = loanApply;
	}

	public String getBetweenDay() {
		return betweenDay;
	}

	public void setBetweenDay(String betweenDay) {
		this.betweenDay = betweenDay;
	}

	public BillInfo getTopPlan() {
		return topPlan;
	}

	public void setTopPlan(BillInfo topPlan) {
		this.topPlan = topPlan;
	}

	public String getRejectType() {
		return rejectType;
	}

	public void setRejectType(String rejectType) {
		this.rejectType = rejectType;
	}

	public String getWhetherNeedPwd() {
		return whetherNeedPwd;
	}

	public void setWhetherNeedPwd(String whetherNeedPwd) {
		this.whetherNeedPwd = whetherNeedPwd;
	}

}
