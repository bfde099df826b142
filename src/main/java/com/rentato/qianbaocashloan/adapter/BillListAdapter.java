/*
 * Drives an expandable bill view in which each group is one repayment period, showing period
 * number, amount due, due date and status. A group's children are the charge lines of that period,
 * and the last child is drawn as a footer. Group i's children come from childList.get(i), so the
 * two lists passed in must be parallel and of equal length. The repaymentStatusToplan value is set
 * from outside and read each time a group view is built. It decides whether group rows keep their
 * status colours or are all greyed out, so the list must be redrawn after changing it.
 */
package com.rentato.qianbaocashloan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.activity.BillDetailsActivity;
import com.rentato.qianbaocashloan.base.BillStatus;
import com.rentato.qianbaocashloan.tools.FormatUtil;
import com.rentato.qianbaocashloan.tools.ViewHolder;

import java.util.List;

public class BillListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<BillDetailsActivity.GroupInfo> groupList;
	/**
	 * Holds one inner list per group, in the same order as groupList. The last entry of each inner
	 * list is drawn with the footer layout.
	 */
	private List<List<BillDetailsActivity.ChildInfo>> childList;
	/**
	 * Starts empty, and empty means every group row is shown in the hint colour. Any other value
	 * keeps the normal status colours.
	 */
	private String repaymentStatusToplan="";

	public BillListAdapter(Context context, List<BillDetailsActivity.GroupInfo> groupList, List<List<BillDetailsActivity.ChildInfo>> childList) {
		this.mContext = context;
		this.groupList = groupList;
		this.childList = childList;
	}
	
	public String getRepaymentStatusToplan() {
		return repaymentStatusToplan;
	}

	public void setRepaymentStatusToplan(String repaymentStatusToplan) {
		this.repaymentStatusToplan = repaymentStatusToplan;
	}



	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, which is consistent with hasStableIds returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.adapter_bill_item_group, null);
		TextView tv_cycle = ViewHolder.get(view, R.id.tv_cycle);
		TextView tv_refund_num = ViewHolder.get(view, R.id.tv_refund_num);
		TextView tv_refund_date = ViewHolder.get(view, R.id.tv_refund_date);
		TextView tv_refund_state = ViewHolder.get(view, R.id.tv_refund_state);
		
		ImageView iv_more_arrow = ViewHolder.get(view, R.id.iv_more_arrow);
		// A collapsed group gets a down arrow and a white background. An expanded group gets an up
		// arrow and the background colour, so the open group's header is tinted.
		if (!isExpanded) {
			iv_more_arrow.setImageResource(R.mipmap.icon_group_down);
			view.setBackgroundResource(R.color.white);
		}else{
			iv_more_arrow.setImageResource(R.mipmap.icon_group_up);
			view.setBackgroundResource(R.color.color_background);
		}
		String perdNo = groupList.get(groupPosition).getPerdNo();
		// Shows the period number followed by the 期 suffix, so "3" becomes "3期".
		tv_cycle.setText(perdNo+"期");
		
		String dueAmount = groupList.get(groupPosition).getDueAmount();
		// The due amount is passed to FormatUtil.formatAmount with 2 as its first argument, then 元
		// is appended.
		tv_refund_num.setText(FormatUtil.formatAmount(2,dueAmount)+"元");

		String dueDate = groupList.get(groupPosition).getDueDate();
		tv_refund_date.setText(dueDate);

		String repaymentStatus = groupList.get(groupPosition).getRepaymentStatus();
		// NORMAL shows pending repayment in blue, PASSED shows overdue in red and CLEAR shows paid
		// off in green. Any other status leaves the layout's text and colour.
		if (TextUtils.equals(repaymentStatus,BillStatus.NORMAL)) {
			tv_refund_state.setText("待还款");
			tv_refund_state.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_blue));
		}
		else if (TextUtils.equals(repaymentStatus,BillStatus.PASSED)) {
			tv_refund_state.setText("已逾期");
			tv_refund_state.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_red));
		}
		else if (TextUtils.equals(repaymentStatus,BillStatus.CLEAR)) {
			tv_refund_state.setText("已还清");
			tv_refund_state.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_green));
		}
		//toplan
		if (TextUtils.equals(repaymentStatusToplan,"")) {
			tv_cycle.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_hint));
			tv_refund_num.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_hint));
			tv_refund_date.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_hint));
			tv_refund_state.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_hint));

		}
		return view;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = null;
		// The last child of a group uses the footer layout and shows its name and value as a total
		// line. Every earlier child uses the row layout.
		if (isLastChild) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_bill_item_child_footer, null);
			TextView tv_all = (TextView) view.findViewById(R.id.tv_all);
			TextView tv_sum = (TextView) view.findViewById(R.id.tv_sum);
			tv_all.setText(childList.get(groupPosition).get(childPosition).getName());
			tv_sum.setText(childList.get(groupPosition).get(childPosition).getValue());
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_bill_item_child, null);
			TextView tv_cycle = ViewHolder.get(view, R.id.tv_cycle);
			TextView tv_refund_num = ViewHolder.get(view, R.id.tv_refund_num);
			TextView tv_refund_date = ViewHolder.get(view, R.id.tv_refund_date);
			TextView tv_refund_state = ViewHolder.get(view,R.id.tv_refund_state);

			// Late fee and penalty lines show their value in error red, and every other line in
			// black.
			if ("滞纳金".equals(childList.get(groupPosition).get(childPosition).getName()) ||"违约金".equals(childList.get(groupPosition).get(childPosition).getName())){
				tv_refund_state.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_error_red));}
			else {
				tv_refund_state.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_black));
			}
			// In a child row, the name goes into tv_refund_num and the value into tv_refund_state.
			// tv_cycle and tv_refund_date are not filled here.
			tv_refund_num.setText(childList.get(groupPosition).get(childPosition).getName());
			tv_refund_state.setText(childList.get(groupPosition).get(childPosition).getValue());
		}
		return view;
	}




	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are never selectable, so tapping a charge line does nothing.
		return false;
	}

}
