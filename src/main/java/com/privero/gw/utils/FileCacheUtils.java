/*
 * Resolves a temp folder under the app cache, preferring external storage.
 */
package com.privero.gw.utils;

import android.content.Context;

import com.privero.gw.App;

import java.io.File;

/**
 * 缓存目录工具类
 */
public class FileCacheUtils {

    /**
     * 临时文件目录：外部缓存目录下的temp，不可用时用内部缓存目录
     */
    public static String getTempPath() {
        Context context = App.getContext();
        File cacheDir = context.getExternalCacheDir();
        // getExternalCacheDir gives null when external storage is not available, hence the
        // fallback to the internal cache.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        File dir = new File(cacheDir, "temp");
        // Creates missing parents too, and does nothing when the folder already exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
