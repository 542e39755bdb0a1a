package com.veldezo.zendanix.sdk.game.login;

import android.content.Intent;
import android.widget.ImageView;

import com.veldezo.zendanix.sdk.base.activity.WebActivity;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings.IntentKeys;
import com.veldezo.zendanix.sdk.game.login.dialog.NoticeDialog;
import com.veldezo.zendanix.sdk.game.login.dialog.PictureDialog;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginWindowsTest extends LoginFlowTest {

    /** The server's login notice, then its picture (whose link opens), then the game gets the user. */
    @Test
    public void noticeAndPictureComeBeforeTheGameGetsTheUser() {
        Map<String, String> notice = new HashMap<>();
        notice.put("title", "停服公告");
        notice.put("content", "周三 6:00 维护两小时");
        server.state.data.put("loginNotice", notice);
        Map<String, Object> picture = new HashMap<>();
        picture.put("title", "新服开启");
        picture.put("link", "https://game.zendanix.mobi/act.html?web_type=common");
        picture.put("linkTaxomony", "1");
        server.state.data.put("loginPicture", picture);

        account("player04", "pass04");
        loginWithPassword("player04", "pass04");
        NoticeDialog noticeDialog = dialog(NoticeDialog.class);
        assertNotNull(find(root(noticeDialog), "周三 6:00 维护两小时", false));
        // No user is delivered while the notice is showing.
        assertEquals(0, logins.size());

        click(root(noticeDialog), "我知道了");
        PictureDialog pictureDialog = dialog(PictureDialog.class);
        assertNotNull(find(root(pictureDialog), "新服开启", false));
        assertEquals(0, logins.size());

        ImageView image = findImage(root(pictureDialog));
        // The cast requires the picture dialog to have set a BitmapDrawable, and the assertion
        // requires it to hold a loaded bitmap.
        assertNotNull(((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap());
        image.performClick();
        // The next started activity is taken from the game activity, so the web screen must be
        // started from there.
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://game.zendanix.mobi/act.html?web_type=common", web.getStringExtra(IntentKeys.URL));
        // The user reaches the game only after the picture step.
        waitFor("the game receives the user", () -> logins.size() == 1);
        assertEquals("player04", logins.get(0).getLoginAccount());
    }

    /**
     * Depth-first search that returns the first ImageView in child order, the root included.
     * Unlike find, it ignores visibility. It returns null when the tree holds none.
     */
    private static ImageView findImage(android.view.View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ImageView found = findImage(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
