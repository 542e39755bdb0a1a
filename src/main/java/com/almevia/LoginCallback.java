/*
 * Receives a login's outcome: the account's ids and token on success, or a message on failure.
 */
package com.almevia;

/**
 * 登录结果回调
 */
public interface LoginCallback
{
    void loginSuccess(String uid, String uToken, String unionId);

    void loginFail(String msg);
}
