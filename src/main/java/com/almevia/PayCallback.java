/*
 * Receives a payment's outcome as a code and a message.
 */
package com.almevia;

/**
 * 支付结果回调
 */
public interface PayCallback
{
    void payFinish(int code, String msg);
}
