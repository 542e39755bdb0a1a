/*
 * Records the downloaded package's path and completion state in a private SharedPreferences file,
 * and hands a finished package to the system installer. The download side calls saveFileState when
 * a download starts and when it completes, getFileState reads the state back, and cleanup deletes
 * the recorded file and resets the state. install does not read the saved path: it finds the file
 * again from the download url through DownloadFiles. The listener is called synchronously with
 * failure reason 1 for a missing file and 2 when no installer screen could be opened.
 */
package com.veldezo.zendanix.sdk.strongupdate.install;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.veldezo.zendanix.sdk.base.helper.Logger;
import com.veldezo.zendanix.sdk.strongupdate.download.DownloadFiles;

import java.io.File;

/**
 * 安装包的下载状态与安装
 */
public class InstallHelper {
    /** 文件状态：0 未下载完，1 下载完成 */
    public static final int STATE_DOWNLOADING = 0;
    public static final int STATE_COMPLETE = 1;

    private static final String PREFS = "zendanix_update";
    private static final String KEY_STATE = "file_state";
    private static final String KEY_PATH = "file_path";

    public interface InstallListener {
        void onSuccess();

        void onFailure(int reason, String desc);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getFileState(Context context) {
        // With nothing saved yet, the state reads as STATE_DOWNLOADING.
        return prefs(context).getInt(KEY_STATE, STATE_DOWNLOADING);
    }

    /** 下载开始或完成时记录文件与状态 */
    public static void saveFileState(Context context, String path, int state) {
        // Path and state go in one synchronous commit, so they are always written together.
        prefs(context).edit().putString(KEY_PATH, path).putInt(KEY_STATE, state).commit();
    }

    /** 删除已记录的安装包并重置状态 */
    public static void cleanup(Context context) {
        String path = prefs(context).getString(KEY_PATH, null);
        // Deletion is only logged when it succeeds; the state is reset either way.
        if (path != null && new File(path).delete()) {
            Logger.e("删除安装包 " + path);
        }
        prefs(context).edit().remove(KEY_PATH).putInt(KEY_STATE, STATE_DOWNLOADING).commit();
    }

    /**
     * 打开系统安装界面安装下载好的文件
     */
    public static void install(Activity activity, String url, InstallListener listener) {
        File file = new File(DownloadFiles.getFilePath(activity, url));
        if (!file.exists()) {
            listener.onFailure(1, "安装包不存在，请重新下载");
            return;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
            // Success only means the installer screen was opened, not that the package was
            // installed.
            listener.onSuccess();
        } catch (Exception e) {
            Logger.e("打开安装界面失败：" + e);
            listener.onFailure(2, "无法打开安装界面，请重新下载后再试");
        }
    }
}
