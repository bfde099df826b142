/*
 * Lists loan-purpose names for selection and highlights the purpose already stored in
 * UIApplication for the screen that opened the list. ctxType names that screen and picks the
 * stored value to compare against: applyRepeatPurpose for "RepeatLoanActivity", applyPurpose for
 * "Loan_NoCheckFragment", and none for any other value. Each row is inflated anew from
 * adapter_select_use.
 */
package com.rentato.qianbaocashloan.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.tools.ViewHolder;

import java.util.List;

public class SelectUseAdapter extends BaseAdapter {

	private List<String> mList;
	private Context mContext;
	private String ctxType;
	private boolean[] mCheckState;
	/**
	 * Starts at -1 until a caller sets a position.
	 */
	private int currentPos = -1;

	public SelectUseAdapter(Context mContext, List<String> mList, String ctxType) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.ctxType = ctxType;
	}

	public int getCurrentPos() {
		return currentPos;
	}

	/**
	 * Stores the position and asks the list to rebind every row.
	 */
	public void setCurrentPos(int currentPos) {
		this.currentPos = currentPos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_select_use, null);
		TextView tv_usename = ViewHolder.get(convertView, R.id.tv_usename);

		String useName = mList.get(position);

		if (!TextUtils.isEmpty(useName)) {
			tv_usename.setText(useName);
		}

		// 已选用途高亮显示
		String applyPurposeCtx = ctxType;

		// The comparison treats the stored purpose as a 1-based string, so the row at position 0
		// turns red when the stored value is "1", and the row at position 2 when it is "3".
		if (TextUtils.equals(applyPurposeCtx, "RepeatLoanActivity")) {//复借申请时
			if (TextUtils.equals(position + 1 + "", UIApplication.applyRepeatPurpose)) {
				tv_usename.setTextColor(ContextCompat.getColor(mContext, R.color.color_bg_red));
			}
		} else if (TextUtils.equals(applyPurposeCtx, "Loan_NoCheckFragment")) {//申请借款时
			if (TextUtils.equals(position + 1 + "", UIApplication.applyPurpose)) {
				tv_usename.setTextColor(ContextCompat.getColor(mContext, R.color.color_bg_red));
			}
		}

		// This runs after the highlight, so a "取消" row always ends up in the hint color even when
		// its position matches the stored purpose.
		if (TextUtils.equals(useName, "取消")) {
			tv_usename.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_hint));
		}
		return convertView;
	}

}
