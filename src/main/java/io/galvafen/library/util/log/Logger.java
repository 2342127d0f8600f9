/*
 * Base logger holding a tag. i and e route through log, which subclasses override to add outputs.
 */
package io.galvafen.library.util.log;

import android.util.Log;

/**
 * 输出到 logcat 的日志
 */
public class Logger {

    protected final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void i(String message) {
        log(Log.INFO, message);
    }

    public void e(String message) {
        log(Log.ERROR, message);
    }

    protected void log(int priority, String message) {
        // Levels below LogConfig.PRIORITY are dropped; the default VERBOSE lets everything
        // through.
        if (priority >= LogConfig.PRIORITY) {
            Log.println(priority, tag, String.valueOf(message));
        }
    }
}
