/*
 * Tracks open activities in one static stack, so any screen can finish one of them or all of them.
 */
package com.zl.mb.tools.uichange;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity stack shared by both ActivityJumpManagers (base.ActivityManager extends this one).
 */
public class ActivityManager {
	/**
	 * Static, so every instance, subclasses included, shares the same stack.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static ActivityManager instance;

	protected ActivityManager() {
	}

	public static ActivityManager getScreenManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Removes the activity if tracked and finishes it; untracked or already finished ones are fine.
	 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			// The activity is removed before finish(), so each pass of popActivity's loop shrinks
			// the stack.
			activityStack.remove(activity);
			activity.finish();
		}
	}

	public void popAllActivity() {
		while (!activityStack.isEmpty()) {
			// Takes the top element on each pass.
			popActivity(activityStack.lastElement());
		}
	}
}
