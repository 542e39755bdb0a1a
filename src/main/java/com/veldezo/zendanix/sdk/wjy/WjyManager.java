/*
 * Lazily created process-wide singleton holding the current login account; getInstance is
 * synchronized so concurrent first calls share one instance.
 */
package com.veldezo.zendanix.sdk.wjy;

/**
 * 记录当前登录账号，供 wjy 模块使用。
 */
public class WjyManager {
    private static WjyManager instance;
    private String loginAccount;

    public static synchronized WjyManager getInstance() {
        if (instance == null) {
            instance = new WjyManager();
        }
        return instance;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }
}
