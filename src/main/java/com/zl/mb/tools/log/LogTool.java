/*
 * Logs through android.util.Log or System.out only while the application singleton's debug_model
 * flag is set, and reads that flag again on every call.
 */
package com.zl.mb.tools.log;

import android.util.Log;

import com.zl.mb.application.MyApp;

public class LogTool {

	public static void print(String msg){
		if(MyApp.getInstance().debug_model){
			System.out.println(msg);
		}
	}
	
	public static void d(String tag,String msg){
		if(MyApp.getInstance().debug_model){
			Log.d(tag, msg);
		}
	}
	
	public static void e(String tag,String msg){
		if(MyApp.getInstance().debug_model){
			Log.e(tag, msg);
		}
	}
	
	public static void i(String tag,String msg){
		if(MyApp.getInstance().debug_model){
			Log.i(tag, msg);
		}
	}
}
