/*
 * Application subclass that publishes itself as a static instance from onCreate on, then forces
 * the package's AppEnvironment class to load. A missing class only logs a warning.
 */
package io.galvafen.library;

import android.app.Application;
import android.util.Log;

/**
 * 应用程序基类, 启动时加载应用包下的 AppEnvironment 静态配置
 */
public class BaseContext extends Application {

    private static BaseContext instance;

    public static BaseContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            // Class.forName initializes the class, which runs its static initializers.
            Class.forName(getPackageName() + ".AppEnvironment");
        } catch (ClassNotFoundException e) {
            Log.w("BaseContext", "No AppEnvironment in " + getPackageName());
        }
    }
}
