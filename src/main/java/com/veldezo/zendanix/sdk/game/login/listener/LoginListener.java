package com.veldezo.zendanix.sdk.game.login.listener;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;

/**
 * 登录结果通知游戏
 */
public interface LoginListener {
    /** 登录成功 */
    void onLogin(UserInfo user);

    /** 未登录就关闭了登录界面 */
    void onNotify();
}
