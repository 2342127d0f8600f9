/*
 * Deep-copies an object by serializing it to JSON and parsing it back as its runtime class; null
 * returns null.
 */
package io.galvafen.library.util;

import io.galvafen.library.util.gson.GsonUtils;

public class CloneUtil {

    /**
     * 通过JSON序列化进行深拷贝
     */
    public static <T> T clone(T obj) {
        if (obj == null) {
            return null;
        } else {
            String json = GsonUtils.toJson(obj);
            return (T) GsonUtils.fromJson(json, obj.getClass());
        }
    }
}
