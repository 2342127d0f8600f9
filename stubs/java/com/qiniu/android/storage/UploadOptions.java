// Stand-in for the Qiniu Android SDK's UploadOptions (its SDK is wired to Qiniu's own hosts).
// Here: the type of UploadManager.put's last argument; callers pass null and no option is read.
package com.qiniu.android.storage;

/**
 * Holds no options in this stub, unlike the SDK's UploadOptions, which carries settings such as a
 * progress handler and MIME type.
 */
public class UploadOptions {
}
