package com.almevia;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import mobi.zendanix.billing.BillingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class PayTest extends GameTest {

    @Test
    public void unpaidOrderLeavesTheGameUntouchedAndAPaidOneReachesIt() throws Exception {
        login("machao01");

        MyPlatform.PlatformPay(payJson("Main:OnPay", "G20240001"));
        waitFor("cashier answer", () -> logged("CabbageSDK", "PAY_FAIL"));
        assertTrue(messagesTo("Main OnPay ").isEmpty());

        // A callback without ':' is checked and dropped: the order is paid, the game hears nothing.
        BillingService.setNextResult(BillingService.PAID);
        MyPlatform.PlatformPay(payJson("MainOnPay", "G20240002"));
        waitFor("error log", () -> logged("MyPlatform", "callback str:MainOnPay error"));
        assertTrue(messagesTo("Main OnPay ").isEmpty());

        BillingService.setNextResult(BillingService.PAID);
        MyPlatform.PlatformPay(payJson("Main:OnPay", "G20240003"));
        assertEquals("{\"code\":1,\"msg\":\"success\"}", waitForMessage("Main OnPay "));

        // The cashier was given the aggregator's order number, one per game order.
        waitFor("pay events", () -> payOrders().length == 2);
        String[] orders = payOrders();
        assertTrue(orders[0], orders[0].startsWith("JH"));
        assertNotEquals(orders[0], orders[1]);
    }

    /** The orders the statistics' attribution adapter was told were paid ("pay 6 ORDER"). */
    private static String[] payOrders() {
        return ShadowLog.getLogsForTag("HioSdk").stream().filter(l -> l.msg.startsWith("pay 6 "))
                .map(l -> l.msg.split(" ")[2]).toArray(String[]::new);
    }
}
