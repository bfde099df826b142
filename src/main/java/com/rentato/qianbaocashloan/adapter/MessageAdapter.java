/*
 * Shows the message list, with an edit mode that adds a checkbox to each row. Checked rows are
 * tracked in the selected map, keyed by row position. The checkbox listeners update the map, and
 * getSelected exposes it to callers that act on the chosen messages. setDrag and refresh both take
 * effect only when the list redraws. Because selections are stored as positions, callers should
 * call clearSelected when the data changes.
 */
package com.rentato.qianbaocashloan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.base.MsgInfoDic;
import com.rentato.qianbaocashloan.domain.MsgInfo;
import com.rentato.qianbaocashloan.tools.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

/**
 * 消息适配器
 */
public class MessageAdapter extends BaseAdapter {
	private List<MsgInfo> mInfoList;
	private ViewHolder holder;
	private Context mContext;
	private static final String CT_TEXT = "01";
	private static final String CT_URL = "02";
	private static final String CT_APP = "03";
	private boolean isDrag = false;
	/**
	 * Both key and value are the row position, and TreeMap keeps them in ascending order. The map
	 * is shared by every row's listener.
	 */
	private TreeMap<Integer, Integer> selected;

	public MessageAdapter(Context mContext, List<MsgInfo> objects) {
		this.mContext = mContext;
		this.mInfoList = objects;
		selected = new TreeMap<>();
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.adapter_message, null);
		RelativeLayout rl_select = ViewHolder.get(view,
				R.id.rl_select);
		final CheckBox cb_select = ViewHolder.get(view,
				R.id.cb_select);
		LinearLayout layout = ViewHolder.get(view,
				R.id.ll_message_personal);
		TextView tv_msg = ViewHolder.get(view, R.id.tv_msg);
		TextView tv_date = ViewHolder.get(view, R.id.tv_date);
		ImageView iv_message_arrow = ViewHolder.get(view, R.id.iv_message_arrow);

		tv_msg.setText(mInfoList.get(position).getTitle());
		String effectiveTime = mInfoList.get(position).getEffectiveTime();
		// effectiveTime is read as yyyyMMddHHmm digits: characters 0–3 are the year, 4–5 the
		// month, 6–7 the day, 8–9 the hour and 10–11 the minute. It must therefore be at least 12
		// characters long. An empty value leaves tv_date as the layout sets it.
		if (!TextUtils.isEmpty(effectiveTime)) {
			String date1 = effectiveTime.substring(0,4)+"-"+effectiveTime.substring(4,6)+"-"+effectiveTime.substring(6,8);
			String time1 = effectiveTime.substring(8,10)+":"+effectiveTime.substring(10,12);
			effectiveTime=date1+" "+time1;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			String today = format.format(calendar.getTime());
			// A message from the current day shows 今天 followed by HH:mm. Any other day shows the
			// full yyyy-MM-dd HH:mm.
			if (TextUtils.equals(date1,today)){
				tv_date.setText("今天"+" "+time1);
			}
			else {
				tv_date.setText(effectiveTime);
			}
		}

		TextView tv_content = ViewHolder.get(view, R.id.tv_content);

		String readState = mInfoList.get(position).getReadStatus();

		rl_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looks up the checkbox inside the clicked area, so cb_select must sit within
				// rl_select. Toggling it fires the checked listener below, which updates the map.
				CheckBox box = (CheckBox) v.findViewById(R.id.cb_select);
				box.setChecked(!box.isChecked());
			}
		});
		cb_select.setTag(position);
		// The checkbox is restored from the map before its listener is attached, so this restore
		// never writes to the map.
		if (selected.containsKey(position)) {
			cb_select.setChecked(true);
		} else {
			cb_select.setChecked(false);
		}
		
		tv_msg.setText(mInfoList.get(position).getTitle());
		
		// Edit mode shows the selection area and hides the arrow, and normal mode does the
		// reverse.
		if (isDrag()) {
			rl_select.setVisibility(View.VISIBLE);
			iv_message_arrow.setVisibility(View.GONE);
		} else {
			rl_select.setVisibility(View.GONE);
			iv_message_arrow.setVisibility(View.VISIBLE);
		}
		
		cb_select
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked) {
						// Checking adds the position once. Unchecking removes it, which does
						// nothing if it is absent.
						if (isChecked) {
							if (!selected.containsKey(position)) {
								selected.put(position, position);
							}
						} else {
							selected.remove(position);
						}
					}
				});

		// Read messages get the hint colour, while unread messages and any other status get black.
		if (TextUtils.equals(readState, MsgInfoDic.Status.getInstance().READED)){
			tv_msg.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_hint));
		}else if(TextUtils.equals(readState,MsgInfoDic.Status.getInstance().UNREAD)) {
			tv_msg.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_black));
		}else {
			tv_msg.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_black));
		}

		// A message with DELETE status returns a bare View instead of the row. It then shows none
		// of its content but still counts in getCount.
		if(TextUtils.equals(readState,MsgInfoDic.Status.getInstance().DELETE)){
			return new View(mContext);
		}else {
			return view;
		}
	}

	public boolean isDrag() {
		return isDrag;
	}

	public void setDrag(boolean isDrag) {
		this.isDrag = isDrag;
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
		return position;
	}

	public void refresh(List<MsgInfo> objects) {
		this.mInfoList = objects;
		notifyDataSetChanged();
	}

	public TreeMap<Integer, Integer> getSelected() {
		return selected;
	}

	public void setSelected(TreeMap<Integer, Integer> selected) {
		this.selected = selected;
	}

	public void clearSelected(){
		selected.clear();
	}
	

}
