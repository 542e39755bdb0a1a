/*
 * Carries out the update the game asks for. Type "apk" downloads a package on a background thread
 * while a progress dialog shows the percentage, then opens the system installer; "web" hands the
 * URL to another app; any other type is only logged. The download is written to a .part file
 * beside update.apk in the app's external files dir and is moved to the final name only by a
 * rename after a full, uncancelled read. mCancelled is set by the dialog's cancel listener on the
 * UI thread and read by the download thread, hence volatile. Dialog updates, install and callback
 * all go back through runOnUiThread.
 */
package com.almevia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.zendanix.sdk.ZendaNixSDK;

/**
 * 安装包更新："apk" 下载安装包后打开系统安装界面，"web" 打开更新网页
 */
public class AppUpdate
{
    private static final String TAG = "AppUpdate";
    private static final String APK_NAME = "update.apk";
    private static final String APK_MIME = "application/vnd.android.package-archive";

    private final Activity mActivity;
    /**
     * Set when the player cancels the dialog; the read loop stops at its next check.
     */
    private volatile boolean mCancelled;

    public AppUpdate(Activity activity)
    {
        mActivity = activity;
    }

    /**
     * @param message  text of the download dialog, null for the default one
     * @param force    1: the download can't be cancelled
     * @param callback gets the package's path once it is downloaded, or "" when the download
     *                 fails or is cancelled; may be null
     */
    public void callUpdate(String url, String type, String message, int force, MyCallback callback)
    {
        if ("apk".equals(type)) {
            // Only force == 1 makes the download non-cancelable; for example, force 2 behaves like
            // 0.
            download(url, message, force == 1, callback);
        } else if ("web".equals(type)) {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            Log.w(TAG, "update type not handled: " + type);
        }
    }

    /**
     * 删除更新安装包
     */
    public void delDownloadFile()
    {
        File apk = getApkFile();
        // Deletion is tried only when the file exists, and the log line appears only when deletion
        // succeeded.
        if (apk.exists() && apk.delete()) {
            Log.d(TAG, "deleted " + apk);
        }
    }

    private File getApkFile()
    {
        // Download, install and delete all use this same path, so delDownloadFile removes what
        // download left.
        return new File(mActivity.getExternalFilesDir(null), APK_NAME);
    }

    private void download(final String url, String message, boolean force, final MyCallback callback)
    {
        final ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(message != null ? message : "正在下载更新包，请稍候…");
        dialog.setMax(100);
        // With force, the back key cannot cancel, so mCancelled stays false and the download runs
        // to its end; a touch outside never cancels either way.
        dialog.setCancelable(!force);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                mCancelled = true;
            }
        });
        dialog.show();

        new Thread() {
            @Override
            public void run() {
                final File apk = getApkFile();
                File part = new File(apk.getPath() + ".part");
                boolean ok = false;
                try {
                    // The URL goes through ZendaNixSDK.resolveUrl first, as WebActivity's page
                    // loads do.
                    HttpURLConnection conn = (HttpURLConnection) new URL(ZendaNixSDK.resolveUrl(url)).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // getContentLength returns -1 when the server sends no length; progress is
                        // then never posted and the bar stays at 0.
                        long total = conn.getContentLength();
                        long done = 0;
                        InputStream in = conn.getInputStream();
                        FileOutputStream out = new FileOutputStream(part);
                        byte[] buffer = new byte[8192];
                        int len;
                        // Cancel is checked before each read of up to 8 KB, so it takes effect
                        // once the read in progress returns.
                        while (!mCancelled && (len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            if (total > 0) {
                                // The percentage is done over total, computed in long so done *
                                // 100 cannot overflow; for example, 3,500,000 of 7,000,000 bytes
                                // gives 50.
                                showProgress(dialog, (int) (done * 100 / total));
                            }
                        }
                        out.close();
                        in.close();
                        // A cancel leaves ok false even when the whole stream was read.
                        ok = !mCancelled && part.renameTo(apk);
                    } else {
                        Log.e(TAG, "download " + url + ": HTTP " + conn.getResponseCode());
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A bad HTTP status, an IOException, a cancel or a failed rename all remove the
                // partial file.
                if (!ok) {
                    part.delete();
                }
                // Copied to a final local so the Runnable below can read it.
                final boolean downloaded = ok;
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        dialog.dismiss();
                        if (downloaded) {
                            install(apk);
                        } else if (!mCancelled) {
                            Toast.makeText(mActivity, "更新包下载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                        }
                        if (callback != null) {
                            callback.onCallback(downloaded ? apk.getPath() : "");
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * One post to the UI thread per buffer read.
     */
    private void showProgress(final ProgressDialog dialog, final int percent)
    {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                dialog.setProgress(percent);
            }
        });
    }

    /**
     * 打开系统安装界面
     */
    private void install(File apk)
    {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", apk);
        } else {
            uri = Uri.fromFile(apk);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivity(intent);
    }
}
