/*
 * Shows a draggable floating ball in its own application-level window and runs it as a small state
 * machine held in the mode field. show() measures the screen, builds the window parameters once,
 * restores the per-account position, adds the window and animates the ball out from its edge.
 * close() saves the position and removes the window. The touch listener on the ball drives the
 * user-facing transitions: taps report a release, short swipes toward the docked edge hide the
 * ball, and long drags move the window and then snap it to an edge. Each mode change goes through
 * setMode, which stamps the time and informs the ModeChangeListener.
 */
package com.veldezo.zendanix.sdk.game.floatview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.veldezo.zendanix.sdk.base.helper.DeviceUtils;
import com.veldezo.zendanix.sdk.base.helper.Logger;
import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.base.helper.ToastUtil;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;

/**
 * 浮标视图，包括了浮标的所有显示内容
 */
public class FloatView extends LinearLayout {


    /**
     * Left and right are single bits, so MOVE is 3. Modes are always compared with ==, so MOVE is
     * just another distinct value, and none of the mode constants below collide with 1, 2 or 3.
     */
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 1 << 1;
    public static final int MOVE = ALIGN_LEFT | ALIGN_RIGHT;


    /**
     * 经过隐藏过度后，最终位置在上位
     */
    public static final int ALIGN_TOP = 7;
    /**
     * 经过隐藏过度后，最终位置在下位
     */
    public static final int ALIGN_BOTTOM = 8;
    /**
     * 模式：常态，默认模式
     */
    public static final int MODE_NONE = 0;
    /**
     * 模式：隐藏到右边时的状态
     */
    public static final int MODE_HIDDEN_RIGHT = 4;
    /**
     * 模式：隐藏到左边时的状态
     */
    public static final int MODE_HIDDEN_LEFT = 5;
    /**
     * 模式：隐藏和显示过度中
     */
    public static final int MODE_ANIMATING = 6;

