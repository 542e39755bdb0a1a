/*
 * Covers the real-name page that a guest login opens. openPage logs in without a birth date and
 * expects a showing PreventPageDialog. Tests fill the form fields found by content description,
 * then check the server account, stored user info, toasts and local storage. A valid submit
 * verifies and closes with success, invalid input only toasts, guest mode closes the page and
 * starts the check, and the agreement link swaps the form for an explanation.
 */
package com.veldezo.zendanix.sdk.prevent;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.prevent.dialog.PreventPageDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RealNameVerifyTest extends PreventTestBase {

    /** After login, as LoginManager.checkRealNameVerify does it. */
    private Dialog openPage() {
        login(null, 0);
        PreventManager.showRealNameDialog(activity, pageCallback, true);
        settle();
        // The latest dialog must be the page itself and showing; a login with a real name would
        // not open it.
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof PreventPageDialog && page.isShowing());
        return page;
    }

    private void submit(String name, String id) {
        ((EditText) described("certification-edit-name")).setText(name);
        ((EditText) described("certification-edit-id")).setText(id);
        // settle after the click lets the verify request reach the server and its answer be
        // handled before the test checks the account.
        described("certification-btn-sure").performClick();
        settle();
    }

    @Test
    public void validNameAndIdVerifyOnTheServerAndThePageClosesWithSuccess() {
        Dialog page = openPage();
        // A 1990 birth date makes the verified user an adult, which the local-storage check at the
        // end relies on.
        String id = idNumber(LocalDate.of(1990, 5, 17));
        submit("王小明", id);
        assertEquals("王小明", account.realName);
        assertEquals(id, account.idNum);
        assertNotNull(shown(CommonStrings.ButtonTexts.verifySuccessTips));

        click(CommonStrings.ButtonTexts.okText);
        assertFalse(page.isShowing());
        assertEquals(Arrays.asList("success"), events);
        // The client record keeps a masked name. For this three-character name the middle
        // character becomes '*', while the server keeps the full name.
        assertEquals("王*明", UserInfoManager.getUserInfo(activity).getRealName());
        assertNotNull(shown("您已完成实名认证"));
        // The check ran with the new record: an adult gets no countdown.
        assertEquals(1, LocalStorageMain.getInstance(activity).getInt(account.coreUser + "_IsAdult", 0));
    }

    @Test
    public void invalidNameOrIdIsRefusedByTheFormAndNothingIsSent() {
        Dialog page = openPage();
        String id = idNumber(LocalDate.of(1990, 5, 17));
        // Only the check character is replaced ('0' becomes '1', anything else '0'). The number
        // keeps its 18-character form but its check digit is always wrong.
        String badCheck = id.substring(0, 17) + (id.charAt(17) == '0' ? '1' : '0');
        String[][] cases = {
                {"", id, "请输入身份证上的姓名"},
                {"王", id, CommonStrings.ButtonTexts.STR_INVALID_NAME},
                {"王小明", badCheck, "身份证格式错误"},
        };
        for (String[] c : cases) {
            submit(c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // One toast per case, and no extra ones. With the server's realName still empty, this
        // shows no verify request succeeded.
        assertEquals(cases.length, ShadowToast.shownToastCount());
        assertEquals("", account.realName);
        assertTrue(page.isShowing());
    }

    @Test
    public void guestModeClosesThePageAndStartsTheCheck() {
        Dialog page = openPage();
        click("暂不实名，进入游客模式");
        assertFalse(page.isShowing());
        assertEquals(Arrays.asList("close"), events);
        // onlineDay set to today on the server account shows that the check reported once the page
        // closed in guest mode.
        assertEquals(LocalDate.now().toString(), account.extra.get("onlineDay"));
    }

    @Test
    public void agreementLinkOpensTheExplanationAndBackReturnsToTheForm() {
        openPage();
        TextView agreement = shown("国家相关规定");
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        assertNotNull(shown("实名认证说明"));
        // described returns null for a hidden view, so the form's submit button is no longer
        // visible while the explanation shows.
        assertNull(described("certification-btn-sure"));

        described("certification-btn-back").performClick();
        assertNull(shown("实名认证说明"));
        assertNotNull(described("certification-btn-sure"));
    }
}
