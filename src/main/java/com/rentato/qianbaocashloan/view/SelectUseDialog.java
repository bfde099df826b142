/*
 * Presents a list of strings in a dialog styled with dialog_contact and sends the tapped string to
 * OnDialogtUseCancel. The constructor keeps the list, the Context and ctxType, which init passes
 * on to SelectUseAdapter. onCreate inflates the layout and calls init, after which setCurrentPos
 * can reach the adapter. init wires no close icon and outside touches are ignored, so the dialog
 * closes through the back key or through the caller.
 */
package com.rentato.qianbaocashloan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.adapter.SelectUseAdapter;
import com.rentato.qianbaocashloan.tools.CommUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectUseDialog extends AlertDialog implements View.OnClickListener{
	private List<String> mList = new ArrayList<>();
	private SelectUseAdapter adapter;
	private OnDialogtUseCancel onDialogCancel;
	private String ctxType;
	private Context ctx;
	public SelectUseDialog(Context context,List<String> list,String ctxType) {
		super(context, R.style.dialog_contact);
		this.ctxType = ctxType;
		mList = list;
		ctx = context;
		// Window attributes can be changed here because the dialog window exists once super()
		// returns; the height is set to wrap the content.
		final Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.NO_GRAVITY);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
		dialogWindow.setAttributes(lp);
	}
	public SelectUseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_use);
		init();
	}

	/**
	 * Dropped silently if called before show(), because adapter is only built in init.
	 */
	public void setCurrentPos(int pos){
		if(adapter != null){
			adapter.setCurrentPos(pos);
		}
	}

	private void init(){
		ListView lv_card = (ListView) findViewById(R.id.listview);
		adapter = new SelectUseAdapter(ctx,mList,ctxType);
		lv_card.setAdapter(adapter);
		lv_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter shows this very list, so position maps straight to mList. Picking a
				// row leaves the dialog open.
				String info = mList.get(position);
				if(onDialogCancel != null){
					onDialogCancel.onCancel(info);
				}
			}
		});
		setCanceledOnTouchOutside(false);
		// Limits the list to six rows of height: 5 items size it for 5, 12 for 6, and an empty
		// list keeps the layout's own height.
		if(mList.size()>0 && mList.size()<=6){
            CommUtils.setListViewHeightBasedOnChildren(lv_card,mList.size());
        } else if(mList.size()>6) {
            CommUtils.setListViewHeightBasedOnChildren(lv_card,6);
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){

		}
	}

	public void setOnDialogCancel(OnDialogtUseCancel onDialogCancel) {
		this.onDialogCancel = onDialogCancel;
	}

	public interface OnDialogtUseCancel{
		public void onCancel(String info) ;
	}
}
