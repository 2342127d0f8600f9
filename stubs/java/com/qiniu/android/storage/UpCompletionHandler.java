// Stand-in for the Qiniu Android SDK's UpCompletionHandler (its SDK is wired to Qiniu's own hosts).
// Here: what UploadManager.put reports to, on the main thread.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
