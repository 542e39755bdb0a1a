package com.veldezo.zendanix.sdk.base.share;

/**
 * Told when a view or dialog of the SDK closes.
 */
public interface ViewCloseCallback {
    void onClose();
}
