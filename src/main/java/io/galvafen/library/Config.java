/*
 * Stores key-value settings in the private "config" SharedPreferences and resolves the app's data
 * directory. Both go through the BaseContext instance, so nothing here works before that
 * Application's onCreate has run. The data path prefers external app storage and falls back to
 * internal storage. The image and cache directories sit beneath it, and every directory path
 * returned is created on demand and ends with a separator.
 */
package io.galvafen.library;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * 应用配置: SharedPreferences 中的键值 与 数据目录
 */
public class Config {

    /**
     * 数据目录名
     */
    public static String DATA_PATH = "galvafen";

    private static SharedPreferences getPreferences() {
        return BaseContext.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean value) {
        // apply() writes to disk asynchronously, but the new value is readable from the
        // preferences immediately.
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return getPreferences().getString(key, null);
    }

    public static void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }

    /**
     * 数据目录(缓存、日志), 以 / 结尾
     */
    public static String getDataPath() {
        Context context = BaseContext.getInstance();
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is used instead.
        if (base == null) {
            base = context.getFilesDir();
        }
        return mkdirs(new File(base, DATA_PATH));
    }

    /**
     * 图片临时目录(拍照、压缩), 在数据目录下, 以 / 结尾
     */
    public static String getImagePath() {
        return mkdirs(new File(getDataPath(), "images"));
    }

    /**
     * 数据目录占用的字节数
     */
    public static long getAppDataSize() {
        return sizeOf(new File(getDataPath()));
    }

    private static String mkdirs(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * listFiles returns null for a regular file, whose length is then counted. A directory adds up
     * its children recursively, so an empty directory contributes 0.
     */
    private static long sizeOf(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += sizeOf(f);
        }
        return size;
    }
}
