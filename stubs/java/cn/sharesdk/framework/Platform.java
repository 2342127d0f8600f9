// Stand-in for ShareSDK's Platform (the ShareSDK social-sharing SDK is served by no registry).
// Here: share() does no real sharing; it logs the platform name and the share parameters it was
// handed, then reports to the PlatformActionListener: onComplete, or onError when
// ShareSDK.initSDK was never called.
package cn.sharesdk.framework;

import android.util.Log;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;
    private static final String TAG = "ShareSDK";

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing is shared here. The stub logs the parameters, then reports onComplete with an empty
     * map, or onError if initSDK was never called. ShareSDK hands the content to the platform's
     * app or API, and this stub never reports onCancel.
     */
    public void share(ShareParams params) {
        Log.i(TAG, "share to " + name + ": " + params);
        if (listener == null) return;
        if (!ShareSDK.isInitialized()) {
            listener.onError(this, ACTION_SHARE, new IllegalStateException("ShareSDK.initSDK was not called"));
        } else {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public static class ShareParams {
        private int shareType;
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String imagePath;
        private String imageUrl;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        public String toString() {
            return "ShareParams{shareType=" + shareType + ", title=" + title + ", titleUrl=" + titleUrl
                    + ", text=" + text + ", url=" + url + ", imagePath=" + imagePath + ", imageUrl=" + imageUrl + "}";
        }
    }
}
