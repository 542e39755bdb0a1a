package com.getui.push;

import com.igexin.sdk.PushService;

/**
 * 应用自己的推送服务，由推送SDK启动并承载推送连接
 */
public class CustomPushService extends PushService {
}
