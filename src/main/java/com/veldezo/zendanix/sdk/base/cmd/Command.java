package com.veldezo.zendanix.sdk.base.cmd;

import com.veldezo.zendanix.sdk.base.net.ResultCallback;

/**
 * 一条 HTTP 命令：P 为请求参数，R 为解析后的结果。
 */
public interface Command<P, R> {
    R parseResponse(String content);

    void execute(P params, ResultCallback<R> callback);
}
