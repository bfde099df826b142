/*
 * Fills the rows of a dialog list from CommAlertDialogInfo entries. A row shows either a block of
 * four texts (name, red, big black and black) or, when the entry has a "too" text, only that
 * single line with part of it in red.
 */
package com.rentato.qianbaocashloan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.tools.ViewHolder;
import com.rentato.qianbaocashloan.view.CommAlertDialogInfo;

import java.util.List;

public class DialogContactAdapter extends BaseAdapter {
	private List<CommAlertDialogInfo> mList;
	private Context mContext;

	public DialogContactAdapter(Context mContext,
			List<CommAlertDialogInfo> list) {
		this.mContext = mContext;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every position. Callers must read
		// entries from the list they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.adapter_dialog_item, null);
		TextView tv_content_name = ViewHolder.get(view,
				R.id.tv_content_name);
		TextView tv_content_red = ViewHolder.get(view,
				R.id.tv_content_red);
		TextView tv_content_black_big = ViewHolder.get(view,
				R.id.tv_content_black_big);
		TextView tv_content_black = ViewHolder.get(view,
				R.id.tv_content_black);
		TextView tv_content_too= ViewHolder.get(view,
				R.id.tv_content_too);
		LinearLayout lly_content= ViewHolder.get(view,
				R.id.lly_content);
		tv_content_name.setText(mList.get(position).getContentName());
		tv_content_red.setText(mList.get(position).getContentRed());
		tv_content_black_big.setText(mList.get(position).getContentBlackBig());
		tv_content_black.setText(mList.get(position).getContentBlack());
		String contentBlacktoo = mList.get(position).getContentBlacktoo();
		// A non-empty "too" text shows the single line and hides the four-text block. A null or
		// empty one does the reverse.
		if (contentBlacktoo != null && !"".equals(contentBlacktoo)) {
			tv_content_too.setVisibility(View.VISIBLE);
			// The red span starts just after the first "(" and ends before the first "元". For
			// "总额(100元)", fstart is 2+1=3 and fend is 6, so "100" turns red. With no "(", indexOf
			// gives -1 and the span starts at 0. The text must contain "元" after that start for
			// setSpan to accept the range.
			int fstart = contentBlacktoo.indexOf("(") +1;
			int fend =contentBlacktoo.indexOf("元");
			SpannableStringBuilder style=new SpannableStringBuilder(contentBlacktoo);
			// With SPAN_EXCLUSIVE_INCLUSIVE, text later inserted at the span's end is also
			// coloured, but text inserted at its start is not.
			style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_text_red)), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tv_content_too.setText(style);
			lly_content.setVisibility(View.GONE);
		} else {
			tv_content_too.setVisibility(View.GONE);
			lly_content.setVisibility(View.VISIBLE);
		}
		
		return view;
	}


}
