/*
 * Sends form-encoded POSTs over one shared OkHttp client whose cookie handler writes into the
 * app's persistent cookie store, so every request carries the stored session. postAsyn registers
 * the caller's loading dialog, enqueues the call, parses the body on OkHttp's thread and posts the
 * outcome to the main looper through mDelivery. ResultCallback records its generic type when it is
 * constructed, and Gson parses into that type. Static helpers cancel requests by tag, close
 * loading dialogs and wipe the cookies.
 */
package com.zl.mb.tools.core;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zl.mb.application.MyApp;
import com.zl.mb.tools.log.LogTool;
import com.zl.mb.tools.rulecheck.RuleTool;
import com.zl.mb.tools.uichange.DialogManager;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Form POSTs through OkHttp; replies parsed by Gson into the callback's type argument and handed
 * to the callback on the main thread. Cookies live in MyApp's PersistentCookieStore.
 */
public class OkHttpClientManager {
	private static OkHttpClientManager mInstance;
	private MyApp app;
	private CookieManager cookieManager;
	private OkHttpClient mOkHttpClient = new OkHttpClient();
	/**
	 * Every callback after onStart goes through this handler, so UI code in callbacks runs on the
	 * main thread.
	 */
	private Handler mDelivery = new Handler(Looper.getMainLooper());
	private Gson mGson = new Gson();

	private OkHttpClientManager() {
		app = MyApp.getInstance();
		// ACCEPT_ALL stores every cookie the server sets, whatever its domain.
		cookieManager = new CookieManager(app.getPersistentCookieStore(), CookiePolicy.ACCEPT_ALL);
		mOkHttpClient.setCookieHandler(cookieManager);
		mOkHttpClient.setConnectTimeout(MyApp.CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
		mOkHttpClient.setReadTimeout(MyApp.SO_TIMEOUT, TimeUnit.MILLISECONDS);
		mOkHttpClient.setWriteTimeout(MyApp.TIMEOUT, TimeUnit.MILLISECONDS);
	}

	/**
	 * Rebuilt when the Application instance changes, so the cookie store is always the current one.
	 */
	public static synchronized OkHttpClientManager getInstance() {
		if (mInstance == null || mInstance.app != MyApp.getInstance()) {
			mInstance = new OkHttpClientManager();
		}
		return mInstance;
	}

	public List<HttpCookie> getHttpCookies(URI uri) {
		return cookieManager.getCookieStore().get(uri);
	}

	/**
	 * onStart runs on the calling thread; onResponse (null when the body is not JSON) or onError,
	 * then onFinish with onStart's dialog when it is not null, run on the main thread.
	 */
	public static <T> void postAsyn(String url, final ResultCallback<T> callback, List<Param> params, String tag) {
		final OkHttpClientManager manager = getInstance();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		if (params != null) {
			for (Param p : params) {
				// Null values are sent as empty fields rather than dropped.
				builder.add(p.key, p.value == null ? "" : p.value);
			}
		}
		// The tag lets cancelAll(tag) cancel this call later.
		Request request = new Request.Builder().url(url).post(builder.build()).tag(tag).build();
		// The dialog is registered with DialogManager before the call is queued, so
		// cancelAllDialog can close it while the reply is awaited.
		final Dialog dialog = callback.onStart();
		if (dialog != null) {
			DialogManager.getManager().pushDialog(dialog);
		}
		manager.mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(final Request request, final IOException e) {
				manager.mDelivery.post(new Runnable() {
					@Override
					public void run() {
						// Connection failures and timeouts arrive here; onFinish follows only when
						// onStart returned a dialog.
						callback.onError(request, e);
						if (dialog != null) {
							callback.onFinish(dialog);
						}
					}
				});
			}

			@Override
			public void onResponse(Response response) {
				T resp = null;
				try {
					// string() reads the whole body on OkHttp's worker thread, before anything is
					// posted.
					String body = response.body().string();
					// A body that is not JSON, such as an HTML error page, leaves resp null
					// instead of reaching Gson.
					if (RuleTool.isJSON(body)) {
						resp = manager.mGson.fromJson(body, callback.mType);
					}
				} catch (Exception e) {
					// Read and parse errors are only logged; the callback still gets
					// onResponse(null) and never onError.
					LogTool.e("OkHttpClientManager", e.toString());
				}
				final T result = resp;
				manager.mDelivery.post(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(result);
						if (dialog != null) {
							callback.onFinish(dialog);
						}
					}
				});
			}
		});
	}

	public static void cancelAll(String tag) {
		// Cancels the queued and running calls that carry this tag on the current client.
		getInstance().mOkHttpClient.cancel(tag);
	}

	/**
	 * 关闭所有请求的加载框
	 */
	public static void cancelAllDialog() {
		DialogManager.getManager().cancelAllDialog();
	}

	/**
	 * 清除 session (all stored cookies)
	 */
	public static void destroySession() {
		// Empties the store that the CookieManager wraps, so the next request goes out without a
		// session cookie.
		getInstance().cookieManager.getCookieStore().removeAll();
	}

	public static class Param {
		public String key;
		public String value;

		public Param(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	public static abstract class ResultCallback<T> {
		Type mType;

		public ResultCallback() {
			// Works only for a subclass that names a concrete type argument, such as new
			// ResultCallback<BaseResponse>() { ... }. A raw subclass fails this cast, and a
			// still-generic one gives no concrete type for Gson.
			mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		}

		public abstract Dialog onStart();

		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);

		public abstract void onFinish(Dialog dialog);
	}
}
