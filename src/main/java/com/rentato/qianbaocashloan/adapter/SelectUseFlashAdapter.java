/*
 * Lists loan purposes as icon rows, giving each known purpose its selected or unselected icon and
 * coloring the selected one blue. ctxType picks which value from UIApplication counts as the
 * current selection, and a switch on the row's text picks the icon pair. Most purposes are matched
 * against that value by position, but "购电子产品" is matched by a fixed code. Each call inflates a new
 * adapter_select_use_flash row, so no icon or color leaks between rows.
 */
package com.rentato.qianbaocashloan.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.tools.ViewHolder;

import java.util.List;

public class SelectUseFlashAdapter extends BaseAdapter {

	private List<String> mList;
	private Context mContext;
	private String ctxType;
	private boolean[] mCheckState;
	private int currentPos = -1;

	public SelectUseFlashAdapter(Context mContext, List<String> mList, String ctxType) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.ctxType = ctxType;
	}


	public int getCurrentPos() {
		return currentPos;
	}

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
		convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_select_use_flash, null);
		TextView tv_usename = ViewHolder.get(convertView, R.id.tv_usename);
		ImageView im_use = ViewHolder.get(convertView, R.id.im_use);

		String useName = mList.get(position);

		// 已选用途高亮显示
		String applyPurposeCtx = ctxType;
		// Stays empty when ctxType names neither known screen, so no row is highlighted and every
		// known purpose gets its unselected icon.
		String applyPurposeCtxVlaue = "";

		if (TextUtils.equals(applyPurposeCtx, "Loan_NoCheckFragment")) {
			applyPurposeCtxVlaue = UIApplication.applyPurpose;

		} else if (TextUtils.equals(applyPurposeCtx, "RepeatLoanActivity")) {
			applyPurposeCtxVlaue = UIApplication.applyRepeatPurpose;

		}

		// Names outside the four cases, such as "取消", fall through with no icon set, so the image
		// view keeps whatever the layout gives it.
		switch (useName) {
			case "购生活品":
				// The offset here is 2, not 1. The row at position 0 is selected when the stored
				// value is "2", and the row at position 1 when it is "3".
				if (TextUtils.equals(position + 2 + "", applyPurposeCtxVlaue)) {
					tv_usename.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_blue));
					im_use.setImageResource(R.mipmap.icon_use_daliy_true);

				} else {
					im_use.setImageResource(R.mipmap.icon_use_daliy_false);

				}
				break;

			// This purpose is compared with the fixed code "8" rather than its position, so it is
			// highlighted wherever it sits in the list.
			case "购电子产品"://8=购电子产品
				if (TextUtils.equals("8", applyPurposeCtxVlaue) && TextUtils.equals(useName, "购电子产品")) {
					tv_usename.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_blue));
					im_use.setImageResource(R.mipmap.icon_use_elecproduct_true);

				} else {
					im_use.setImageResource(R.mipmap.icon_use_elecproduct_false);

				}
				break;

			case "教育支出":
				// Uses the same position-plus-two match as the daily goods case, so at position 2
				// this row is selected when the stored value is "4".
				if (TextUtils.equals(position + 2 + "", applyPurposeCtxVlaue)) {
					tv_usename.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_blue));
					im_use.setImageResource(R.mipmap.icon_use_education_true);

				} else {
					im_use.setImageResource(R.mipmap.icon_use_education_false);
				}
				break;

			case "旅游":
				// Same position-plus-two rule, so at position 3 this row is selected when the
				// stored value is "5".
				if (TextUtils.equals(position + 2 + "", applyPurposeCtxVlaue)) {
					tv_usename.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_blue));
					im_use.setImageResource(R.mipmap.icon_use_tourism_true);
				} else {
					im_use.setImageResource(R.mipmap.icon_use_tourism_false);

				}
				break;

		}
		// The text is set after the switch, and the blue color set inside the switch still applies
		// because setting text does not change the color.
		if (!TextUtils.isEmpty(useName)) {
			tv_usename.setText(useName);
		}

		// Applied last, so a "取消" row always shows the hint color.
		if (TextUtils.equals(useName, "取消")) {
			tv_usename.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_hint));
		}
		return convertView;
	}


}
