// Stand-in for the JPush SDK's TagAliasCallback (the JPush SDK is served by no registry).
// Here: the callback JPushInterface.setAlias reports its result to.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
