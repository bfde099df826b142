/*
 * Lists LoanInfoDic entries as one text row each and marks in red the one chosen through
 * setCurrentPos; the starting value of -1 marks none. The period-type and pay-mode words come from
 * LoanInfoDic's own string helpers.
 */
package com.rentato.qianbaocashloan.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.domain.LoanInfoDic;
import com.rentato.qianbaocashloan.tools.ViewHolder;

import java.util.List;

/**
 * Loan term picker for a repeat loan. Each row shows the term and the repayment way, e.g.
 * "30天  一次性还本付息"; the chosen row is highlighted.
 */
public class SelectRepeatAdapter extends BaseAdapter {

	private List<LoanInfoDic> mList;
	private Context mContext;
	private int currentPos = -1;

	public SelectRepeatAdapter(Context mContext, List<LoanInfoDic> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
	}

	public void setCurrentPos(int currentPos) {
		// Redraws at once, so the previous choice loses its red as the new one gains it.
		this.currentPos = currentPos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call, so a row that was red is never reused for an entry
		// that was not chosen.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_select_use, null);
		TextView tv_usename = ViewHolder.get(convertView, R.id.tv_usename);
		LoanInfoDic info = mList.get(position);
		tv_usename.setText(info.getPeriodValue() + info.getPeriodTypeString(info.getPeriodType()) + "  "
				+ info.getPayModeString(info.getPayMode()));
		if (position == currentPos) {
			tv_usename.setTextColor(ContextCompat.getColor(mContext, R.color.color_bg_red));
		}
		return convertView;
	}

}
