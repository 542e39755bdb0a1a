package com.veldezo.zendanix.sdk.base.cmd;

import android.support.annotation.Keep;

/**
 * 无参数的请求，请求体为 "{}"。
 */
@Keep
public class NullParams {
}
