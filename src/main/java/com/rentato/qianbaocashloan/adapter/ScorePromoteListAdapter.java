/*
 * Backs a two-level expandable list in which each group is one AuthItemListResp and its children
 * are the entries of that group's auth item list. getGroupCount and getChildrenCount read sizes
 * straight from the held list, and the two view methods index the same list by the positions the
 * widget passes in, so the list must stay unchanged between a count query and the matching view
 * call unless refresh is called. Group headers show the group name, and child rows show a remote
 * logo, a name and a status label chosen from the item's status codes. Every row is inflated anew
 * rather than reusing convertView.
 */
package com.rentato.qianbaocashloan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.UIApplication;
import com.rentato.qianbaocashloan.domain.AuthItemListInfo;
import com.rentato.qianbaocashloan.response.AuthItemListResp;
import com.rentato.qianbaocashloan.tools.ImageLoaderUtil;
import com.rentato.qianbaocashloan.tools.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ScorePromoteListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<AuthItemListResp> mInfoList = new ArrayList<AuthItemListResp>();

	public ScorePromoteListAdapter(Context mContext, List<AuthItemListResp> infoList) {
		this.mContext = mContext;
		this.mInfoList = infoList;
	}

	/**
	 * Swaps in the new list reference and asks the widget to rebind, so group and child counts and
	 * views are re-read from the new data.
	 */
	public void refresh(List<AuthItemListResp> infoList) {
		this.mInfoList = infoList;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mInfoList.get(groupPosition).getAuthItemList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within a group, so the second child of every group has id 1.
		return childPosition;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getChildView(int groupPosition, int childPosition,
	                         boolean isLastChild, View convertView, ViewGroup parent) {
		// Inflating a fresh row on each call ignores convertView, so colors and visibility set for
		// one row never carry over to another. Statuses other than "01", "02" and "11" therefore
		// show the layout's defaults.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_score_promote_item, null);
		ImageView iv_score_authType = ViewHolder.get(convertView, R.id.iv_score_authType);
		TextView tv_score_authName = ViewHolder.get(convertView, R.id.tv_score_authName);
		TextView tv_score_status = ViewHolder.get(convertView, R.id.tv_score_status);
		AuthItemListInfo authItem = mInfoList.get(groupPosition).getAuthItemList().get(childPosition);

		ImageView iv_icon_more = ViewHolder.get(convertView, R.id.iv_icon_more);

		tv_score_authName.setText(authItem.getAuthName());
		iv_score_authType.setScaleType(ImageView.ScaleType.FIT_XY);
		// The item's logo path is appended to the shared image server prefix and loaded
		// asynchronously with the shared options and first-display listener from ImageLoaderUtil.
		String imageurl = UIApplication.IMAGE_SERVER + authItem.getAuthLogo();
		ImageLoaderUtil.getInstance().imageLoader.displayImage(imageurl,
				iv_score_authType, ImageLoaderUtil.getInstance().displayImageOptions,
				ImageLoaderUtil.getInstance().animateFirstListener);

		// Status "01" always gets "去认证" in blue with the arrow shown, whatever the auth type.
		if (authItem.getAuthStatus().equals("01")) {
			tv_score_status.setText("去认证");
			tv_score_status.setTextColor(ContextCompat.getColor(mContext,
					R.color.color_text_blue));
			iv_icon_more.setVisibility(View.VISIBLE);
		} else if (authItem.getAuthStatus().equals("02")) {
			// For status "02", auth type "32" is labelled "更新" whatever the re-auth flag says.
			if(authItem.getAuthType().equals("32")){
				tv_score_status.setText("更新");
				tv_score_status.setTextColor(ContextCompat.getColor(mContext,
						R.color.color_text_blue));
				iv_icon_more.setVisibility(View.VISIBLE);
			}else{
				// The constant sits on the left, so a null re-auth flag falls through to "已认证" in
				// green with the arrow hidden. Only the exact string "1" shows "更新".
				if ("1".equals(authItem.getAuthAgain())) {
					tv_score_status.setText("更新");
					tv_score_status.setTextColor(ContextCompat.getColor(mContext,
							R.color.color_text_blue));
					iv_icon_more.setVisibility(View.VISIBLE);
				} else {
					tv_score_status.setText("已认证");
					tv_score_status.setTextColor(ContextCompat.getColor(mContext,
							R.color.color_text_green));
					iv_icon_more.setVisibility(View.INVISIBLE);
				}
			}

		} else if (authItem.getAuthStatus().equals("11")) {
			// Status "11" matches "02" for type "32". Every other type shows "处理中" in yellow with
			// no arrow, so type "10" with status "11" gets the yellow label.
			if(authItem.getAuthType().equals("32")){
				tv_score_status.setText("更新");
				tv_score_status.setTextColor(ContextCompat.getColor(mContext,
						R.color.color_text_blue));
				iv_icon_more.setVisibility(View.VISIBLE);
			}else {
				tv_score_status.setText("处理中");
				tv_score_status.setTextColor(ContextCompat.getColor(mContext,
						R.color.color_text_yellow));
				iv_icon_more.setVisibility(View.INVISIBLE);
			}

		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mInfoList.get(groupPosition).getAuthItemList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mInfoList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mInfoList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getGroupView(int groupPosition, boolean isExpanded,
	                         View convertView, ViewGroup parent) {
		// A fresh header matters here because the red color below is only ever set and never
		// reset, so a reused header would keep red text for a group with another name.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_score_promote_item_header, null);
		TextView tv_promote_title = ViewHolder.get(convertView, R.id.tv_promote_title);
		tv_promote_title.setText(mInfoList.get(groupPosition).getPname());
		// Only the group whose name is exactly "必选认证" gets red text, and all others keep the
		// layout color.
		if (mInfoList.get(groupPosition).getPname().equals("必选认证")) {
			tv_promote_title.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_red));
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
