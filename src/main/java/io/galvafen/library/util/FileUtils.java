/*
 * File helpers built on java.io: an existence check that rejects empty paths, a recursive clear of
 * a directory's contents, and a one-time copy of an asset into Config.getDataPath() that returns
 * the copy's absolute path.
 */
package io.galvafen.library.util;

import android.content.Context;

import io.galvafen.library.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean checkFilePathExists(String path) {
        return StringUtils.isNotEmpty(path) && new File(path).exists();
    }

    /**
     * 删除目录下的所有文件和子目录, 保留目录本身
     */
    public static void deleteAllFile(String path) {
        File[] files = new File(path).listFiles();
        // listFiles returns null when the path is missing or is not a directory, so nothing is
        // deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children go first because File.delete does not remove a non-empty directory.
                deleteAllFile(file.getPath());
            }
            file.delete();
        }
    }

    /**
     * 把 assets 中的文件复制到数据目录, 返回其路径; 读取失败返回 null
     */
    public static String getAssetsToPath(Context context, String fileName) {
        File file = new File(Config.getDataPath(), fileName);
        // An existing copy is reused as it is, so a changed asset is not copied again.
        if (!file.exists()) {
            try {
                InputStream in = context.getAssets().open(fileName);
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                out.close();
                in.close();
            } catch (IOException e) {
                // The partial copy is removed so the next call retries instead of returning a
                // truncated file.
                file.delete();
                return null;
            }
        }
        return file.getAbsolutePath();
    }
}
