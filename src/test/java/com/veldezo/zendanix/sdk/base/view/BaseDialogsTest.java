package com.veldezo.zendanix.sdk.base.view;

import android.app.Activity;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.cmd.CmdSmsResult;
import com.veldezo.zendanix.sdk.base.dialog.NewLoadingProgressDialog;
import com.veldezo.zendanix.sdk.base.helper.SdkHelper;
import com.veldezo.zendanix.sdk.base.net.ResultCallback;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import mobi.zendanix.sdk.ZendaNixSDK;
import testsupport.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BaseDialogsTest extends ServerTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZendaNixSDK.getInstance(activity);
    }

    @Test
    public void pictureCodeComesFromTheServerAndTheTypedCodeGoesBack() {
        UserInfo user = UserInfoManager.getUserInfo(activity);
        user.setCoreUser("core-77");
        UserInfoManager.setUserInfo(activity, user);
        final String[] typed = new String[1];
        ImageVerifyCodeDialog dialog = new ImageVerifyCodeDialog(activity, "", "1");
        dialog.setVerifyImageCodeListener(new ImageVerifyCodeDialog.VerifyImageCodeListener() {
            @Override
            public void verify(String code) {
                typed[0] = code;
            }
        });
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        final ImageView picture = find(root, ImageView.class, "picture-code");
        waitFor("the picture", () -> picture.getDrawable() != null);
        // With no account given, the code is kept for the signed-in user and the service.
        String issued = (String) server.state.data.get("captcha:core-77|1");
        assertEquals(4, issued.length());

        OrangeButton confirm = find(root, OrangeButton.class, null);
        confirm.performClick();
        assertEquals("请输入图片验证码", ShadowToast.getTextOfLatestToast());
        assertNull(typed[0]);

        find(root, EditText.class, null).setText(issued);
        confirm.performClick();
        assertEquals(issued, typed[0]);
    }

    @Test
    public void loadingBoxCoversACommandUntilItsReplyComes() {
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
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        nameInput.setText("阿a依b·古丽c娜");
        assertEquals("阿依·古", nameInput.getText().toString());
    }

    private static <T extends View> T find(View view, Class<T> type, String description) {
        if (type.isInstance(view) && (description == null || description.contentEquals(
                String.valueOf(view.getContentDescription())))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