    /**
     * 模式:隐藏到顶部时候的状态
     */
    public static final int MODE_HIDDEN_TOP = 9;
    /**
     * 模式:隐藏到底部时候的状态
     */
    public static final int MODE_HIDDEN_BOTTOM = 10;
    /**
     * Static, so it is shared by every FloatView in the process. The first restorePosition with a
     * logged-in account uses the default spot and clears this flag; later calls read the saved
     * spot unless setFirstShow sets it back.
     */
    private static boolean firstShow = true;
    /**
     * Static switch read by resetScreenSize: when true the size from getSize is used, when false
     * the real full metrics. The shown code only ever clears it, through setNavigationHidden.
     */
    private static boolean navigationIsShow = true;
    WindowManager mWindowManager;
    WindowManager.LayoutParams mWindowParams;
    private FloatBall ballView;
    /**
     * Raw screen coordinates of the finger. They are set on ACTION_DOWN, then overwritten on every
     * move while in MOVE, so after a drag they hold the last finger position used by
     * updateWindowPosition and by the snap ratio.
     */
    private float downX = 0;
    private float downY = 0;
    private ReleaseListener releaseListener;
    private ModeChangeListener modeListener;
    /**
     * Screen bounds in pixels from resetScreenSize, swapped to match the current orientation; they
     * clamp dragging and decide which edge a drop snaps to.
     */
    private int screen_width;
    private int screen_height;
    /**
     * Ball size in dp, converted with ResourceUtil.getDip when the ball is created.
     */
    private int width = 50;
    private int height = 50;
    /**
     * Starts docked left; restorePosition replaces it with the edge nearest the restored position
     * when an account is logged in.
     */
    private int mode = ALIGN_LEFT;
    private boolean isShow = false;
    /**
     * Time of the last setMode call, readable through getLastModeChangeTime.
     */
    private long lastModeChangeTime = System.currentTimeMillis();
    private final OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {


            // In a hidden mode any touch event, not only a press, brings the ball back. The show
            // call switches to MODE_ANIMATING at once, so the rest of that gesture falls into the
            // ignored animating case.
            switch (mode) {
                case MODE_HIDDEN_RIGHT:
                    showAtRight();
                    return false;
                case MODE_HIDDEN_LEFT:
                    showAtLeft();
                    return false;
                case MODE_ANIMATING:
                    break;
                case MODE_HIDDEN_TOP:
                    showAtTop();
                    break;
                case MODE_HIDDEN_BOTTOM:
                    showAtBottom();
                    return false;
                default:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Pressing re-enables both side dot flags on FloatBall and restores
                            // the ball's full opacity (v is the ball, the only view this listener
                            // is set on). It also records where the press started.
                            FloatBall.showLeftDot = true;
                            FloatBall.showRightDot = true;
                            v.getBackground().setAlpha(255);
                            downX = event.getRawX();
                            downY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:

                            // A drag becomes a move only once the finger is more than 100 px from
                            // the press point on either axis. For example, a press at (500, 800)
                            // followed by a move to (560, 910) gives 110 > 100, so mode becomes
                            // MOVE; smaller slides keep the docked mode so they can count as
                            // swipes on release.
                            if (mode != MOVE && (Math.abs(event.getRawX() - downX) > 100.0f
                                    || Math.abs(event.getRawY() - downY) > 100.0f)) {
                                setMode(MOVE);
                            }
                            // While moving, the press point follows the finger and the window is
                            // re-centred on it.
                            if (mode == MOVE) {
                                downX = event.getRawX();
                                downY = event.getRawY();
                                updateWindowPosition();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // A release in a docked mode is either a short swipe toward its own
                            // edge, which hides the ball, or a tap, which falls through to
                            // notifyReleased. Since no move happened, downX still holds the press
                            // point: press at x=500 and release at x=480 while ALIGN_LEFT gives 20
                            // > 10 and hides left, while a release at x=495 gives 5 and counts as
                            // a tap.
                            switch (mode) {
                                case ALIGN_LEFT:

                                    if ((downX - event.getRawX() > 10)) {
                                        fadeToLeftHide();
                                        return false;
                                    }
                                    break;
                                case ALIGN_RIGHT:

                                    if ((event.getRawX() - downX) > 10) {
                                        fadeToRightHide();
                                        return false;
                                    }
                                    break;
                                // A finished drag snaps to the top or bottom edge in landscape
                                // mode and to the left or right edge otherwise. It returns before
                                // notifyReleased, so a drag never counts as a tap.
                                case MOVE:

                                    if (FloatManager.getConfig(getContext()).isLandscapeMode) {
                                        snapToVerticalEdge();
                                    } else {
                                        snapToHorizontalEdge();
                                    }

                                    return false;
                                case ALIGN_TOP:


                                    if ((downY - event.getRawY()) > 10) {
                                        fadeToTopHide();
                                        return false;
                                    }
                                    break;
                                case ALIGN_BOTTOM:


                                    if ((event.getRawY() - downY) > 10) {
                                        fadeToBottomHide();
                                        return false;
                                    }
                                    break;
                                // Any other mode, such as MODE_NONE, ends the gesture without a
                                // release.
                                default:
                                    return false;
                            }
                            notifyReleased();
                            break;
                    }

                    break;
            }
            // Every path returns false, so the listener never consumes the event and the ball's
            // own touch handling still runs.
            return false;
        }
    };

    public FloatView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Makes later resetScreenSize calls use the real full display metrics; it does not re-measure
     * by itself.
     */
    public static void setNavigationHidden() {
        navigationIsShow = false;
    }

    private void notifyReleased() {
        if (releaseListener != null) {
            releaseListener.onRelease();
        }
    }

    /**
     * Clears the left-dot flags on both LeftRedDotRequest and FloatBall and hides the dot through
     * FloatManager. It then sends a fresh LeftRedDotRequest 50 ms later; exceptions in either step
     * are logged and swallowed, so restorePosition carries on.
     */
    private void hideLeftDotAndSendRequest() {
        Logger.e("隐藏小红点");
        LeftRedDotRequest.hasRedDot = false;

        FloatBall.showLeftDot = false;
        try {
            FloatManager.getInstance(getContext()).hideRedDot();
        } catch (Exception e) {
            Logger.logException(e);
        }
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Logger.e("发送消息请求");
                try {
                    new LeftRedDotRequest().send(getContext().getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 50);

    }


    /**
     * Same steps as the left variant, applied to the right-side flags and RightRedDotRequest.
     */
    private void hideRightDotAndSendRequest() {
        Logger.e("隐藏小红点");
        RightRedDotRequest.hasRedDot = false;
        FloatBall.showRightDot = false;
        try {
            FloatManager.getInstance(getContext()).hideRedDot();
        } catch (Exception e) {
            Logger.logException(e);
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Logger.e("发送消息请求");
                try {
                    new RightRedDotRequest().send(getContext().getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 50);

    }

    /**
     * Bottom variant: clears a FloatBall dot flag, hides the dot and sends a BottomRedDotRequest
     * after 50 ms.
     */
    private void hideBottomDotAndSendRequest() {
        FloatBall.showLeftDot = false;

        try {
            FloatManager.getInstance(getContext()).hideRedDot();
        } catch (Exception e) {
            Logger.logException(e);
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Logger.e("发送消息请求");
                try {
                    new BottomRedDotRequest().send(getContext().getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 50);

    }

    /**
     * Hide sequence: the ball is dimmed to alpha 90 of 255, and the mode switches to
     * MODE_ANIMATING so touches are ignored during the animation. MODE_HIDDEN_LEFT is set only
     * when FloatBall reports that the animation has finished. The other three fade methods differ
     * only in the edge.
     */
    private void fadeToLeftHide() {
        ballView.getBackground().setAlpha(90);
        setMode(MODE_ANIMATING);
        ballView.hideToLeft(new FloatBall.AnimationCallback() {
            @Override
            public void onAnimationEnd() {
                setMode(MODE_HIDDEN_LEFT);
            }
        });
    }

    private void fadeToRightHide() {
        ballView.getBackground().setAlpha(90);
        setMode(MODE_ANIMATING);
        ballView.hideToRight(new FloatBall.AnimationCallback() {
            @Override
            public void onAnimationEnd() {
                setMode(MODE_HIDDEN_RIGHT);
            }
        });
    }

    private void fadeToTopHide() {
        ballView.getBackground().setAlpha(90);
        setMode(MODE_ANIMATING);
        ballView.hideToTop(new FloatBall.AnimationCallback() {
            @Override
            public void onAnimationEnd() {
                setMode(MODE_HIDDEN_TOP);
            }
        });
    }

    private void fadeToBottomHide() {
        ballView.getBackground().setAlpha(90);
        setMode(MODE_ANIMATING);
        ballView.hideToBottom(new FloatBall.AnimationCallback() {
            @Override
            public void onAnimationEnd() {
                setMode(MODE_HIDDEN_BOTTOM);
            }
        });
    }

    /**
     * Reverse of the fade: full opacity, MODE_ANIMATING while FloatBall animates, then the
     * matching docked mode in the callback. The three methods below do the same for their edges.
     */
    private void showAtLeft() {
        ballView.getBackground().setAlpha(255);
        setMode(MODE_ANIMATING);
        ballView.showFromLeft(new FloatBall.AnimationCallback() {
            @Override
            public void onAnimationEnd() {
                setMode(ALIGN_LEFT);
            }
        });
    }

    private void showAtRight() {
        ballView.getBackground().setAlpha(255);
        setMode(MODE_ANIMATING);
        ballView.showFromRight(new FloatBall.AnimationCallback() {
            @Override
            public void onAnimationEnd() {
                setMode(ALIGN_RIGHT);
            }
        });
    }

    private void showAtTop() {
        ballView.getBackground().setAlpha(255);
        setMode(MODE_ANIMATING);
        ballView.showFromTop(new FloatBall.AnimationCallback() {
            @Override
            public void onAnimationEnd() {
                setMode(ALIGN_TOP);
            }
        });
    }

    private void showAtBottom() {
        ballView.getBackground().setAlpha(255);
        setMode(MODE_ANIMATING);
        ballView.showFromBottom(new FloatBall.AnimationCallback() {
            @Override
            public void onAnimationEnd() {
                setMode(ALIGN_BOTTOM);
            }
        });
    }

    /**
     * Centres the ball on the finger and clamps it inside the screen. With screen_height 1920, a
     * 150 px tall ball and downY 1900, y = 1900 - 75 = 1825, clamped to 1920 - 150 = 1770; x is
     * clamped the same way against screen_width. The measured sizes are available because initView
     * measures the view up front.
     */
    private void updateWindowPosition() {

        int rawY = (int) downY;

        rawY -= ballView.getMeasuredHeight() / 2;
        rawY = (rawY < 0) ? 0 : rawY;
        rawY = (rawY > screen_height - ballView.getMeasuredHeight()) ? screen_height - ballView.getMeasuredHeight() : rawY;
        mWindowParams.y = rawY;

        //定位刘海屏位置
        DeviceUtils.getNotchHeight(getContext());

        int rawX = (int) downX;
        rawX -= ballView.getMeasuredWidth() / 2;
        rawX = (rawX < 0) ? 0 : rawX;
        rawX = (rawX > screen_width - ballView.getMeasuredWidth()) ? screen_width - ballView.getMeasuredWidth() : rawX;

        mWindowParams.x = rawX;

        mWindowManager.updateViewLayout(this, mWindowParams);

    }

    /**
     * Picks the left or right dock after a drag. If the ball already sits on an edge, it only sets
     * the mode and leaves the window where it is. Otherwise the last finger position picks the
     * side: screen_width 1080 and downX 700 give a ratio of 0.65 > 0.5, so x = 1080 - ball width
     * and mode ALIGN_RIGHT. A ratio of exactly 0.5 goes left.
     */
    private void snapToHorizontalEdge() {
        double ratio = downX / screen_width;

        int[] location = new int[2];
        ballView.getLocationOnScreen(location);
        if (location[0] == 0) {
            setMode(ALIGN_LEFT);
            return;
        }
        if (location[0] + ballView.getWidth() + 0 >= screen_width) {
            setMode(ALIGN_RIGHT);
            return;
        }
        if (ratio > 0.5) {
            mWindowParams.x = screen_width - 0 - ballView.getMeasuredWidth();
            setMode(ALIGN_RIGHT);
        } else {
            mWindowParams.x = 0;
            setMode(ALIGN_LEFT);
        }
        mWindowManager.updateViewLayout(this, mWindowParams);
    }


    /**
     * Top or bottom counterpart of snapToHorizontalEdge, used in landscape mode; it compares downY
     * against screen_height and moves y instead of x.
     */
    private void snapToVerticalEdge() {
        double ratio = downY / screen_height;

        int[] location = new int[2];
        ballView.getLocationOnScreen(location);
        if (location[1] == 0) {
            setMode(ALIGN_TOP);
            return;
        }
        if (location[1] + ballView.getHeight() + 0 >= screen_height) {
            setMode(ALIGN_BOTTOM);
            return;
        }
        if (ratio > 0.5) {
            mWindowParams.y = screen_height - 0 - ballView.getMeasuredHeight();
            setMode(ALIGN_BOTTOM);
        } else {
            mWindowParams.y = 0;
            setMode(ALIGN_TOP);
        }
        mWindowManager.updateViewLayout(this, mWindowParams);
    }


    /**
     * Sets params.x and params.y and the starting mode for a new show. Without a logged-in account
     * it only shows a toast and returns, leaving params and mode as they were and skipping the dot
     * refresh.
     */
    private void restorePosition(Context context, WindowManager.LayoutParams params) {
        if (TextUtils.isEmpty(FloatManager.getConfig(context).account)) {
            ToastUtil.show(getContext(), "请先登录");
            return;
        }

        // Landscape puts the ball on the top edge, 80 dp from the left, docked ALIGN_TOP. Portrait
        // puts it on the left edge, 80 dp down, docked ALIGN_LEFT.
        if (firstShow) {
            // 如果是第一次显示，则显示在默认位置

            int rawX, rawY;
            int hidden = 0;
            int distanceTop = 80;
            int distanceSide = 80;
            if (FloatManager.getConfig(context).isLandscapeMode) {
                rawX = ResourceUtil.getDip(context, distanceSide);
                rawY = hidden;
                params.x = rawX;
                params.y = rawY;
                setMode(ALIGN_TOP);

            } else {
                rawX = hidden;
                rawY = ResourceUtil.getDip(context, distanceTop);
                params.x = rawX;
                params.y = rawY;
                setMode(ALIGN_LEFT);
            }

            firstShow = false;
        } else {
            // 否则，获取上次退出前的显示位置，初始化浮标显示位置

            String key_loc_x = "floatbox_location_x_" + FloatManager.getConfig(context).account;
            String key_loc_y = "floatbox_location_y_" + FloatManager.getConfig(context).account;
            // Positions are stored under keys that include the account. With nothing stored, the
            // ball goes to the left edge at half the screen height.
            params.x = LocalStorageMain.getInstance(getContext()).getInt(key_loc_x, 0);
            params.y = LocalStorageMain.getInstance(getContext()).getInt(key_loc_y, screen_height / 2);

            Logger.e("获取" + FloatManager.getConfig(context).account + "的悬浮图标坐标： x->" + params.x + "  y->" + params.y);


            // The mode comes from which half holds the restored position, so screen_width and
            // screen_height must already be current. For example, in portrait with width 1080, a
            // stored x of 930 > 540 gives ALIGN_RIGHT; a value exactly at half docks left or top.
            if (FloatManager.getConfig(context).isLandscapeMode) {
                if (params.y > screen_height / 2) {
                    setMode(ALIGN_BOTTOM);
                } else {
                    setMode(ALIGN_TOP);
                }
            } else {
                if (params.x > screen_width / 2) {
                    setMode(ALIGN_RIGHT);
                } else {
                    setMode(ALIGN_LEFT);
                }
            }


        }

        // Reached only with a non-empty account, since the empty case returned above. Each show
        // clears all three dots and re-sends their requests, then shows or hides the dot according
        // to the config's notCertifition flag.
        if (!"".equals(FloatManager.getConfig(context).account)) {
            hideLeftDotAndSendRequest();
            hideRightDotAndSendRequest();
            hideBottomDotAndSendRequest();
            if (FloatManager.getConfig(context).notCertifition) {
                FloatManager.getInstance(getContext()).showRedDot();
            } else {
                FloatManager.getInstance(getContext()).hideRedDot();
            }

        }
    }

    /**
     * Writes the current window offsets under the same per-account keys restorePosition reads;
     * close calls this before removing the window.
     */
    private void savePosition(WindowManager.LayoutParams params) {

        Logger.e("存储" + FloatManager.getConfig(getContext()).account + "的悬浮图标坐标： x->" + params.x + "  y->" + params.y);
        String key_loc_x = "floatbox_location_x_" + FloatManager.getConfig(getContext()).account;
        String key_loc_y = "floatbox_location_y_" + FloatManager.getConfig(getContext()).account;
        LocalStorageMain.getInstance(getContext()).putInt(key_loc_x, params.x);
        LocalStorageMain.getInstance(getContext()).putInt(key_loc_y, params.y);
    }

    /**
     * Lets callers force the next show back to the default first-show position.
     */
    public static void setFirstShow(boolean firstShow) {
        FloatView.firstShow = firstShow;
    }

    /**
     * initData must run first, because it fetches the WindowManager that resetScreenSize uses.
     */
    private void init(Context context) {
        Logger.e("初始化浮标");
        initData(context);

        initView(context);

    }

    /**
     * 初始化窗口管理器和屏幕尺寸
     */
    private void initData(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        resetScreenSize();
    }

    /**
     * 初始化窗口布局参数
     */
    private void initManager(Context context) {
        // The parameters are built once and reused across show and close cycles; the position and
        // mode are restored on each call.
        if (mWindowParams == null) {
            mWindowParams = new WindowManager.LayoutParams();
            mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            mWindowParams.format = PixelFormat.RGBA_8888;

            // Not focusable and not touch-modal, so key input stays with the app window and
            // touches outside the ball reach the windows behind. The no-limits flag lets the
            // window sit against or past the screen edges.
            mWindowParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            // Top-left gravity makes x and y pixel offsets from the top-left corner, which the
            // clamping and snapping arithmetic relies on.
            mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
            mWindowParams.width = LayoutParams.WRAP_CONTENT;
            mWindowParams.height = LayoutParams.WRAP_CONTENT;

            mWindowParams.token = getWindowToken();
        }
        restorePosition(context, mWindowParams);
    }

    private void initView(Context context) {
        // Rebuilds the content as a single ball of width by height dp.
        removeAllViews();
        this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        this.setOrientation(LinearLayout.VERTICAL);
        ballView = new FloatBall(getContext());
        LayoutParams floatImageLayoutParam = new LayoutParams(
                ResourceUtil.getDip(context, width),
                ResourceUtil.getDip(context, height));
        ballView.setLayoutParams(floatImageLayoutParam);
        ballView.setContentDescription("float-image-hover");
        this.addView(ballView);
        // Measures with unspecified specs right away, so the ball's measured width and height are
        // known before the window is added; updateWindowPosition and the snaps read them.
        this.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        ballView.getBackground().setAlpha(255);
        ballView.setOnTouchListener(touchListener);


    }

    /**
     * Recomputes screen_width and screen_height for the current display and orientation. It is
     * called from init, from each show and on each configuration change.
     */
    private void resetScreenSize() {
        Display display = mWindowManager.getDefaultDisplay();

        Logger.e("navigationIsShow = " + navigationIsShow);
        Point outPoint = new Point();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 包含导航栏在内的真实尺寸
            display.getRealSize(outPoint);

        } else {
            display.getSize(outPoint);
        }
        // With the navigation bar shown, the size from getSize becomes both outPoint and the
        // screen size. Otherwise the real metrics are used, and outPoint keeps the size read
        // above.
        if (navigationIsShow) {
            display.getSize(outPoint);
            this.screen_width = outPoint.x;
            this.screen_height = outPoint.y;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(displayMetrics);
            } else {
                display.getMetrics(displayMetrics);
            }
            this.screen_width = displayMetrics.widthPixels;
            this.screen_height = displayMetrics.heightPixels;
        }

        // Makes the longer side the width in landscape and the height in portrait, whatever the
        // display reported.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (screen_width < screen_height) {
                int tempWidth = screen_width;
                screen_width = screen_height;
                screen_height = tempWidth;
            }

            // Notch corrections on the long side are chosen by the brand string and a DeviceUtils
            // notch check. The first brand sets the length to the outPoint size when the length
            // plus the notch reaches it; the other brands subtract the notch height, e.g. a width
            // of 2340 with an 80 px notch gives 2260.
            if ("OPPO".equals(DeviceUtils.getBrand()) && DeviceUtils.hasOppoNotch(getContext())) {
                int notchHeight = DeviceUtils.getNotchHeight(getContext());
                Logger.e("navigationIsShow notchHeight = " + notchHeight);
                if (screen_width + notchHeight >= outPoint.x) {
                    screen_width = outPoint.x;
                }
            } else if (("Xiaomi".equals(DeviceUtils.getBrand()) || "Redmi".equals(DeviceUtils.getBrand())) && DeviceUtils.hasXiaomiNotch()) {
                int notchHeight = DeviceUtils.getNotchHeight(getContext());
                Logger.e("navigationIsShow notchHeight = " + notchHeight);
                screen_width -= notchHeight;
            } else if ("vivo".equals(DeviceUtils.getBrand()) && DeviceUtils.hasVivoNotch(getContext())) {
                int notchHeight = DeviceUtils.getNotchHeight(getContext());
                Logger.e("navigationIsShow notchHeight = " + notchHeight);
                screen_width -= notchHeight;
            }
        } else {
            if (screen_width > screen_height) {
                int tempWidth = screen_width;
                screen_width = screen_height;
                screen_height = tempWidth;
            }
            // Same brand corrections as above, applied to the height in portrait.
            if ("OPPO".equals(DeviceUtils.getBrand()) && DeviceUtils.hasOppoNotch(getContext())) {
                int notchHeight = DeviceUtils.getNotchHeight(getContext());
                Logger.e("navigationIsShow notchHeight = " + notchHeight);
                if (screen_height + notchHeight >= outPoint.y) {
                    screen_height = outPoint.y;
                }
            } else if (("Xiaomi".equals(DeviceUtils.getBrand()) || "Redmi".equals(DeviceUtils.getBrand())) && DeviceUtils.hasXiaomiNotch()) {
                int notchHeight = DeviceUtils.getNotchHeight(getContext());
                Logger.e("navigationIsShow notchHeight = " + notchHeight);
                screen_height -= notchHeight;
            } else if ("vivo".equals(DeviceUtils.getBrand()) && DeviceUtils.hasVivoNotch(getContext())) {
                int notchHeight = DeviceUtils.getNotchHeight(getContext());
                Logger.e("navigationIsShow notchHeight = " + notchHeight);
                screen_height -= notchHeight;
            }
        }
        Logger.e("screen_width = " + screen_width);
        Logger.e("screen_height = " + screen_height);
    }


    /**
     * Re-hides the ball toward its docked edge; in a hidden, animating, moving or none mode it
     * does nothing.
     */
    public void reapplyHide() {
        if (mode == ALIGN_LEFT) {
            fadeToLeftHide();
            return;
        }
        if (mode == ALIGN_RIGHT) {
            fadeToRightHide();
            return;
        }
        if (mode == ALIGN_TOP) {
            fadeToTopHide();
            return;
        }
        if (mode == ALIGN_BOTTOM) {
            fadeToBottomHide();
            return;
        }
    }

    public float getDownX() {
        return downX;
    }

    public FloatBall getBallView() {
        return ballView;
    }

    public void setReleaseListener(ReleaseListener releaseListener) {
        this.releaseListener = releaseListener;
    }

    public void setModeChangeListener(ModeChangeListener modeListener) {
        this.modeListener = modeListener;
    }

    public long getLastModeChangeTime() {
        return lastModeChangeTime;
    }

    /**
     * Acts only while shown: it saves the position, then removes the window. If removal throws,
     * the exception is logged and isShow stays true.
     */
    public void close() {
        if (!isShow) {

            return;
        }
        try {

            savePosition(mWindowParams);
            mWindowManager.removeView(FloatView.this);
            isShow = false;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("关闭浮标异常");

        }
    }

    /**
     * Every call, even with the same value, updates lastModeChangeTime and notifies the listener
     * with the old and new mode. The animation callbacks, the snaps and the touch listener all
     * route through here.
     */
    public void setMode(int mode) {

        int oldMode = this.mode;
        this.mode = mode;
        lastModeChangeTime = System.currentTimeMillis();
        if (modeListener != null) {
            modeListener.onModeChanged(oldMode, mode);
        }

    }

    public int getScreenWidth() {
        return screen_width;
    }

    public int getMode() {
        return mode;
    }

    public WindowManager.LayoutParams getWindowParams() {
        return mWindowParams;
    }

    /**
     * True only in the four docked modes; MODE_NONE, MOVE, MODE_ANIMATING and the hidden modes are
     * not docked.
     */
    public boolean isDocked() {
        return mode == ALIGN_LEFT || mode == ALIGN_RIGHT || mode == ALIGN_TOP || mode == ALIGN_BOTTOM;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * After a configuration change such as rotation, the bounds are recomputed and a docked ball
     * is re-snapped against them, along the axis chosen by the config's landscape flag.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetScreenSize();
        if (isDocked()) {
            if (FloatManager.getConfig(getContext()).isLandscapeMode) {
                snapToVerticalEdge();
            } else {
                snapToHorizontalEdge();
            }

        }
    }

    /**
     * The order matters: the screen size comes first because restorePosition compares against it,
     * then the parameters and position are set, and only then is the window added.
     */
    public void show() {
        if (isShow) {
            return;
        }

        resetScreenSize();
        initManager(getContext());

        try {
            // The token is re-read on every add, not only when the parameters are first built.
            mWindowParams.token = getWindowToken();
            mWindowManager.addView(this, mWindowParams);
            mWindowManager.updateViewLayout(this, mWindowParams);

            // Plays the show animation for the edge the mode names, whether the ball was docked or
            // hidden there; MOVE, MODE_NONE and MODE_ANIMATING get no animation.
            if (mode == MODE_HIDDEN_LEFT || mode == ALIGN_LEFT) {
                showAtLeft();
            } else if (mode == MODE_HIDDEN_RIGHT || mode == ALIGN_RIGHT) {
                showAtRight();
            } else if (mode == MODE_HIDDEN_TOP || mode == ALIGN_TOP) {
                showAtTop();
            } else if (mode == MODE_HIDDEN_BOTTOM || mode == ALIGN_BOTTOM) {
                showAtBottom();
            }
            // Set only after addView succeeds. On failure the exception is logged and the view
            // stays not shown, so a later show tries again.
            isShow = true;

        } catch (Exception e) {
            e.printStackTrace();

            Logger.e("显示浮标异常");
        }


    }

    /**
     * Forwards to the ball; any exception is printed and swallowed.
     */
    public void showRedDot() {
        try {
            ballView.showRedDot();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideRedDot() {
        try {
            ballView.hideRedDot();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when a press in a docked mode ends as a tap rather than a swipe or a drag.
     */
    public interface ReleaseListener {
        void onRelease();
    }

    /**
     * Receives every setMode call, including transitions into and out of MODE_ANIMATING.
     */
    public interface ModeChangeListener {
        void onModeChanged(int oldMode, int newMode);
    }


}
