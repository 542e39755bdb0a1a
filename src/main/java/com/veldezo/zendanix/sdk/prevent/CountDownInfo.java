/*
 * Serializable record of a countdown not yet uploaded: the last server time and the milliseconds
 * already counted.
 */
package com.veldezo.zendanix.sdk.prevent;

import java.io.Serializable;

/**
 * 未上传的倒计时信息，按用户保存（DataStorage）
 */
public class CountDownInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String serverTime; // 上次联网时服务器返回的时间
    public long differTime;   // 已经倒计时的时长（毫秒）
}
