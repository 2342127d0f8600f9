/*
 * Extends the logcat logger so that messages at or above LogConfig.FILE_PRIORITY are also appended
 * to a per-day file in the data path's log folder. Each write opens, appends one line and closes
 * the file.
 */
package io.galvafen.library.util.log;

import android.util.Log;

import io.galvafen.library.BaseContext;
import io.galvafen.library.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 输出到 logcat, 不低于 LogConfig.FILE_PRIORITY 的日志同时写入 数据目录/log/日期.log
 */
public class FileLogger extends Logger {

    public FileLogger(String tag) {
        super(tag);
    }

    @Override
    protected void log(int priority, String message) {
        super.log(priority, message);
        // Nothing is written while BaseContext has no instance.
        if (priority >= LogConfig.FILE_PRIORITY && BaseContext.getInstance() != null) {
            write(priority, message);
        }
    }

    /**
     * The lock is this logger instance, so it orders only the writes made through one FileLogger.
     */
    private synchronized void write(int priority, String message) {
        Date now = new Date();
        File dir = new File(Config.getDataPath(), "log");
        dir.mkdirs();
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            // The level letter is indexed from VERBOSE: ERROR (6) minus VERBOSE (2) gives index 4,
            // 'E'.
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + "VDIWEA".charAt(priority - Log.VERBOSE) + "/" + tag + ": " + message + "\n");
            writer.close();
        } catch (IOException e) {
            // Calls the logcat-only parent so a failed write cannot recurse into another file
            // write.
            super.log(Log.WARN, "Write log failed: " + e);
        }
    }
}
