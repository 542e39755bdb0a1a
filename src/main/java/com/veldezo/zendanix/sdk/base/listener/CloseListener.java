/*
 * A single callback with no arguments, invoked to report a close.
 */
package com.veldezo.zendanix.sdk.base.listener;

public interface CloseListener {
    void onClose();
}
