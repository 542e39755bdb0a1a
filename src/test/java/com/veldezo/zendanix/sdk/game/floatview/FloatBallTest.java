/*
 * Drives the floating ball and its menu through simulated logins and touches. login puts an
 * account on the server, stores a UserInfo with a masked phone, sets the float config's account
 * and resumes the game so the ball's window appears. animateAndSettle then runs 400 ms of the main
 * looper and lets pending requests be answered. touch turns screen coordinates into events local
 * to the ball's window, and ball and menu locate their views among the windows Robolectric's
 * window manager holds. setUp clears the real-name flag and tearDown closes the manager, so each
 * test begins without a ball.
 */
package com.veldezo.zendanix.sdk.game.floatview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings.ButtonTexts;
import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.view.OrangeButton;
import com.veldezo.zendanix.sdk.game.floatview.center.FloatCenterActivity;
import com.veldezo.zendanix.sdk.game.floatview.center.view.ConfirmDialogView;
import com.veldezo.zendanix.sdk.game.floatview.center.view.RadioItemView;
import com.veldezo.zendanix.sdk.game.login.dialog.widget.CountDownButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import mobi.zendanix.integrate.game.method.GameMethod;
import mobi.zendanix.sdk.ZendaNixSDK;
import standin.StandInServer.Account;
import testsupport.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatBallTest extends ServerTest {
    private Activity activity;

    @Before
    public void setUp() {
        countRequests();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZendaNixSDK.getInstance(activity);
        // With notCertifition false the menu has no real-name entry, as the tap test asserts; the
        // red-dot test sets it true.
        FloatManager.getConfig(activity).notCertifition = false;
    }

    @After
    public void tearDown() {
        FloatManager.getInstance(activity).close();
    }

    @Test
    public void showsAtDefaultPlaceFirstThenAtPlaceSavedForAccount() {
        // Forces the first-show placement for player1: left edge, 80 dp from the top.
        FloatView.setFirstShow(true);
        login("player1", "张三", "");
        assertEquals(0, ball().getWindowParams().x);
        assertEquals(ResourceUtil.getDip(activity, 80), ball().getWindowParams().y);
        assertEquals(FloatView.ALIGN_LEFT, ball().getMode());

        touch(MotionEvent.ACTION_DOWN, centre()[0], centre()[1]);
        touch(MotionEvent.ACTION_MOVE, 250, 300);
        touch(MotionEvent.ACTION_UP, 250, 300);
        // After the drag to (250, 300) and the release, the ball has snapped to an edge. This
        // snapped place is what is saved for player1 and restored at the next login.
        int savedX = ball().getWindowParams().x;
        int savedY = ball().getWindowParams().y;
        FloatManager.getInstance(activity).close();
        assertNull(ball());

        // another account has no saved place: left edge, half the screen height
        login("player2", "李四", "");
        assertEquals(0, ball().getWindowParams().x);
        assertEquals(screenHeight() / 2, ball().getWindowParams().y);
        FloatManager.getInstance(activity).close();

        login("player1", "张三", "");
        // player1 gets back its snapped place and right alignment, not the first-show default used
        // before.
        assertEquals(savedX, ball().getWindowParams().x);
        assertEquals(savedY, ball().getWindowParams().y);
        assertEquals(FloatView.ALIGN_RIGHT, ball().getMode());
    }

    @Test
    public void dragMovesBallAndReleaseSnapsToNearerEdge() {
        login("dragger", "张三", "");
        // While dragging, the window's top-left is the finger minus half the ball's size, so the
        // finger stays on the centre. With a size of 100 and the finger at (200, 300), the window
        // sits at (150, 250).
        int size = ball().getMeasuredWidth();
        touch(MotionEvent.ACTION_DOWN, centre()[0], centre()[1]);
        touch(MotionEvent.ACTION_MOVE, 200, 300);
        assertEquals(FloatView.MOVE, ball().getMode());
        assertEquals(200 - size / 2, ball().getWindowParams().x);
        assertEquals(300 - size / 2, ball().getWindowParams().y);
        touch(MotionEvent.ACTION_MOVE, 120, 310);
        // A release at x 120 lies nearer the left edge. The ball docks at x 0 and keeps the y it
        // had, 310 - size / 2.
        touch(MotionEvent.ACTION_UP, 120, 310);
        assertEquals(FloatView.ALIGN_LEFT, ball().getMode());
        assertEquals(0, ball().getWindowParams().x);
        assertEquals(310 - size / 2, ball().getWindowParams().y);

        touch(MotionEvent.ACTION_DOWN, centre()[0], centre()[1]);
        touch(MotionEvent.ACTION_MOVE, 200, 200);
        // A release at x 200 is judged nearer the right edge, so x becomes the screen width minus
        // the ball's size.
        touch(MotionEvent.ACTION_UP, 200, 200);
        assertEquals(FloatView.ALIGN_RIGHT, ball().getMode());
        assertEquals(ball().getScreenWidth() - size, ball().getWindowParams().x);
    }

    @Test
    public void shortSwipeTowardEdgeHidesBallAndTouchBringsItBack() {
        login("swiper", "张三", "");
        int[] at = centre();
        // A down 15 px right of the centre and an up at the centre is a short leftward swipe. It
        // hides the ball half off the left edge, with translationX at -width / 2, and opens no
        // menu.
        touch(MotionEvent.ACTION_DOWN, at[0] + 15, at[1]);
        touch(MotionEvent.ACTION_UP, at[0], at[1]);
        assertEquals(FloatView.MODE_HIDDEN_LEFT, ball().getMode());
        assertEquals(-ball().getBallView().getWidth() / 2f, ball().getBallView().getTranslationX(), 0.1);
        assertNull(menu());

        // Any touch on the hidden ball, here near the left edge, brings it back: mode ALIGN_LEFT
        // and translation 0.
        touch(MotionEvent.ACTION_DOWN, 5, at[1]);
        assertEquals(FloatView.ALIGN_LEFT, ball().getMode());
        assertEquals(0f, ball().getBallView().getTranslationX(), 0.1);
    }

    @Test
    public void tapOnDockedBallOpensMenuAndTapAgainClosesIt() {
        login("tapper", "张三", "");
        tapBall();
        View menu = menu();
        assertNotNull(menu);
        assertNotNull(find(menu, FloatMenuItem.class, "账号"));
        assertNotNull(find(menu, FloatMenuItem.class, "评分"));
        assertNotNull(find(menu, FloatMenuItem.class, "隐藏"));
        assertNull(find(menu, FloatMenuItem.class, "实名认证"));
        // opens beside the ball, away from the left edge
        int[] menuAt = new int[2];
        menu.getLocationOnScreen(menuAt);
        // The menu's left edge is at the ball's width. With the ball docked at x 0, it opens just
        // to the ball's right.
        assertEquals(ball().getMeasuredWidth(), menuAt[0]);

        tapBall();
        assertNull(menu());
    }

    @Test
    public void unbindPhoneWithTheIssuedSmsCode() {
        // The server account keeps the full phone, while the stored UserInfo gets only the masked
        // form.
        Account account = login("binder", "张三", "13812345678");
        tapBall();
        find(menu(), FloatMenuItem.class, "账号").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FloatCenterActivity.class.getName(), intent.getComponent().getClassName());
        Activity center = Robolectric.buildActivity(FloatCenterActivity.class, intent).setup().get();
        View page = center.findViewById(android.R.id.content);
        assertNotNull(find(page, TextView.class, "当前账号：binder"));

        find(page, CountDownButton.class, null).performClick();
        // The code issued for the bound phone is stored by the server under phone|1.
        waitFor("SMS code", () -> server.state.smsCodes.containsKey("13812345678|1"));
        String code = server.state.smsCodes.get("13812345678|1");
        EditText input = find(page, EditText.class, null);
        Button submit = find(page, Button.class, ButtonTexts.submitText);

        // Only the first digit changes (a 1 becomes 2, anything else becomes 1), so the entered
        // code is wrong but keeps its length.
        input.setText(code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
        submit.performClick();
        waitFor("refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13812345678", account.phone);
        // A wrong code leaves the phone bound and the page open.
        assertFalse(center.isFinishing());

        // Asked again within 10 minutes (on the page opened anew after the countdown), the server
        // first wants the picture code it drew for the account.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The 61 seconds let the countdown end. Clearing the codes makes the later wait see only a
        // newly issued one.
        server.state.smsCodes.clear();
        Activity again = Robolectric.buildActivity(FloatCenterActivity.class, intent).setup().get();
        View page2 = again.findViewById(android.R.id.content);
        find(page2, CountDownButton.class, null).performClick();
        // The server keeps the picture code in its data under captcha:coreUser|1, so the test can
        // type it in as a user would.
        String pictureKey = "captcha:" + account.coreUser + "|1";
        waitFor("picture code", () -> server.state.data.containsKey(pictureKey));
        View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(box, OrangeButton.class, null).performClick();
        // Submitting the picture box empty only shows a toast. No SMS request is sent, so the code
        // map stays empty.
        assertEquals("请输入图片验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state.smsCodes.isEmpty());
        find(box, EditText.class, null).setText((String) server.state.data.get(pictureKey));
        find(box, OrangeButton.class, null).performClick();
        waitFor("new SMS code", () -> server.state.smsCodes.containsKey("13812345678|1"));

        find(page2, EditText.class, null).setText(server.state.smsCodes.get("13812345678|1"));
        find(page2, Button.class, ButtonTexts.submitText).performClick();
        waitFor("unbinding", () -> again.isFinishing());
        // The fresh code unbinds the phone: the page finishes with RESULT_OK, and both the server
        // account and the stored UserInfo hold an empty phone.
        assertEquals("", account.phone);
        assertEquals("", UserInfoManager.getUserInfo(activity).getPhone());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void problemScoreIsSubmittedToServer() {
        Account account = new Account();
        // The account starts with one unscored problem. Because login reuses this object as the
        // server account, the scores the server writes land in its extra map.
        account.extra.put("problems", Arrays.asList("p-17"));
        login("scorer", "张三", "", account);
        assertEquals("p-17", BottomRedDotRequest.problemId);

        tapBall();
        find(menu(), FloatMenuItem.class, "评分").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View box = dialog.getWindow().getDecorView();
        // Score options are labelled with the number followed by ButtonTexts.scoreUnit. Choosing 3
        // and submitting stores "3" for p-17 and closes the dialog.
        find(box, RadioItemView.class, "3" + ButtonTexts.scoreUnit).performClick();
        find(box, OrangeButton.class, ButtonTexts.submit).performClick();
        waitFor("score", () -> !dialog.isShowing());
        assertEquals("3", ((Map<?, ?>) account.extra.get("problemScores")).get("p-17"));
        assertEquals(ButtonTexts.scoreSubmitted, ShadowToast.getTextOfLatestToast());

        // the problem is scored: the entry has nothing left to rate
        tapBall();
        find(menu(), FloatMenuItem.class, "评分").performClick();
        assertEquals("暂无待评价的问题", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmBoxHidesBallOnOkAndKeepsItOnCancel() {
        login("hider", "张三", "");
        tapBall();
        find(menu(), FloatMenuItem.class, "隐藏").performClick();
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        // The confirm view is added inside the activity's own decor view rather than as a separate
        // window, so it is searched for there.
        ConfirmDialogView confirm = find(root, ConfirmDialogView.class, null);
        assertNotNull(find(confirm, TextView.class, ButtonTexts.confirmMessage));
        find(confirm, Button.class, ButtonTexts.cancelText).performClick();
        assertNull(find(root, ConfirmDialogView.class, null));
        assertTrue(ball().isShow());

        tapBall();
        find(menu(), FloatMenuItem.class, "隐藏").performClick();
        confirm = find(root, ConfirmDialogView.class, null);
        // OK removes both the confirm view and the ball's window, while Cancel earlier removed
        // only the confirm view.
        find(confirm, Button.class, ButtonTexts.confirmText).performClick();
        assertNull(find(root, ConfirmDialogView.class, null));
        assertNull(ball());
    }

    @Test
    public void redDotShownWhileAccountHasNoRealName() {
        login("verified", "张三", "");
        // A non-empty real name shows no red dot. The empty one below shows it and sets
        // LeftRedDotRequest.hasRedDot.
        assertFalse(((FloatBall) ball().getBallView()).isRedDotShown());
        FloatManager.getInstance(activity).close();

        login("unverified", "", "");
        assertTrue(((FloatBall) ball().getBallView()).isRedDotShown());
        assertTrue(LeftRedDotRequest.hasRedDot);
        FloatManager.getInstance(activity).close();

        // after login the real-name check sets notCertifition: the menu offers the real-name page
        FloatManager.getConfig(activity).notCertifition = true;
        login("unverified", "", "");
        tapBall();
        assertNotNull(find(menu(), FloatMenuItem.class, "实名认证"));
    }

    private Account login(String name, String realName, String phone) {
        return login(name, realName, phone, new Account());
    }

    /**
     * The account as the login left it (on the server, in UserInfoManager and the float config),
     * then the game's activity resumes.
     */
    private Account login(String name, String realName, String phone, Account fresh) {
        // An account already on the server is reused as stored, and only a new one takes name,
        // real name and phone from the arguments. The UserInfo, however, always takes them from
        // the arguments. A new 16-hex session is drawn on every call.
        Account a = server.state.accounts.get(name);
        if (a == null) {
            a = fresh;
            a.loginAccount = name;
            a.coreUser = String.valueOf(server.state.nextUserId());
            a.realName = realName;
            a.phone = phone;
            server.state.accounts.put(name, a);
        }
        a.sessionId = server.state.randomHex(16);
        UserInfo user = new UserInfo();
        user.setLoginAccount(name);
        user.setCoreUser(a.coreUser);
        user.setSessionId(a.sessionId);
        user.setRealName(realName);
        // The phone is masked as its first 3 and last digits from index 7 on, so "13812345678"
        // becomes "138****5678". A non-empty phone needs at least 7 characters.
        user.setPhone(phone.isEmpty() ? "" : phone.substring(0, 3) + "****" + phone.substring(7));
        UserInfoManager.setUserInfo(activity, user);
        FloatManager.getConfig(activity).account = name;
        // Resuming the game is what puts the ball's window up for the configured account. The
        // settle then lets its entry animation and the requests sent meanwhile finish.
        GameMethod.getInstance().onResume(activity);
        animateAndSettle();
        return a;
    }

    /** Lets the animations end and the requests sent meanwhile be answered. */
    private void animateAndSettle() {
        // 400 ms of main-looper time covers the snap, hide and show animations these tests wait on
        // before asserting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        settle();
    }

    private int screenHeight() {
        // The default display's height is the screen the ball's default y of half the height is
        // measured against.
        return activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    /** A finger at screen coordinates, delivered to the ball's window as the system does. */
    private void touch(int action, float rawX, float rawY) {
        FloatView view = ball();
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        // obtain places the event at screen coordinates. Subtracting the window's position gives
        // the view window-local x and y, as for a real touch on that window.
        event.offsetLocation(-view.getWindowParams().x, -view.getWindowParams().y);
        view.dispatchTouchEvent(event);
        // Settling after every touch means snap and hide animations have ended before the next
        // touch or assertion.
        animateAndSettle();
    }

    private void tapBall() {
        int[] at = centre();
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(MotionEvent.ACTION_UP, at[0], at[1]);
    }

    /** The centre of the ball on the screen. */
    private int[] centre() {
        View ball = ball().getBallView();
        int[] at = new int[2];
        ball.getLocationOnScreen(at);
        // The centre is the on-screen location plus half the width and height, using integer
        // division.
        return new int[]{at[0] + ball.getWidth() / 2, at[1] + ball.getHeight() / 2};
    }

    private FloatView ball() {
        // Returns the first FloatView window, or null once the ball has been closed, which is how
        // tests see it gone.
        for (View v : windows()) {
            if (v instanceof FloatView) {
                return (FloatView) v;
            }
        }
        return null;
    }

    private View menu() {
        for (View v : windows()) {
            // The menu is whichever window contains a FloatMenuItem, so null means no menu is
            // open.
            if (find(v, FloatMenuItem.class, null) != null) {
                return v;
            }
        }
        return null;
    }

    private java.util.List<View> windows() {
        // Robolectric's window manager shadow lists the views added as windows, which is where the
        // ball and the menu live.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    /** The first view of the type (with the text, when given) in the tree. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // The search is depth-first, so a matching root wins before its children. With text null,
        // only the type counts.
        if (type.isInstance(root) && (text == null || hasText(root, text))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        // A ViewGroup has the text if any TextView inside it does, so compound items such as
        // FloatMenuItem are found by their label.
        return view instanceof ViewGroup && find(view, TextView.class, text) != null;
    }
}
