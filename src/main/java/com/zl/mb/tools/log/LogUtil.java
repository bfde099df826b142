/*
 * Wraps android.util.Log with one fixed tag, a global on/off switch and a minimum level. It
 * prefixes each message with the thread name, source file, line and method taken from the current
 * stack trace. Each level method first checks logFlag and logLevel, then asks getFunctionName for
 * the prefix, and falls back to the bare message when that returns null.
 */
package com.zl.mb.tools.log;

import android.util.Log;

public class LogUtil {
	private static final String tag = "[" + "钱包生活" + "]"; // log tag

	private static final boolean logFlag = true; // logcat 是否开启
	/**
	 * With the value 2, v() is dropped because 2 > 1, while d() passes because 2 > 2 is false; i,
	 * w and e pass as well.
	 */
	private static final int logLevel = 2; // 屏蔽低于该等级的log:v=1,d=2,i=3,w=4,e=5

	/**
	 * 输出到控制台
	 * @param log
	 */
	public static void out(String log) {
		String function = getFunctionName();
		if (function != null) {
			System.out.println(tag + function + " - " + log);
		} else {
			System.out.println(tag + log.toString());
		}
	}

	/**
	 * 取得线程名称以及行数信息,好点击定位
	 */
	public static String getFunctionName() {
		// Builds a location string from the first stack frame that is not native, not in Thread
		// and not in the class recorded as caller; returns null when no frame qualifies.
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();

		if (sts == null) {
			return null;
		}
		String caller = "";
		// caller becomes the class name of the frame at index 2 when the trace has at least three
		// frames; otherwise it stays empty and matches no frame below.
		for (int i = 2; i < sts.length; i++) {
			// 不是作为静态函数需要做类判断
			Class cls = sts[i].getClass();
			// NOTE: 调用静态.getName()获取类名,普通类实例.getClassName()来获取
			if (!cls.equals(LogUtil.class)) {
				caller = sts[i].getClassName();
				break;
			}
		}
		for (StackTraceElement st : sts) {
			if (st.isNativeMethod()) {
				continue;
			}
			if (st.getClassName().equals(Thread.class.getName())) {
				continue;
			}
			if (st.getClassName().equals(caller)) {
				continue;
			}
			// Example of the result: LogUtil[ main: Foo.java:42 onCreate ].
			return "LogUtil[ " + Thread.currentThread().getName() + ": " + st.getFileName() + ":" + st.getLineNumber() + " " + st.getMethodName() + " ]";
		}
		return null;
	}

	public static void i(Object str) {
		if (!logFlag || logLevel > 3) {
			return;
		}
		String function = getFunctionName();
		if (function != null)
			Log.i(tag, function + " - " + str);
		else
			Log.i(tag, str.toString());
	}

	public static void d(Object str) {
		if (!logFlag || logLevel > 2) {
			return;
		}
		String function = getFunctionName();
		if (function != null)
			Log.d(tag, function + " - " + str);
		else
			Log.d(tag, str.toString());
	}

	public static void v(Object str) {
		if (!logFlag || logLevel > 1) {
			return;
		}
		String function = getFunctionName();
		if (function != null)
			Log.v(tag, function + " - " + str);
		else
			Log.v(tag, str.toString());
	}

	public static void w(Object str) {
		if (!logFlag || logLevel > 4) {
			return;
		}
		String function = getFunctionName();
		if (function != null)
			Log.w(tag, function + " - " + str);
		else
			Log.w(tag, str.toString());
	}

	public static void e(Object str) {
		if (!logFlag || logLevel > 5) {
			return;
		}
		String function = getFunctionName();
		if (function != null)
			Log.e(tag, function + " - " + str);
		else
			Log.e(tag, str.toString());
	}

	public static void e(Exception ex) {
		if (!logFlag || logLevel > 5) {
			return;
		}
		Log.e(tag, "error", ex);
	}

	public static void w(String log, Throwable tr) {
		if (!logFlag || logLevel > 4) {
			return;
		}
		String function = getFunctionName();
		// function is concatenated even when null, which prints the text null inside the prefix;
		// tr is passed on so its stack trace is logged too.
		Log.w(tag, "{Thread:" + Thread.currentThread().getName() + "}" + "[LogUtil" + function + ":] " + log + "\n", tr);
	}

	public static void e(String log, Throwable tr) {
		if (!logFlag || logLevel > 5) {
			return;
		}
		String function = getFunctionName();
		Log.e(tag, "{Thread:" + Thread.currentThread().getName() + "}" + "[LogUtil" + function + ":] " + log + "\n", tr);
	}
}
