/*
 * One string result; AppUpdate passes the downloaded package path, or "", through it.
 */
package com.almevia;

public interface MyCallback
{
    void onCallback(String result);
}
