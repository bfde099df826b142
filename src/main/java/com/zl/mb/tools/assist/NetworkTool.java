/*
 * Lazily created singleton that reports whether any network is connected.
 */
package com.zl.mb.tools.assist;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkTool {
	private static NetworkTool instance;
	private Context context;

	private NetworkTool(Context context) {
		this.context = context;
	}

	public static NetworkTool getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so the first caller's activity is not held for the
			// app's lifetime.
			instance = new NetworkTool(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 0 = 网络已连接, -1 = 无网络
	 */
	public int checkNetWorkType() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network counts as no network.
		return info != null && info.isConnected() ? 0 : -1;
	}
}
