/*
 * Outcome of a request, with the caller's tag passed back on both paths.
 */
package com.veldezo.zendanix.sdk.base.net;

/**
 * 请求结果回调，在主线程调用。
 */
public interface ResultCallback<T> {
    void onSuccess(T result, String tag);

    void onFailure(int code, String message, String tag);
}
