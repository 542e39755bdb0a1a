/*
 * Shared downloader that runs each update download on its own thread and resumes from whatever is
 * already on disk using an HTTP Range request. addTask records the context, handler and URL, then
 * starts a Task unless that URL is already active. cancel removes the task and flags it to stop.
 * All tasks share fileLock, so a resumed download waits for the previous one to release the file.
 * Each Task reports through finish, which clears its map entry only if that entry is still this
 * task. Messages are posted to whichever handler was given last.
 */
package com.veldezo.zendanix.sdk.strongupdate.download;

import android.content.Context;
import android.os.Handler;

import com.veldezo.zendanix.sdk.base.helper.Logger;
import com.veldezo.zendanix.sdk.strongupdate.install.InstallHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import mobi.zendanix.sdk.ZendaNixSDK;

/**
 * 更新包下载：断点续传到 DownloadFiles.getFilePath，进度与结果以消息发给 addTask 传入的 Handler。
 * 消息码：1 完成，2 进度，3 服务器返回错误，4 已暂停，5 连接超时，6 下载出错，
 * 1001 wifi 已连接，1002 非 wifi 已连接；每条消息的 obj 都是 DownloadProgress。
 */
public class DownloadManager {
    public static final int DONE = 1;
    public static final int PROGRESS = 2;
    public static final int SERVER_ERROR = 3;
    public static final int PAUSED = 4;
    public static final int TIMEOUT = 5;
    public static final int ERROR = 6;
    public static final int WIFI_CONNECTED = 1001;
    public static final int MOBILE_CONNECTED = 1002;

    private static DownloadManager instance;
    private final Map<String, Task> tasks = new HashMap<>();
    private Handler handler;
    /**
     * The URL and total size of the latest download, used by notifyConnected to report progress
     * from the file already on disk.
     */
    private String lastUrl;
    private long lastTotal;
    private Context context;
    /** 暂停后立即继续时，新任务等旧任务写完再续传 */
    private final Object fileLock = new Object();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** 开始或继续下载；同一地址正在下载时不重复添加 */
    public synchronized void addTask(Context context, String url, Handler handler) {
        this.context = context.getApplicationContext();
        // The handler is replaced on every call, even for a duplicate URL, so running tasks post
        // to the newest one.
        this.handler = handler;
        this.lastUrl = url;
        if (tasks.containsKey(url)) {
            return;
        }
        Task task = new Task(this.context, url);
        tasks.put(url, task);
        new Thread(task, "zendanix-download").start();
    }

    /** 暂停（取消）下载，已下载的部分保留用于续传 */
    public synchronized void cancel(String url) {
        Task task = tasks.remove(url);
        if (task != null) {
            // The thread notices the flag at its next read and reports PAUSED; the partial file is
            // kept for resuming.
            task.cancelled = true;
        }
    }

    public synchronized boolean isIdle() {
        return tasks.isEmpty();
    }

    /** 网络连上时通知界面（NetworkBroadcastReceiver 调用） */
    synchronized void notifyConnected(boolean wifi) {
        if (handler != null) {
            File file = new File(DownloadFiles.getFilePath(context, lastUrl));
            send(wifi ? WIFI_CONNECTED : MOBILE_CONNECTED, lastTotal, file.length());
        }
    }

    private synchronized void finish(Task task, int code, long total, long done) {
        // Example: cancel(u) removes T1, addTask(u) adds T2, and then T1 finishes as PAUSED.
        // tasks.get(u) is T2, so T2 stays registered.
        if (tasks.get(task.url) == task) {
            tasks.remove(task.url);
        }
        send(code, total, done);
    }

    private void send(int code, long total, long done) {
        handler.obtainMessage(code, new DownloadProgress(total, done)).sendToTarget();
    }

    private class Task implements Runnable {
        final Context context;
        final String url;
        volatile boolean cancelled;

        Task(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void run() {
            // Holding fileLock for the whole download keeps two tasks from writing the same file
            // at once.
            synchronized (fileLock) {
                download();
            }
        }

        private void download() {
            File file = new File(DownloadFiles.getFilePath(context, url));
            // A changed server version makes any earlier partial file useless, so it is deleted.
            // The flag is then cleared, so later resumes keep their data.
            if (DownloadFiles.hasNewVersion && file.delete()) {
                Logger.e("有新版本，删除旧安装包");
            }
            DownloadFiles.hasNewVersion = false;
            file.getParentFile().mkdirs();
            long done = file.length();
            long total = 0;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(ZendaNixSDK.resolveUrl(url)).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int status = conn.getResponseCode();
                // A 200 reply means the server ignored the Range and sent the whole file. Counting
                // restarts at 0, and the file is overwritten rather than appended to.
                if (status == HttpURLConnection.HTTP_OK) {
                    done = 0;
                } else if (status != HttpURLConnection.HTTP_PARTIAL) {
                    Logger.e("下载失败 HTTP " + status + " " + url);
                    finish(this, SERVER_ERROR, total, done);
                    return;
                }
                // Example: 4 MB on disk and a 206 reply with 6 MB of content gives a total of 10
                // MB.
                total = done + conn.getContentLengthLong();
                lastTotal = total;
                InstallHelper.saveFileState(context, file.getAbsolutePath(), InstallHelper.STATE_DOWNLOADING);
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file, done > 0);
                try {
                    byte[] buf = new byte[8192];
                    int percent = -1;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        // Checked after each read, so on a pause the chunk just read is dropped
                        // rather than written.
                        if (cancelled) {
                            finish(this, PAUSED, total, done);
                            return;
                        }
                        out.write(buf, 0, n);
                        done += n;
                        // Computed in long, so done * 100 can't overflow. Progress is sent only
                        // when the whole percent changes; for example, 4,000,000 of 10,000,000
                        // bytes sends 40 once.
                        int p = (int) (done * 100 / total);
                        if (p != percent) {
                            percent = p;
                            send(PROGRESS, total, done);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // A stream that ends short of total is reported as ERROR, and the file stays on
                // disk for a later resume.
                if (done == total) {
                    InstallHelper.saveFileState(context, file.getAbsolutePath(), InstallHelper.STATE_COMPLETE);
                    finish(this, DONE, total, done);
                } else {
                    finish(this, ERROR, total, done);
                }
            } catch (SocketTimeoutException e) {
                Logger.e("下载超时 " + e);
                // Reports the bytes actually on disk, which is where a resume will start from.
                finish(this, TIMEOUT, total, file.length());
            } catch (Exception e) {
                Logger.e("下载出错 " + e);
                finish(this, ERROR, total, file.length());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
