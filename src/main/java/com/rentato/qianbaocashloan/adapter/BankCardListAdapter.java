/*
 * Lists the user's bank cards, one row per BankCardInfo. Each row shows the bank name, the
 * formatted account number, a logo loaded from the image server, a card-type label and a
 * background chosen by bank. Callers replace the data through refresh, which swaps the list
 * reference and asks the attached list to redraw.
 */
package com.rentato.qianbaocashloan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.domain.BankCardInfo;
import com.rentato.qianbaocashloan.domain.BankInfo;
import com.rentato.qianbaocashloan.tools.FormatUtil;
import com.rentato.qianbaocashloan.tools.ImageLoaderUtil;
import com.rentato.qianbaocashloan.tools.ViewHolder;

import java.util.List;

/**
 * 银行卡列表
 */
public class BankCardListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, not copied. getCount, getItem and getView all read it, so it must not be
	 * null.
	 */
	private List<BankCardInfo> mInfoList;

	public BankCardListAdapter(Context mContext, List<BankCardInfo> bankCardList) {
		this.mContext = mContext;
		this.mInfoList = bankCardList;
	}

	public void refresh(List<BankCardInfo> objects ) {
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
		// The row id is just the position, so ids shift whenever refresh swaps the list.
		return position;
	}

	@SuppressLint({"ViewHolder","InflateParams"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and every call inflates a new row with no parent.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.adapter_bankcard_item, null);
		TextView tv_name = ViewHolder.get(view, R.id.tv_name);
		TextView tv_number = ViewHolder.get(view, R.id.tv_number);
		RelativeLayout rl_bg = ViewHolder.get(view, R.id.rl_bg);
		tv_name.setText(mInfoList.get(position).getBankName());
		tv_number.setText(FormatUtil.formatBankno(mInfoList.get(position).getAccountNo()));
		ImageView iv_card_logo = ViewHolder.get(view, R.id.iv_card_logo);
		TextView tv_type = ViewHolder.get(view, R.id.tv_type);
		iv_card_logo.setScaleType(ImageView.ScaleType.FIT_XY);
		// The logo URL is the image server prefix joined directly to the card's small-logo path,
		// with no separator added here.
		String imageurl = UIApplication.IMAGE_SERVER
				+ mInfoList.get(position).getBankSmallLogo();
		ImageLoaderUtil.getInstance().imageLoader.displayImage(imageurl, iv_card_logo,
				ImageLoaderUtil.getInstance().displayImageOptions,
				ImageLoaderUtil.getInstance().animateFirstListener);
		// "DC" shows the debit card label and "CC" the credit card label. Any other type leaves
		// tv_type with the layout's own text.
		if(mInfoList.get(position).getAccountType().equals("DC")){
			tv_type.setText("储蓄卡");
		}
		if(mInfoList.get(position).getAccountType().equals("CC")){
			tv_type.setText("信用卡");
		}
		String bankName = mInfoList.get(position).getBankName();
		// The background resource is picked from the bank name, so cards of the same bank share a
		// background.
		int mBgDrawable = BankInfo.formatBankBg(bankName);
		rl_bg.setBackgroundResource(mBgDrawable);
		return view;
	}

}
