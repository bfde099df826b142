/*
 * Base activity that keeps shared session state across process death, tracks each activity in a
 * stack, and wires analytics and push lifecycle calls. onCreate restores CommInfo and the user
 * info that onSaveInstanceState wrote. For a logged-in user when UIApplication.isBackground is
 * set, onStart asks for location and storage permissions and binds LocateService through conn,
 * whose callback starts a locate; onDestroy unbinds when isBound is set. Clicks go through
 * onClick, which drops a repeat on the same view within MIN_CLICK_DELAY_TIME before calling the
 * subclass's onNoDoubleClick. reLogin and removeCookie clear login state, cookies and the page's
 * pending requests.
 */
package com.rentato.qianbaocashloan.base;

import android.Manifest;
import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.jpush.android.api.JPushInterface;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.activity.HomeActivity;
import com.rentato.qianbaocashloan.domain.UserInfo;
import com.rentato.qianbaocashloan.tools.LocateService;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tendcloud.tenddata.TCAgent;
import com.zl.mb.application.MyApp;
import com.zl.mb.tools.assist.AssistTool;
import com.zl.mb.tools.core.OkHttpClientManager;
import com.zl.mb.tools.log.LogTool;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * 基本的界面,所有的Activity都应该是继承此类 包封了一些公共的属性和方法
 * 
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * 是否绑定了服务
	 */
	public boolean isBound = false;
	/**
	 * 公共的服务类
	 */
	public LocateService service;
	/**
	 * 服务的conn
	 */
	public ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// isBound is set when bindService succeeds and again here, and cleared on disconnect.
			// onDestroy relies on it to decide whether to unbind.
			isBound = true;
			// The cast assumes the bound service hands back a LocateService.MyBinder; the stored
			// service reference lets later permission grants call locate directly instead of
			// binding again.
			LocateService.MyBinder myBinder = (LocateService.MyBinder) binder;
			service = myBinder.getService();
			Log.e("DemoLog", "onServiceConnected");

			// The first connection fetches a location right away, so a grant that had to bind the
			// service still ends in one locate.
			service.locate();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBound = false;
			Log.e("DemoLog", "onServiceDisconnected");
		}
	};
	/**
	 * 绑定定位服务的Intent
	 */
	public Intent locateIntent;

	/**
	 * 记录上次点击的时间
	 */
	public long lastClickTime = 0;

	/**
	 * 多次点击间隔的时间
	 */
	public static final int MIN_CLICK_DELAY_TIME = 1000;

	/**
	 * 用于重新登录的callback tag
	 */
	public static final int LOGOUT_CALLBACK_TAG = 999;

	/**
	 * 上次点击的view的id
	 */
	private int lastClickViewId = 0;

	/**
	 * 返回当前的context对象
	 */
	private BaseFragmentActivity ctx;

	/**
	 * 输入法管理对象
	 */
	private InputMethodManager manager;

	/**
	 * 恢复被回收的数据,入栈并设置actionbar
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		if (savedInstanceState != null) {// activity被系统回收后，在启动恢复数据
			// Restores the process-wide singletons from the keys written in onSaveInstanceState;
			// after the system kills the process, static state is lost and would otherwise come
			// back empty.
			CommInfo.getInstance().setAll(
					(CommInfo) savedInstanceState
							.getSerializable("commInfo"));

			UIApplication.userInfo = (UserInfo) savedInstanceState
					.getSerializable("userInfo");

			LogTool.print(getClass().getName() + "-------onCreate:commInfo");
			LogTool.print(getClass().getName() + "-------onCreate:userInfo");
		}
		// 将activity入栈堆
		ActivityManager.getScreenManager().pushActivity(this);

		// getActionBar returns null when the theme has no action bar, so the styling is skipped
		// instead of throwing.
		ActionBar actionbar = this.getActionBar();
		if (actionbar != null) {
			actionbar.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.color_btn_bg_red)));
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setHomeButtonEnabled(true);
			actionbar.setDisplayShowHomeEnabled(false);
		}

		// Kept for onTouchEvent, which hides the soft keyboard through it.
		manager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Both singletons are stored as Serializable, so their classes must stay serializable for
		// this save and the restore in onCreate.
		savedInstanceState.putSerializable("commInfo",
				CommInfo.getInstance());
		savedInstanceState.putSerializable("userInfo",
				UIApplication.userInfo);

		LogTool.print(getClass().getName() + "-------onSaveInstanceState:commInfo");
		LogTool.print(getClass().getName() + "-------onSaveInstanceState:userInfo");
		super.onSaveInstanceState(savedInstanceState);

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i("HELLO", "HELLO:如果应用进程被系统咔嚓，则再次打开应用的时候会进入");

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		// TCAgent and JPushInterface each pair onPause with the onResume calls below, so every
		// page is reported to both SDKs.
		TCAgent.onPause(this);
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		TCAgent.onResume(this);
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onStart() {
		// Runs on every start, so returning to the page re-requests permission and triggers a new
		// locate; users who are not logged in are never asked here.
		if (null != UIApplication.userInfo && UIApplication.isBackground) {// 如果已经登录，判断权限
			applyLocatePermission();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		LogTool.d("onStop", "onStop!");
		// Cancels dialogs held by OkHttpClientManager so none outlives the stopped activity.
		OkHttpClientManager.cancelAllDialog();
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches no view consumed, so tapping empty space
		// hides the keyboard; inputComplete runs only when a focused view with a window token
		// existed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null) {
				if (getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					inputComplete();
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 输入完成后的回调
	 */
	public void inputComplete() {

	}

	@Override
	public void onDestroy() {
		System.gc();
		// isBound stops unbindService from being called for a connection that was never bound,
		// which Android rejects with IllegalArgumentException.
		if (isBound && conn != null) {
			unbindService(conn);
		}

		super.onDestroy();
	}

	/**
	 * 请求定位和存储权限,获得授权后绑定定位服务或直接定位
	 */
	public void applyLocatePermission() {
		RxPermissions rxPermissions = new RxPermissions(this);
		rxPermissions
				.request(Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean granted) {
						// With two permissions requested, the single result is true only when both
						// are granted; a denial just logs and leaves any existing binding as it
						// is.
						if (granted) {
							LogTool.i("Permission", "允许定位权限");
							// 开启服务
							if (service == null) {
								locateIntent = new Intent(ctx,
										LocateService.class);
								isBound = bindService(locateIntent, conn,
										Context.BIND_AUTO_CREATE);
							} else {
								service.locate();
							}
						} else {
							LogTool.i("Permission", "拒绝定位权限");
						}
					}
				});
	}

	/**
	 * 处理点击的事件,连续点击在一定的时间段一下算做快速点击,只执行第一次点击
	 */
	public abstract void onNoDoubleClick(View v);

	/**
	 * Returns true only for a repeated tap on the same view id inside the delay window; views
	 * without an id all share View.NO_ID and so count as the same view.
	 */
	private boolean isFastDoubleClick(View v) {
		boolean isDouble = false;
		long time = Calendar.getInstance().getTimeInMillis();
		int clickViewId = v.getId();
		// Example: a tap on view A at 5000 ms is accepted and recorded; another tap on A at 5600
		// ms is only 600 ms later, so it is dropped; at 6100 ms it is 1100 ms after 5000 and
		// accepted. A tap on another view inside the window is accepted but does not move
		// lastClickTime, and a gap of exactly 1000 ms still counts as inside.
		if (time - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = time;
			lastClickViewId = v.getId();
		} else {
			if (clickViewId == lastClickViewId) {
				isDouble = true;
			}
		}

		return isDouble;

	}

	/**
	 * 返回当前页面的类名, 作为取消网络请求的tag
	 * 
	 * @return 当前页面的类名
	 */
	public abstract String getCN();
	
	/**
	 * 多次点击的统一处理方法
	 */
	@Override
	public void onClick(View v) {
		if (!isFastDoubleClick(v)) {
			onNoDoubleClick(v);
		}
	}

	/**
	 * Copies every field declared on the object's runtime class, private and static ones included
	 * but not inherited ones, into a map keyed by field name; a null obj throws
	 * NullPointerException.
	 */
	public static Map<String, Object> convertBeanToMap(Object obj)
			throws IllegalArgumentException, IllegalAccessException {

		Field[] fields = obj.getClass().getDeclaredFields();
		Map<String, Object> map = new HashMap<String, Object>();
		Field.setAccessible(fields, true);
		for (Field f : fields) {
			map.put(f.getName(), f.get(obj));
		}
		return map;
	}

	/**
	 * 登录超时,已登录时清除登录状态并回到首页
	 */
	public void reLogin() {
		LogTool.e("relogin", "登录超时！！！！");

		// Acts only while logged in, so several requests timing out together send the user home
		// once instead of once per request.
		if (UIApplication.isLogin) {
			UIApplication.isLogin = false;
			UIApplication.userInfo = null;
			// Persists the logged-out flag so a later launch does not read the user as logged in.
			AssistTool.PreferenceManager pm = new AssistTool.PreferenceManager(this, SPComm.LOGIN);
			pm.savePreferenceBoolean(SPComm.LOGIN_INFO_ISLOGIN,
					UIApplication.isLogin);
			removeCookie();
			// CLEAR_TOP finishes the activities above an existing HomeActivity instead of stacking
			// a new one on top.
			ActivityJumpManager.gotoActivity(this, HomeActivity.class, false, null,
					Intent.FLAG_ACTIVITY_CLEAR_TOP, R.anim.right_in,
					R.anim.right_out);
		}
	}

	public void backToMain() {

		// Unlike reLogin, this returns to HomeActivity without touching login state, cookies or
		// animations.
		final Intent upIntent = new Intent();
		upIntent.setClass(this, HomeActivity.class);
		upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(upIntent);
	}

	/**
	 * 清除cookie
	 */
	public void removeCookie() {
		UIApplication.isLogin = false;
		AssistTool.PreferenceManager pm = new AssistTool.PreferenceManager(this, SPComm.LOGIN);
		pm.savePreferenceBoolean(SPComm.LOGIN_INFO_ISLOGIN,
				UIApplication.isLogin);
		// Clears the session in each place it lives: the app-wide cookie string, this page's
		// running requests tagged by getCN, the HTTP client session and the WebView cookies, which
		// sync then writes to storage.
		MyApp.getInstance().cookie = "";
		OkHttpClientManager.cancelAll(getCN()); // 终止此页面所有请求
		OkHttpClientManager.destroySession();
		CookieManager.getInstance().removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 登录超时后希望重新拉取数据的回调
	 * @param loginS 是否登录成功
	 */
	public void LogoutCallback(boolean loginS){};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		// The back key finishes the page with the slide animation, then still passes the event on
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityJumpManager.finish(this, R.anim.right_in,R.anim.right_out);
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}
}
