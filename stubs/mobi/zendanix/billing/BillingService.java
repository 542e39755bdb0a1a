/*
 * Stand-in for the channel's payment service (the cashier that takes the player's money), which
 * can't be reached here. It takes no money: every order answers unpaid, unless a test's own call
 * to setNextResult makes the next order answer paid or cancelled.
 */
package mobi.zendanix.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class BillingService {
    public static final int UNPAID = 0;
    public static final int PAID = 1;
    public static final int CANCELLED = 2;

    public interface PayCallback {
        void onResult(int result, String message);
    }

    private static int nextResult = UNPAID;

    private BillingService() {
    }

    /** For tests only: the answer of the next order. */
    public static void setNextResult(int result) {
        nextResult = result;
    }

    /** Opens the cashier for an order; the answer comes on the main thread. */
    public static void pay(Activity activity, String orderId, int amountYuan, String productName, final PayCallback callback) {
        final int result = nextResult;
        nextResult = UNPAID;
        final String message = result == PAID ? "支付成功" : result == CANCELLED ? "取消支付" : "未支付";
        System.out.println("[billing stand-in] order " + orderId + " " + amountYuan + "元 " + productName + ": " + message);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result, message);
            }
        });
    }
}
