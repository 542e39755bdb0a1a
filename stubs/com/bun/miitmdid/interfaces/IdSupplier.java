/*
 * Stand-in for the MSA (Mobile Security Alliance) OAID SDK's id supplier, outside code that can't
 * be had here (see MdidSdkHelper).
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
