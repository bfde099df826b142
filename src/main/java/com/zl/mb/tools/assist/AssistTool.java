/*
 * Groups small static helpers: a toast subclass, a wrapper around one private SharedPreferences
 * file, and a lookup of the installed version name.
 */
package com.zl.mb.tools.assist;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.rentato.qianbaocashloan.tools.CustomToastManager;

public class AssistTool {

	/**
	 * Same toasts as CustomToastManager: show only in debug_model, showNDebug always.
	 */
	public static class ToastManager extends CustomToastManager {
	}

	/**
	 * SharedPreferences file name; saves are committed at once.
	 */
	public static class PreferenceManager {
		private SharedPreferences sp;

		public PreferenceManager(Context context, String name) {
			sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		}

		public boolean getPreferenceBoolean(String key) {
			// A missing key reads as false here, and as the empty string below, never as null.
			return sp.getBoolean(key, false);
		}

		public String getPreferenceString(String key) {
			return sp.getString(key, "");
		}

		public void savePreferenceBoolean(String key, boolean value) {
			// commit() writes synchronously on the calling thread, so the value is on disk when
			// the method returns.
			sp.edit().putBoolean(key, value).commit();
		}

		public void savePreferenceString(String key, String value) {
			sp.edit().putString(key, value).commit();
		}
	}

	public static class APKManager {
		/**
		 * 已安装的 versionName (same lookup as CollectDeviceInfo.setVersion)
		 */
		public static String getVersion(Context context) throws PackageManager.NameNotFoundException {
			// NameNotFoundException goes to the caller rather than being replaced by a fallback
			// value.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
	}
}
