// Stand-in for the JPush client SDK's TagAliasCallback (cn.jpush.android.api), which is not served
// here. Written from the app's callers only.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Answer to JPushInterface.setAlias: a result code (0 = success), the alias and the tags.
 */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
