/*
 * Holds build-time environment settings, and its static initializer points the logging library at
 * file logging and sets the app's data folder name.
 */
package io.galvafen.xiaoyoulu;

import android.util.Log;

import io.galvafen.library.Config;
import io.galvafen.library.util.log.FileLogger;
import io.galvafen.library.util.log.GLog;
import io.galvafen.library.util.log.LogConfig;

public class AppEnvironment {
    /**
     * Dev mode
     */
    public static final boolean DEV_MODE = false;
    /**
     * 生产环境
     */
    public static final String HOST_PRO = "http://api.app-host.example/v1";

    /**
     * 开发环境
     */
    public static final String HOST_DEV = "http://dev-host.example:8088" + "/api/v1";

    /**
     * Static init, configure environment
     *
     */
    static {
        // Runs once, on class initialization, which isDevMode() triggers; reading DEV_MODE alone
        // does not, because the compiler inlines that constant.
        Config.DATA_PATH = "xiaoyoulu";
        LogConfig.LOGGER_CLASS = FileLogger.class;
        LogConfig.PRIORITY = Log.VERBOSE;
        LogConfig.FILE_PRIORITY = Log.ERROR;
        GLog.i("GLog/AppEnvironment", "Init environment!");
    }

    /**
     * Is develop mode?
     *
     * @return
     */
    public static boolean isDevMode() {
        return DEV_MODE;
    }
}
