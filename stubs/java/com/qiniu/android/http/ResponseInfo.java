// Stand-in for the Qiniu Android SDK's ResponseInfo (its SDK is wired to Qiniu's own hosts).
// Here: the outcome of one upload to the stub server: its HTTP status, or -1 when no answer came.
package com.qiniu.android.http;

public class ResponseInfo {
    private final int statusCode;
    private final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }
}
