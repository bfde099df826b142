/*
 * Draws a list of ContactInfo as relation rows labelled by getContactType. It highlights in red
 * either the row picked through setCurrentPos or, before any pick, the rows that match the
 * relation passed in. setCurrentPos redraws the list at once.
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
import com.rentato.qianbaocashloan.domain.ContactInfo;
import com.rentato.qianbaocashloan.tools.ViewHolder;

import java.util.List;

/**
 * Relation picker. Each row shows a relation label; the current relation and the chosen row are
 * highlighted.
 */
public class SelectContactAdapter extends BaseAdapter {

	private List<ContactInfo> mList;
	private Context mContext;
	private String contactType;
	private int currentPos = -1;

	public SelectContactAdapter(Context mContext, List<ContactInfo> mList, String contactType) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.contactType = contactType;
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
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so a red row is never recycled into one that should
		// keep the default colour.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_select_use, null);
		TextView tv_usename = ViewHolder.get(convertView, R.id.tv_usename);
		String type = mList.get(position).getContactType();
		tv_usename.setText(type);
		// Example: with labels 配偶 and 父母 and contactType 父母, the 父母 row is red while currentPos is
		// -1; after setCurrentPos(0), only 配偶 is red.
		if (position == currentPos || (currentPos == -1 && TextUtils.equals(type, contactType))) {
			tv_usename.setTextColor(ContextCompat.getColor(mContext, R.color.color_bg_red));
		}
		return convertView;
	}

}
