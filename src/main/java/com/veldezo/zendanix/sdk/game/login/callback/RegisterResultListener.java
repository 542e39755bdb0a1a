/*
 * Callback for a registration result, shaped like the login one; RegisterActivity implements it
 * inline.
 */
package com.veldezo.zendanix.sdk.game.login.callback;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;

public interface RegisterResultListener {
    void onSuccess(UserInfo user, String flag);

    void onFailure(int code, String message, String flag);
}
