/*
 * Works out where the update package is saved and tracks whether the server's version changed
 * since the last check. DownloadManager reads hasNewVersion to decide whether to drop an old
 * partial file.
 */
package com.veldezo.zendanix.sdk.strongupdate.download;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * 更新包的保存位置
 */
public class DownloadFiles {
    /** 相对于应用存储目录的保存目录 */
    public static String saveDir = "zendanix/apk";
    /** 服务器的版本不是已保存文件的版本，已有文件需重新下载 */
    public static boolean hasNewVersion;

    private static final String PREFS = "zendanix_update";
    private static final String KEY_VERSION = "apk_version";

    /**
     * 安装包路径：应用的外部存储目录（没有时用内部目录）/saveDir/下载地址的文件名
     */
    public static String getFilePath(Context context, String url) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        // Example: a URL ending in /pkg/game.apk?x=1 maps to <root>/zendanix/apk/game.apk, since
        // the query is not part of the last path segment.
        return new File(new File(root, saveDir), Uri.parse(url).getLastPathSegment()).getAbsolutePath();
    }

    /**
     * 记下服务器当前的版本号，与上次检查时不同则标记有新版本
     */
    public static void checkVersion(Context context, String versionCode) {
        // With nothing stored, the default is versionCode itself, so the first check never flags a
        // new version.
        String last = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_VERSION, versionCode);
        hasNewVersion = !last.equals(versionCode);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_VERSION, versionCode).apply();
    }
}
