package io.galvafen.library.util.log;

import android.util.Log;

/**
 * 日志配置
 */
public class LogConfig {

    /**
     * LoggerFactory 创建的日志类
     */
    public static Class<? extends Logger> LOGGER_CLASS = Logger.class;
    /**
     * 输出到 logcat 的最低级别
     */
    public static int PRIORITY = Log.VERBOSE;
    /**
     * FileLogger 写入文件的最低级别
     */
    public static int FILE_PRIORITY = Log.ERROR;
}
