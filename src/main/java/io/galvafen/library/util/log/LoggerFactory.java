/*
 * Creates one logger per tag by reflection on LogConfig.LOGGER_CLASS.
 */
package io.galvafen.library.util.log;

/**
 * 按 LogConfig.LOGGER_CLASS 创建日志
 */
public class LoggerFactory {

    public static Logger getLogger(Class<?> cls) {
        return getLogger(cls.getSimpleName());
    }

    public static Logger getLogger(String tag) {
        try {
            // Needs a public constructor taking one String; any failure falls back to a plain
            // Logger.
            return LogConfig.LOGGER_CLASS.getConstructor(String.class).newInstance(tag);
        } catch (Exception e) {
            return new Logger(tag);
        }
    }
}
