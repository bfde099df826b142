/*
 * Adapts a list of AdContentInfo to rows of adapter_develop_item, reusing recycled rows and
 * handing each image load to the shared ImageLoaderUtil instance. The list is held by reference,
 * so a change to it shows once notifyDataSetChanged is called on this adapter.
 */
package com.rentato.qianbaocashloan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.domain.AdContentInfo;
import com.rentato.qianbaocashloan.tools.ImageLoaderUtil;
import com.rentato.qianbaocashloan.tools.ViewHolder;

import java.util.List;

/**
 * Ad list of the discover page: image (absolute URL), name and remark per row.
 */
public class DevelopListAdapter extends BaseAdapter {

	private List<AdContentInfo> mList;
	private Context mContext;

	public DevelopListAdapter(Context mContext, List<AdContentInfo> mList) {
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
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused. The name and remark are set below on every call, and the image
		// view is handed to the loader each time with this row's URL.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_develop_item, null);
		}
		ImageView iv_develop_image = ViewHolder.get(convertView, R.id.iv_develop_image);
		TextView tv_develop_name = ViewHolder.get(convertView, R.id.tv_develop_name);
		TextView tv_develop_rem = ViewHolder.get(convertView, R.id.tv_develop_rem);

		AdContentInfo info = mList.get(position);
		tv_develop_name.setText(info.getContentName());
		tv_develop_rem.setText(info.getContentRem());
		ImageLoaderUtil.getInstance().imageLoader.displayImage(info.getImageUrl(),
				iv_develop_image, ImageLoaderUtil.getInstance().displayImageOptions,
				ImageLoaderUtil.getInstance().animateFirstListener);
		return convertView;
	}

}
