/*
 * Checks two base views: the shared loading dialog that covers a command while its reply is
 * pending, and ChineseInputView's filtering. The first test fires sendSms and expects the dialog
 * to be showing its request text at once. The dialog must hide once the callback has stored a
 * result. The second test traces how letter filtering combines with a length limit.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.app.Activity;
import android.text.InputFilter;
import android.view.View;

import com.veldezo.zendanix.sdk.base.cmd.CmdSmsResult;
import com.veldezo.zendanix.sdk.base.dialog.NewLoadingProgressDialog;
import com.veldezo.zendanix.sdk.base.helper.SdkHelper;
import com.veldezo.zendanix.sdk.base.net.ResultCallback;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import mobi.zendanix.sdk.ZendaNixSDK;
import testsupport.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BaseDialogsTest extends ServerTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZendaNixSDK.getInstance(activity);
    }

    @Test
    public void loadingBoxCoversACommandUntilItsReplyComes() {
        // A one-element array lets the anonymous callback store either the result or the failure
        // code. Any non-null value ends the wait, whichever way the command ended.
        final Object[] reply = new Object[1];
        SdkHelper.sendSms(activity, 0, 2, "", "", "", "13800000001", "",
                new ResultCallback<CmdSmsResult.Results>() {
                    @Override
                    public void onSuccess(CmdSmsResult.Results result, String tag) {
                        reply[0] = result;
                    }

                    @Override
                    public void onFailure(int code, String message, String tag) {
                        reply[0] = code;
                    }
                }, "sms");
        NewLoadingProgressDialog loading = NewLoadingProgressDialog.getInstance(activity);
        // Read right after sendSms returns, so the dialog must be shown synchronously, before any
        // reply can arrive.
        assertTrue(loading.isShowing());
        ArrayList<View> texts = new ArrayList<>();
        loading.getWindow().getDecorView().findViewsWithText(texts, "请求中...", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, texts.size());
        waitFor("the reply", () -> reply[0] != null);
        assertFalse(loading.isShowing());
    }

    @Test
    public void nameInputKeepsOnlyChineseCharactersWithinItsLimit() {
        ChineseInputView nameInput = new ChineseInputView(activity);
        // Filtering drops the Latin letters and keeps the middle dot, then the limit applies.
        // "阿a依b·古丽c娜" becomes "阿依·古丽娜", and its first four characters are "阿依·古".
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        nameInput.setText("阿a依b·古丽c娜");
        assertEquals("阿依·古", nameInput.getText().toString());
    }
}
