/*
 * Lists loan orders, one row per BillRecordInfo. Each row shows the loan time, the amount, a
 * coloured status badge and a "view details" label. Callers replace the data through refresh,
 * which swaps the list and redraws.
 */
package com.rentato.qianbaocashloan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.BillStatus;
import com.rentato.qianbaocashloan.domain.BillRecordInfo;
import com.rentato.qianbaocashloan.tools.FormatUtil;
import com.rentato.qianbaocashloan.tools.ViewHolder;

import java.util.List;

/**
 * 借款订单列表
 */
public class BillRecordListAdapter extends BaseAdapter {
	private Context mContext;
	private List<BillRecordInfo> mInfoList;
	
	public BillRecordListAdapter(Context mContext,List<BillRecordInfo> infoList){
		this.mContext=mContext;
		this.mInfoList=infoList;
	}
	
	public void refresh(List<BillRecordInfo> objects ) {
		this.mInfoList = objects;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids follow list order rather than the order itself.
		return position;
	}

	@SuppressLint({"ViewHolder","InflateParams"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored.
		View view=LayoutInflater.from(mContext).inflate(R.layout.adapter_bill_record_item, null);
		TextView tv_date=ViewHolder.get(view, R.id.tv_date);
		TextView tv_total_num=ViewHolder.get(view, R.id.tv_total_num);
		TextView tv_state=ViewHolder.get(view, R.id.tv_state);
		TextView tv_details=ViewHolder.get(view, R.id.tv_details);
		tv_details.setText("查看详情>");
		String loanTime = mInfoList.get(position).getLoanTime();
		tv_date.setText(loanTime);
		// The amount is passed to FormatUtil.formatAmount with 2 as its first argument, then 元 is
		// appended.
		tv_total_num.setText(FormatUtil.formatAmount(2,mInfoList.get(position).getAmount())+"元");
		String status = mInfoList.get(position).getStatus();
		// NORMAL shows repaying on a blue badge, PASSED shows overdue on red and CLEAR shows paid
		// off on green, and each of these makes the details label visible. Any other status leaves
		// the badge text, background and details visibility as the layout defines them.
		if (TextUtils.equals(status,BillStatus.NORMAL)) {
			tv_state.setText("还款中");
			tv_state.setBackgroundResource(R.drawable.shape_rect_blue);
			tv_details.setVisibility(View.VISIBLE);
		}
		else if (TextUtils.equals(status,BillStatus.PASSED)) {
			tv_state.setText("已逾期");
			tv_state.setBackgroundResource(R.drawable.shape_rect_red);
			tv_details.setVisibility(View.VISIBLE);
		}
		else if (TextUtils.equals(status,BillStatus.CLEAR)) {
			tv_state.setText("已还清");
			tv_state.setBackgroundResource(R.drawable.shape_rect_green);
			tv_details.setVisibility(View.VISIBLE);
		}
		
		return view;
	}

}
