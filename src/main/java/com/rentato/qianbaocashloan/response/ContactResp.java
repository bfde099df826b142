/*
 * Wraps a list of ContactInfo entries on top of BaseResponse and implements Serializable with
 * version ID 1.
 */
package com.rentato.qianbaocashloan.response;

import com.rentato.qianbaocashloan.domain.ContactInfo;
import com.zl.mb.domain.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ContactResp extends BaseResponse implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Package-private field; the list is stored and returned by reference and is null until set.
	 */
	List<ContactInfo> contactPersonList;

	public List<ContactInfo> getContactPersonList() {
		return contactPersonList;
	}

	public void setContactPersonList(List<ContactInfo> contactPersonList) {
		this.contactPersonList = contactPersonList;
	}
	
}
