/*
 * Reuses the SelectUseAdapter rows for plain strings, passing null as the third constructor
 * argument.
 */
package com.rentato.qianbaocashloan.adapter;

import android.content.Context;

import java.util.List;

/**
 * Job title picker. Same rows as the purpose picker; no page context, so no entry is highlighted.
 */
public class SelectDutyAdapter extends SelectUseAdapter {

	public SelectDutyAdapter(Context mContext, List<String> mList) {
		super(mContext, mList, null);
	}

}
