package com.veldezo.zendanix.sdk.base.listener;

/**
 * Asks the holder of a page to act, e.g. to switch to the page with the given id.
 */
public interface ActionListener {
    void onAction(String id);
}
