/*
 * A single callback with no arguments, invoked to report a finish.
 */
package com.veldezo.zendanix.sdk.base.listener;

public interface FinishListener {
    void onFinish();
}
