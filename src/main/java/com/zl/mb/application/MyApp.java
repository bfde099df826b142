/*
 * Holds process-wide state. onCreate stores the Application in a static field, and other code
 * reads it through getInstance() along with the session fields, timeouts, and the debug flag and
 * domain changed by resetValue. getInstance() returns null until onCreate runs.
 * getPersistentCookieStore builds its store lazily on the first call, using that instance as the
 * context, so it needs onCreate to have run first.
 */
package com.zl.mb.application;

import android.app.Application;

import com.zl.mb.tools.core.PersistentCookieStore;

public class MyApp extends Application {
	private static MyApp instance;

	public static MyApp getInstance() {
		return instance;
	}

	private PersistentCookieStore persistentCookieStore = null;

	public static final int SECOND = 1000;
	public final int DIALOG = 100;
	public final int DIALOG1 = 101;
	/**
	 * Each of the three timeouts works out to SECOND (1000 ms) times 10, which is 10000 ms.
	 */
	public static final int TIMEOUT = SECOND * 10;
	public static final int CONNECTION_TIMEOUT = SECOND * 10;
	public static final int SO_TIMEOUT = SECOND * 10;
	public long currentTime;
	//sourceOrganisationNo 渠道营业部编号
	public static String sourceOrganizationNo;
	
	public String cookie = "";
	public String linshicookie = "";
	
	public String session_customerId = "";
	public String TOKEN = "";
	public static boolean debug_model = true;
	public static boolean connected = true;
	public static String DOMAIN;
	public static String LOGOUT_TAG = "90000000";

	public void onCreate() {
		instance = this;
		super.onCreate();

	}

	public PersistentCookieStore getPersistentCookieStore() {
		if (persistentCookieStore == null) {
			persistentCookieStore = new PersistentCookieStore(
					MyApp.getInstance());
		}

		return persistentCookieStore;
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void resetLogoutTag(String logout_tag) {
		MyApp.LOGOUT_TAG = logout_tag;

	}

	public static void resetValue(boolean model, String domain) {
		debug_model = model;
		DOMAIN = domain; 
	}
}
