/*
 * Caches text on disk, one file per key, in a cache directory under the data path. Each file is
 * named by the MD5 hash of its key, so any key string maps to a usable file name. put and
 * getString synchronize on the single shared instance, so within this process a read never
 * overlaps a write. A null value deletes the entry, and a missing or unreadable file reads as
 * null.
 */
package io.galvafen.library.core.cache;

import io.galvafen.library.Config;
import io.galvafen.library.util.crypto.CyptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文本缓存, 每个键一个文件, 放在 数据目录/cache 下(清除缓存时一并删除)
 */
public class CacheManager {

    private static CacheManager instance;

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * A null value acts as removal. A failed write deletes the partial file so that a later read
     * returns null rather than truncated text.
     */
    public synchronized void put(String key, String value) {
        File file = getFile(key);
        if (value == null) {
            file.delete();
            return;
        }
        try {
            OutputStream out = new FileOutputStream(file);
            out.write(value.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            file.delete();
        }
    }

    /**
     * 没有缓存时返回 null
     */
    public synchronized String getString(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    private File getFile(String key) {
        // Resolves and creates the directory on every call, so caching keeps working after the
        // data directory has been cleared.
        File dir = new File(Config.getDataPath(), "cache");
        dir.mkdirs();
        return new File(dir, CyptoUtils.md5(key));
    }
}
