/*
 * Checks the payment limits for minors and guests. Each test logs in, stores the month's paid
 * amount on the server account and lets the prevent check report once. It then calls
 * GameMethod.pay and reads the blocking dialog and the listener's outcome. The listener turns each
 * outcome into a word in payResults, which tests compare as an ordered list.
 */
package com.veldezo.zendanix.sdk.prevent;

import org.junit.Before;
import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.zendanix.integrate.game.GameSDKPaymentListener;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.game.method.GameMethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** GameMethod.pay checks the limits the last online-time report gave before opening the cashier. */
public class PaymentLimitTest extends PreventTestBase {
    private final List<String> payResults = new ArrayList<>();

    @Before
    public void listenToPayments() {
        GameMethod.getInstance().setGameSDKPaymentListener(new GameSDKPaymentListener() {
            public void onPaySuccess() {
                payResults.add("paid");
            }

            public void onPayFailed(int code, String reason) {
                // Only PAY_LIMITED counts as "limited". Any other failure code, such as an order
                // that passed the limits but was not paid, becomes "unpaid".
                payResults.add(code == GameMethod.PAY_LIMITED ? "limited" : "unpaid");
            }

            public void onPayCancel() {
                payResults.add("cancelled");
            }

            public void onPayFinished(int code, String reason) {
            }
        });
    }

    /** Logs in (real name from the birth date, or a guest) and lets the check report once. */
    private void enter(LocalDate birth, int paidThisMonth) {
        login(birth, 0);
        // The month's total is put on the server account before the check runs, so the single
        // report the check makes already carries it.
        account.extra.put("monthPaid", paidThisMonth);
        PreventManager.showRealNameDialog(activity, pageCallback, true);
        settle();
        // A guest is shown the real-name page, and only leaving it through guest mode starts the
        // check that reports the limits.
        if (birth == null) {
            click("暂不实名，进入游客模式");
        }
    }

    private void pay(int yuan) {
        PayInfo payInfo = new PayInfo();
        // The order id counts the results so far, so successive pay calls within one test send
        // different ids.
        payInfo.setCpOrderId("order" + payResults.size());
        payInfo.setTotalFee(yuan);
        payInfo.setRatio(10);
        payInfo.setCoinName("元宝");
        GameMethod.getInstance().pay(activity, payInfo);
        settle();
    }

    @Test
    public void minorOrderAboveTheSingleLimitIsBlockedWithItsDialog() {
        enter(LocalDate.now().minusYears(12), 0);
        // For a 12-year-old the dialog gives a 50 yuan single-order limit, so 51 is blocked.
        // Paying 50 afterwards passes the check and ends as a non-limited failure, hence "limited"
        // then "unpaid".
        pay(51);
        assertNotNull(shown("您的单笔订单金额已超过最高限额，无法创建订单。\n\n当前单笔订单额度：50元。"));
        click("返回游戏");
        assertNull(shown("单笔订单金额已超过最高限额"));

        pay(50);
        assertEquals(Arrays.asList("limited", "unpaid"), payResults);
    }

    @Test
    public void minorOrderAboveTheMonthlyRemainderIsBlockedWithItsDialog() {
        // For a 17-year-old who paid 380 this month, the dialog shows a 100 yuan single limit and
        // 20 yuan left. So 30 is blocked by the monthly remainder although it is under the single
        // limit.
        enter(LocalDate.now().minusYears(17), 380);
        pay(30);
        assertNotNull(shown("您当月的订单金额已超过最高限额，无法创建订单。\n\n当前单笔订单额度：100元，当月剩余充值额度：20元。"));
        assertEquals(Arrays.asList("limited"), payResults);
    }

    @Test
    public void guestCannotOrderAndTheDialogLeadsToTheServiceCenter() {
        enter(null, 0);
        pay(6);
        assertNotNull(shown("未实名认证的用户，无法创建订单"));
        click("联系客服");
        assertNotNull(shown("客服入口码"));
        assertEquals(Arrays.asList("limited"), payResults);
    }

    @Test
    public void adultOrdersAreNotLimited() {
        // An adult passes the check even at 5000 yuan. No limit dialog appears and the only result
        // is the non-limited failure.
        enter(LocalDate.of(1990, 5, 17), 0);
        pay(5000);
        assertNull(shown("无法创建订单"));
        assertEquals(Arrays.asList("unpaid"), payResults);
    }
}
