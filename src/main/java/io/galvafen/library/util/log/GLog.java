/*
 * Static shortcuts that build a logger for the tag on every call; a null message becomes "null".
 */
package io.galvafen.library.util.log;

/**
 * 静态日志方法
 */
public class GLog {

    public static void i(String tag, Object message) {
        LoggerFactory.getLogger(tag).i(String.valueOf(message));
    }

    public static void e(String tag, Object message) {
        LoggerFactory.getLogger(tag).e(String.valueOf(message));
    }
}
