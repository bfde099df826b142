package com.rentato.qianbaocashloan.base;

/**
 * The one activity stack lives in com.zl.mb.tools.uichange.ActivityManager; popActivity finishes
 * the activity.
 */
public class ActivityManager extends com.zl.mb.tools.uichange.ActivityManager {
}
