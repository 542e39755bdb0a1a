/*
 * Stand-in for the MSA (Mobile Security Alliance) OAID SDK's result listener, outside code that
 * can't be had here (see MdidSdkHelper).
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
