/*
 * Game-side payment result; GameMethod reports success, cancel, or failure with PAY_LIMITED or
 * PAY_UNPAID.
 */
package mobi.zendanix.integrate.game;

/**
 * 支付结果回调
 */
public interface GameSDKPaymentListener {
    void onPaySuccess();

    void onPayFailed(int code, String reason);

    void onPayCancel();

    void onPayFinished(int code, String reason);
}
