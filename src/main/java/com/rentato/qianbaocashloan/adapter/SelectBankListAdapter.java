/*
 * Lists banks for selection, each row showing the bank name and its small logo fetched from the
 * image server. Each getView call inflates a new adapter_select_card row and reads the BankInfo at
 * that position from the list handed to the constructor, which is held by reference.
 */
package com.rentato.qianbaocashloan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.domain.BankInfo;
import com.rentato.qianbaocashloan.tools.ImageLoaderUtil;
import com.rentato.qianbaocashloan.tools.ViewHolder;

import java.util.List;

public class SelectBankListAdapter extends BaseAdapter {

	private List<BankInfo> mList;
	private Context mContext;
	private boolean[] mCheckState;
	/**
	 * Starts at -1 until a caller sets a position.
	 */
	private int currentPos = -1;

	public SelectBankListAdapter(Context mContext,List<BankInfo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
	}

	public int getCurrentPos() {
		return currentPos;
	}

	/**
	 * Stores the chosen position and asks the list to rebind every row.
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
		convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_select_card, null);
		TextView tv_cardname = ViewHolder.get(convertView, R.id.tv_cardname);
		ImageView iv_card_logo = ViewHolder.get(convertView, R.id.iv_card_logo);

		String bankname = mList.get(position).getBankName();
		String bankno = mList.get(position).getBankNo();

		// A null or empty name leaves the text view at its layout default instead of showing an
		// empty string.
		if(!TextUtils.isEmpty(bankname)){
			tv_cardname.setText(bankname);
		}
		iv_card_logo.setScaleType(ImageView.ScaleType.FIT_XY);


		// The logo URL is the image server prefix plus the bank's small-logo path, loaded
		// asynchronously with the shared ImageLoaderUtil options.
		String imageurl = UIApplication.IMAGE_SERVER +mList.get(position).getBankSmallLogo();

		ImageLoaderUtil.getInstance().imageLoader.displayImage(imageurl,
				iv_card_logo, ImageLoaderUtil.getInstance().displayImageOptions,
				ImageLoaderUtil.getInstance().animateFirstListener);
		return convertView;
	}

}
