package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for the JPush push service SDK: keeps the alias and tags in memory and answers each
 * call with success (code 0). Opened pushes reach the app through its own receiver.
 */
public class JPushInterface {
    private static String alias;
    private static Set<String> tags;

    public static void init(Context context) {
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        // JPush calls back later from its server; here the callback runs at once.
        callback.gotResult(0, alias, tags);
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.tags = tags;
        callback.gotResult(0, alias, tags);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
