package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the push SDK's tag/alias callback (JPush, old callback API).
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
