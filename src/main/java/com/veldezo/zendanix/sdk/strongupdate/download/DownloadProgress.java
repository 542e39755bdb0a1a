/*
 * Immutable pair of total and downloaded sizes, built once per download message so the screen gets
 * both numbers from one consistent reading.
 */
package com.veldezo.zendanix.sdk.strongupdate.download;

/**
 * 下载进度，随每条下载消息发给界面
 */
public class DownloadProgress {
    private final long totalSize;
    private final long downloadedSize;

    public DownloadProgress(long totalSize, long downloadedSize) {
        this.totalSize = totalSize;
        this.downloadedSize = downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }
}
