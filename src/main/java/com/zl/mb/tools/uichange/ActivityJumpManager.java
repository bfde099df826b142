/*
 * Starts and finishes activities, optionally with a Bundle, transition animations, intent flags or
 * a request code. Most overloads cast ctx to Activity, so ctx must be an Activity there. The
 * finish helpers call popActivity on ActivityManager's screen manager before finishing. The
 * overloads without a Bundle call Activity.finish directly and skip that call. CountJump defers a
 * plain jump through a Handler.
 */
package com.zl.mb.tools.uichange;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class ActivityJumpManager {
	/**
	 * Replaced on each CountJump call; jumps posted earlier still run.
	 */
	private static Handler handler_jump;

	public static void gotoActivity(final Context ctx,
			Class<? extends Activity> clazz, boolean finish) {
		final Intent intent = new Intent((Activity) ctx, clazz);
		((Activity) ctx).startActivity(intent);
		if (finish) {
			((Activity) ctx).finish();
		}
	}
	
	/**
	 * Same as the plain jump, but applies inanimid and outanimid right after startActivity, where
	 * Android expects overridePendingTransition.
	 */
	public static void gotoActivity(final Context ctx,
			Class<? extends Activity> clazz, boolean finish, int inanimid, int outanimid) {
		final Intent intent = new Intent((Activity) ctx, clazz);
		((Activity) ctx).startActivity(intent);
		((Activity)ctx).overridePendingTransition(inanimid, outanimid);
		if (finish) {
			((Activity) ctx).finish();
		}
	}
	
	public static void gotoActivityForResult(final Context ctx,
			Class<? extends Activity> clazz, boolean finish, int inanimid, int outanimid,int requestCode) {
		final Intent intent = new Intent((Activity) ctx, clazz);
		((Activity) ctx).startActivityForResult(intent,requestCode);
		((Activity)ctx).overridePendingTransition(inanimid, outanimid);
		if (finish) {
			((Activity) ctx).finish();
		}
	}
	
	public static void gotoActivityForResult(final Context ctx,
			Class<? extends Activity> clazz, boolean finish,Bundle pBundle, int inanimid, int outanimid,int requestCode) {
		final Intent intent = new Intent((Activity) ctx, clazz);
		// A null bundle is allowed and just adds no extras.
		if(pBundle!=null)
			intent.putExtras(pBundle);
		((Activity) ctx).startActivityForResult(intent,requestCode);
		((Activity)ctx).overridePendingTransition(inanimid, outanimid);
		if (finish) {
			((Activity) ctx).finish();
		}
	}
	
	public static void gotoActivityFromFragmentForResult(final Fragment fragment,
			Class<? extends Activity> clazz, boolean finish,Bundle pBundle, int inanimid, int outanimid,int requestCode) {
		final Intent intent = new Intent(fragment.getActivity(), clazz);
		if(pBundle!=null)
			intent.putExtras(pBundle);
		// Starting through the fragment routes the result to the fragment's onActivityResult. The
		// fragment must be attached, since getActivity is used for the Intent, the animation and
		// finish.
		fragment.startActivityForResult(intent,requestCode);
		fragment.getActivity().overridePendingTransition(inanimid, outanimid);
		if (finish) {
			fragment.getActivity().finish();
		}
	}
	
	public static void CountJump(final Context ctx,long count,
			final Class<? extends Activity> clazz,final boolean finish) {
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one. count is the delay in milliseconds; for example, 2000 jumps after two seconds.
		handler_jump = new Handler();
		handler_jump.postDelayed(new Runnable(){
			@Override
			public void run() {
				gotoActivity(ctx, clazz, finish);
			}
		}, count);
	}

	public static void gotoActivity(final Context ctx,
			Class<? extends Activity> clazz, boolean finish, Bundle pBundle) {
		final Intent intent = new Intent((Activity) ctx, clazz);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		((Activity) ctx).startActivity(intent);
		if (finish) {
			// Unlike the overloads above, finishing here goes through finish(ctx), which also
			// calls popActivity.
			finish(ctx);
		}
	}

	/**
	 * 跳转到指定activity,带动画和bundle
	 * 
	 * @param ctx
	 * @param clazz
	 * @param finish
	 *            ：是否要结束当前的activity
	 * @param pBundle
	 * @param inAnimId
	 *            :开始动画
	 * @param outAnimId
	 *            ：结束动画
	 */
	public static void gotoActivity(final Context ctx,
			Class<? extends Activity> clazz, boolean finish, Bundle pBundle,
			int inAnimId, int outAnimId) {
		Intent intent = new Intent((Activity) ctx, clazz);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		((Activity) ctx).startActivity(intent);
		((Activity) ctx).overridePendingTransition(inAnimId, outAnimId);
		if (finish) {
			finish(ctx);
		}
	}

	/**
	 * 跳转到指定的activity,带Bundle
	 * 
	 * @param ctx
	 * @param clazz
	 * @param pBundle
	 * @param addFlag
	 */
	public static void gotoActivity(final Context ctx,
			Class<? extends Activity> clazz, Bundle pBundle, int addFlag) {
		// No cast here, so ctx may be any Context. setFlags replaces all flags with addFlag, and a
		// non-Activity ctx needs FLAG_ACTIVITY_NEW_TASK among them.
		Intent intent = new Intent(ctx, clazz);
		if (null != pBundle) {
			intent.putExtras(pBundle);
		}
		intent.setFlags(addFlag);
		ctx.startActivity(intent);
	}

	/**
	 * 根据ClassName跳转
	 * 
	 * @param context
	 * @param className
	 */
	public static void gotoActivity(Context context, String className) {
		Intent intent = new Intent();
		// className must be the full class name of an activity in this app's own package.
		ComponentName cn = new ComponentName(context.getPackageName(),
				className);
		intent.setComponent(cn);
		context.startActivity(intent);
	}

	/**
	 * 指定activity动画
	 * 
	 * @param ctx
	 * @param in_anim
	 * @param out_anim
	 */
	public static void finish(Context ctx, int in_anim, int out_anim) {
		// The transition override comes after finish so that it applies to the closing animation.
		ActivityManager.getScreenManager().popActivity((Activity) ctx);
		finish(ctx);
		((Activity) ctx).overridePendingTransition(in_anim, out_anim);
	}

	/**
	 * 关闭当前activity
	 * 
	 * @param ctx
	 */
	public static void finish(Context ctx) {
		ActivityManager.getScreenManager().popActivity((Activity) ctx);
		((Activity) ctx).finish();
	}

	/**
	 * 关闭指定的Activity
	 * 
	 * @param ctx
	 * @param resultCode
	 */
	public static void finishForResult(Context ctx, int resultCode) {
		// setResult must come before finish so the result reaches the caller's onActivityResult.
		ActivityManager.getScreenManager().popActivity((Activity) ctx);
		((Activity) ctx).setResult(resultCode);
		((Activity) ctx).finish();
	}

	/**
	 * 关闭程序
	 */
	public static void finishApplication() {
		ActivityManager.getScreenManager().popAllActivity();
	}

	/**
	 * 关闭其他activity，只留下指定的
	 * 
	 * @param ctx
	 * @param clazz
	 * @param finish
	 * @param pBundle
	 * @param inAnimId
	 * @param outAnimId
	 */
	public static void gotoMainFinishOthers(Context ctx,
			Class<? extends Activity> clazz, boolean finish, Bundle pBundle,
			int inAnimId, int outAnimId) {
		// All tracked activities are popped first; then the target is started from ctx with the
		// given bundle and animations.
		finishApplication();
		gotoActivity(ctx, clazz, finish, pBundle, inAnimId, outAnimId);
	}

}
