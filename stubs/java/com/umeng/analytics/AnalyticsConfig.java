// Stand-in for Umeng analytics' AnalyticsConfig (served by no registry; an analytics service).
// Here: a no-op; nothing is logged or sent, so there is nothing to encrypt.
package com.umeng.analytics;

public class AnalyticsConfig {
    /**
     * Does nothing in this stub, whereas Umeng's enableEncrypt switches on encryption of the
     * analytics data it sends.
     */
    public static void enableEncrypt(boolean encrypt) {
    }
}
