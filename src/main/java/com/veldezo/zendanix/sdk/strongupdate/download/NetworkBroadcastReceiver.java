/*
 * On each received broadcast, asks DoubtableUtil for the current network type and, only when one
 * is connected, tells DownloadManager whether it is type 1.
 */
package com.veldezo.zendanix.sdk.strongupdate.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldezo.zendanix.sdk.base.helper.DoubtableUtil;

/**
 * 网络变化：连上网络时经 DownloadManager 通知下载界面（1001 wifi，1002 非 wifi）
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int type = DoubtableUtil.getNetworkType(context);
        // A type of 0 is taken as no connection, so nothing is forwarded.
        if (type != 0) {
            DownloadManager.getInstance().notifyConnected(type == 1);
        }
    }
}
