/*
 * Exercises BaseCommand and its subclasses against the test server. It covers remark parsing,
 * event reporting, the offline short-circuit, the host-group fallback with its five-minute window,
 * and failures from a host outside the groups. Every request reports through a Reply, which
 * records whichever callback fired and sets a done flag that waitFor polls. setUp clears the
 * server's down hosts and resets the stored fallback time to 0, so no test inherits another's
 * failed hosts or open window.
 */
package com.veldezo.zendanix.sdk.base.cmd;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.base.helper.CommonUtil;
import com.veldezo.zendanix.sdk.base.helper.SdkHelper;
import com.veldezo.zendanix.sdk.base.net.ResultCallback;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.zendanix.sdk.ZendaNixSDK;
import testsupport.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaseCommandTest extends ServerTest {
    private Application app;

    /**
     * Collects the outcome of one request. done is volatile and written last, so once a polling
     * thread sees it true the result, code, message and tag written before it are visible too.
     */
    static class Reply<R> implements ResultCallback<R> {
        R result;
        Integer code;
        String message;
        String tag;
        volatile boolean done;

        @Override
        public void onSuccess(R result, String tag) {
            this.result = result;
            this.tag = tag;
            done = true;
        }

        @Override
        public void onFailure(int code, String message, String tag) {
            this.code = code;
            this.message = message;
            this.tag = tag;
            done = true;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ZendaNixSDK.getInstance(app);
        server.downHosts.clear();
        // A LAST_TIME_ONE of 0 means no fallback window is open, so requests start on the primary
        // host.
        LocalStorageMain.getInstance(app).putLong(CommonStrings.PrefKeys.LAST_TIME_ONE, 0);
    }

    @Test
    public void remarkMessageOfThisPackageComesBackParsed() {
        SdkHelper.init(app);
        Map<String, String> remark = new HashMap<>();
        remark.put("url", "https://game.zendanix.mobi/help");
        remark.put("urlText", "客服帮助");
        remark.put("rightTop", "新服开启");
        remark.put("rightBottom", "适龄提示：16+");
        // The server looks the remark up by message kind and package id. The command is therefore
        // expected to send 1001, the id SdkHelper.init resolves for this package.
        server.state.data.put("remarkMsg|1001", remark);

        CmdInitRemarkMsg cmd = new CmdInitRemarkMsg();
        cmd.setRequestTag("remark");
        Reply<CmdInitRemarkMsg.Results> reply = new Reply<>();
        cmd.request(app, CommonParams.create(app), reply);
        waitFor("remark reply", () -> reply.done);

        assertEquals("0", reply.result.code);
        assertEquals("https://game.zendanix.mobi/help", reply.result.url);
        assertEquals("客服帮助", reply.result.urlText);
        assertEquals("新服开启", reply.result.rightTop);
        assertEquals("适龄提示：16+", reply.result.rightBottom);
        assertEquals("remark", reply.tag);
    }

    @Test
    public void reportedEventIsKeptAndItsInfoParsed() {
        CmdReportEvent cmd = new CmdReportEvent();
        // The request body is built from these positional values, and the reply must carry back
        // tag 7, content "hello" and status 1 from them.
        String body = cmd.buildEventJson("login", "ok", 1, 2, "a", "b", "c", 7, "hello");
        Reply<String> reply = new Reply<>();
        cmd.request(app, body, reply);
        waitFor("event reply", () -> reply.done);

        CmdReportEvent.EventInfo info = cmd.parseEventInfo(reply.result);
        assertEquals(7, info.tag);
        assertEquals("hello", info.content);
        assertEquals(1, info.status);
        assertTrue(info.timestamp > 0);
        assertEquals(1, ((List<?>) server.state.data.get("events")).size());
    }

    @Test
    public void offlineAnswers302AndSendsNothing() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        // With no active network the command fails synchronously. The assertions read the Reply
        // without waiting, so the 302 failure must be delivered before request returns.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            ResponseCmdGetVerifyCode cmd = new ResponseCmdGetVerifyCode();
            cmd.setRequestTag("offline");
            Reply<String> reply = new Reply<>();
            cmd.request(app, params("13800000009"), reply);

            assertEquals(Integer.valueOf(302), reply.code);
            assertEquals("网络不给力，请检查您的网络设置", reply.message);
            assertEquals("offline", reply.tag);
            // The server keys issued codes as phone|service. No entry under "13800000009|3" shows
            // that nothing reached it.
            assertFalse(server.state.smsCodes.containsKey("13800000009|3"));
        } finally {
            // Restoring in finally keeps later tests online even when an assertion fails.
            shadowOf(cm).setActiveNetworkInfo(active);
        }
    }

    @Test
    public void failedHostIsRetriedOnceOnItsFallbackWhichServesTheNextFiveMinutes() {
        // With the group-one host down, the request is retried on its replacement and still
        // succeeds. That success stores the fallback time, which opens the window.
        server.downHosts.add(CommonStrings.UrlConstants.GROUP_ONE_MARKER);
        Reply<String> first = verifyCode("13800000001");
        assertNull(first.code);
        assertTrue(first.result.contains("\"code\":\"0\""));
        assertTrue(server.state.smsCodes.containsKey("13800000001|3"));
        assertTrue(LocalStorageMain.getInstance(app).getLong(CommonStrings.PrefKeys.LAST_TIME_ONE, 0) > 0);

        // Inside the window the fallback is asked first, and its failure is final.
        server.downHosts.clear();
        // Only the replacement is down now. Within five minutes of the stored time the request
        // goes to it first, and its 503 reaches the caller without a retry on the primary.
        server.downHosts.add(CommonStrings.UrlConstants.GROUP_ONE_REPLACEMENT);
        Reply<String> second = verifyCode("13800000002");
        assertEquals(Integer.valueOf(503), second.code);
        assertFalse(server.state.smsCodes.containsKey("13800000002|3"));

        // After five minutes the primary host is used again.
        LocalStorageMain.getInstance(app).putLong(CommonStrings.PrefKeys.LAST_TIME_ONE,
                System.currentTimeMillis() - 6 * 60 * 1000);
        // Moving the stored time back six minutes closes the window, so the primary host, up
        // again, serves the request.
        Reply<String> third = verifyCode("13800000003");
        assertNull(third.code);
        assertTrue(server.state.smsCodes.containsKey("13800000003|3"));
    }

    @Test
    public void aFailureOnAHostOutsideTheGroupsReachesTheCallerAsItIs() {
        // The URL belongs to neither host group, so no fallback applies. The 404 reaches the
        // caller unchanged, with the code embedded in the message.
        BaseCommand<String, String> cmd = new BaseCommand<String, String>() {
            @Override
            protected String getUrl() {
                return "https://pay.zendanix.mobi/none";
            }
        };
        Reply<String> reply = new Reply<>();
        cmd.request(app, "{}", reply);
        waitFor("reply", () -> reply.done);
        assertEquals(Integer.valueOf(404), reply.code);
        assertEquals("服务器异常（404）", reply.message);
    }

    /**
     * Common fields are filled first, then phone and service "3". This is why issued codes show up
     * under keys ending in |3.
     */
    private ResponseCmdGetVerifyCode.Params params(String phone) {
        ResponseCmdGetVerifyCode.Params p = new ResponseCmdGetVerifyCode.Params();
        CommonUtil.fillCommonParams(CommonParams.create(app), p);
        p.phone = phone;
        p.service = "3";
        return p;
    }

    /**
     * Sends one verify-code request and blocks until its Reply is done, whichever callback fired.
     */
    private Reply<String> verifyCode(String phone) {
        Reply<String> reply = new Reply<>();
        new ResponseCmdGetVerifyCode().request(app, params(phone), reply);
        waitFor("verify code reply", () -> reply.done);
        return reply;
    }
}
