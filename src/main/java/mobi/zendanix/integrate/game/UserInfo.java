/*
 * Immutable account and session id, copied from the internal login user and handed to the game
 * when login succeeds.
 */
package mobi.zendanix.integrate.game;

/**
 * 登录成功后交给游戏的用户信息
 */
public class UserInfo {
    private final String loginAccount;
    private final String sessionId;

    public UserInfo(String loginAccount, String sessionId) {
        this.loginAccount = loginAccount;
        this.sessionId = sessionId;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getSessionId() {
        return sessionId;
    }
}
