/*
 * A progress dialog that shows itself as soon as it is built. With pulldown set it has no content
 * view; otherwise it shows the loading layout. Either way it stays cancelable.
 */
package com.rentato.qianbaocashloan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.rentato.qianbaocashloan.R;

/**
 * 加载进度dialog
 */
public class LoadingDialog extends Dialog {
	private boolean pulldown = false;

	public LoadingDialog(Context context, boolean pulldown) {
		super(context, R.style.ProgressDialog);
		this.pulldown = pulldown;
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!pulldown)
			setContentView(R.layout.view_loading);
		this.setCancelable(true);
	}
}
