/*
 * Shows a user's bank cards for selection. Each row combines the bank name, the card kind and the
 * last four digits of the account number, and also shows the bank's small logo. getView inflates a
 * new adapter_select_card row per call and reads the BankCardInfo at that position from the list
 * given to the constructor.
 */
package com.rentato.qianbaocashloan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.domain.BankCardInfo;
import com.rentato.qianbaocashloan.tools.ImageLoaderUtil;
import com.rentato.qianbaocashloan.tools.ViewHolder;

import java.util.List;

public class SelectCardAdapter extends BaseAdapter {
	private final String TAG = SelectCardAdapter.class.getSimpleName();

	private List<BankCardInfo> mList;
	private Context mContext;
	private int mFlag;

	public SelectCardAdapter(Context mContext, List<BankCardInfo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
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
		String bankno = mList.get(position).getAccountNo();
		String accounttype = mList.get(position).getAccountType();//DC,CC

		// Type codes are matched without regard to case. "DC" maps to "储蓄卡" and "CC" to "信用卡",
		// while any other code leaves the kind empty, so only the name and digits appear.
		String accounttypeString = "";
		if(!TextUtils.isEmpty(accounttype)){
			if(accounttype.equalsIgnoreCase("DC")){
				accounttypeString = "储蓄卡";
			}else if(accounttype.equalsIgnoreCase("CC")){
				accounttypeString = "信用卡";
			}
			// Text is set only when type, name and number are all non-empty, and otherwise the row
			// keeps the layout's default text. For example, bank "ABC", type "dc" and number
			// "6222001234" produce "ABC储蓄卡（1234）".
			if (!TextUtils.isEmpty(bankname) &&!TextUtils.isEmpty(bankno) ) {
				tv_cardname.setText(bankname+accounttypeString+"（"+bankno.substring(bankno.length()-4,bankno.length()) +"）");
			}
		}else{
			// A missing type is logged and the row gets no card text, but the logo is still loaded
			// below.
			Log.e(TAG,"accounttype银行卡类型为null");
		}

		iv_card_logo.setScaleType(ImageView.ScaleType.FIT_XY);

		String imageurl = UIApplication.IMAGE_SERVER + mList.get(position).getBankSmallLogo();

		ImageLoaderUtil.getInstance().imageLoader.displayImage(imageurl,
				iv_card_logo, ImageLoaderUtil.getInstance().displayImageOptions,
				ImageLoaderUtil.getInstance().animateFirstListener);
		return convertView;
	}

}
