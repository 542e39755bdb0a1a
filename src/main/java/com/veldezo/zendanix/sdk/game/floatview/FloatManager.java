/*
 * Keeps one floating ball per process for the game's current activity, with a menu window beside
 * it. show builds a FloatView the first time, or again after close or a switch of activity. It
 * wires the ball's release to toggle the menu, and its mode changes to close the menu once the
 * ball is no longer docked. The menu is a row of FloatMenuItem views added to the activity's
 * window manager, and each item closes the menu before running its action. hide removes both
 * windows; close also drops the ball and the activity, so the next show starts afresh.
 */
package com.veldezo.zendanix.sdk.game.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.base.helper.ToastUtil;
import com.veldezo.zendanix.sdk.base.listener.FinishListener;
import com.veldezo.zendanix.sdk.game.floatview.center.FloatCenterActivity;
import com.veldezo.zendanix.sdk.game.floatview.center.dialog.ScoreDialog;
import com.veldezo.zendanix.sdk.game.floatview.center.view.ConfirmDialogView;
import com.veldezo.zendanix.sdk.prevent.PreventManager;
import com.veldezo.zendanix.sdk.prevent.dialog.PreventPageDialog;

/**
 * 浮标管理：为登录的账号显示浮标，点击靠边的浮标打开菜单
 */
public class FloatManager {
    private static FloatManager instance;
    /**
     * Shared by all callers; its notCertifition flag decides whether the real-name entry is
     * offered.
     */
    private static Config config;
    /**
     * 与 SDKLoginParam.deviceId 相同
     */
    public String deviceId;
    private Activity activity;
    private FloatView floatView;
    /**
     * Set from when openMenu builds the menu until closeMenu removes it; null means no menu is
     * open.
     */
    private LinearLayout menuView;
    /**
     * Kept in a field because the cancel listener is created before the view it must remove
     * exists.
     */
    private View confirmView;

    private FloatManager() {
    }

    /**
     * The context is not used; one instance is created on first call and shared.
     */
    public static synchronized FloatManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatManager();
        }
        return instance;
    }

    /**
     * The context is not used; one Config is created on first call and shared.
     */
    public static synchronized Config getConfig(Context context) {
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    /**
     * 在游戏界面上显示浮标（登录后、回到前台时）
     */
    public void show(Activity activity) {
        // A ball belongs to the activity it was built with, so switching activities closes it, and
        // a new one is built below.
        if (floatView != null && this.activity != activity) {
            close();
        }
        this.activity = activity;
        if (floatView == null) {
            floatView = new FloatView(activity);
            floatView.setReleaseListener(new FloatView.ReleaseListener() {
                @Override
                public void onRelease() {
                    // Each release of the ball toggles the menu.
                    if (menuView == null) {
                        openMenu();
                    } else {
                        closeMenu();
                    }
                }
            });
            floatView.setModeChangeListener(new FloatView.ModeChangeListener() {
                @Override
                public void onModeChanged(int oldMode, int newMode) {
                    // When a mode change leaves the ball undocked, the menu is closed, since its
                    // position came from the ball's old place.
                    if (!floatView.isDocked()) {
                        closeMenu();
                    }
                }
            });
        }
        floatView.show();
    }

    /**
     * 暂时移除浮标（切到后台），位置按账号保存
     */
    public void hide() {
        closeMenu();
        if (floatView != null) {
            floatView.close();
        }
    }

    /**
     * 注销或销毁时关闭浮标
     */
    public void close() {
        // hide runs first, while activity is still set, because closeMenu needs the activity's
        // window manager.
        hide();
        floatView = null;
        activity = null;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // The menu is closed rather than moved, because its position was derived from the ball's
        // old coordinates.
        closeMenu();
        if (floatView != null && floatView.isShow()) {
            floatView.onConfigurationChanged(newConfig);
        }
    }

    public void showRedDot() {
        if (floatView != null) {
            floatView.showRedDot();
        }
    }

    public void hideRedDot() {
        if (floatView != null) {
            floatView.hideRedDot();
        }
    }

    /**
     * 在浮标旁打开菜单：账号、评分、实名认证（未实名时）、隐藏浮标
     */
    public void openMenu() {
        // Does nothing without a shown ball or while a menu is open, so repeated calls add only
        // one menu window.
        if (floatView == null || !floatView.isShow() || menuView != null) {
            return;
        }
        menuView = new LinearLayout(activity);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        addMenuItem("zendanix_user_account.png", "账号", new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, FloatCenterActivity.class));
            }
        });
        addMenuItem("radio_selected.png", "评分", new Runnable() {
            @Override
            public void run() {
                openScoreDialog();
            }
        });
        // This entry appears only while notCertifition is true; a successful check clears that
        // flag and the ball's red dot.
        if (getConfig(activity).notCertifition) {
            addMenuItem("ic_number.png", "实名认证", new Runnable() {
                @Override
                public void run() {
                    PreventManager.showRealNameDialog(activity, new PreventPageDialog.PageCallback() {
                        @Override
                        public void onClose() {
                        }

                        @Override
                        public void onSuccess() {
                            getConfig(activity).notCertifition = false;
                            hideRedDot();
                        }
                    }, false);
                }
            });
        }
        addMenuItem("close_3.png", "隐藏", new Runnable() {
            @Override
            public void run() {
                openConfirm();
            }
        });

        WindowManager.LayoutParams ball = floatView.getWindowParams();
        // Measured without limits before it is added, so its size is known for placement. With
        // 54dip items the row is 162dip wide with three items and 216dip with four.
        menuView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.RGBA_8888;
        // Touches outside the menu pass to the game, the menu never takes focus, and it may extend
        // past the screen edges.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The menu starts at the ball's top-left corner; the switch then shifts it along the axis
        // away from the docked edge.
        params.x = ball.x;
        params.y = ball.y;
        // 菜单开在浮标远离所靠边的一侧
        switch (floatView.getMode()) {
            case FloatView.ALIGN_RIGHT:
            case FloatView.MODE_HIDDEN_RIGHT:
                // Docked right, the menu ends at the ball's left edge: a ball at x 900 with a
                // 432px menu gives x 468.
                params.x = ball.x - menuView.getMeasuredWidth();
                break;
            case FloatView.ALIGN_TOP:
            case FloatView.MODE_HIDDEN_TOP:
                // Docked top, the menu opens just below the ball.
                params.y = ball.y + floatView.getMeasuredHeight();
                break;
            case FloatView.ALIGN_BOTTOM:
            case FloatView.MODE_HIDDEN_BOTTOM:
                // Docked bottom, the menu ends at the ball's top edge.
                params.y = ball.y - menuView.getMeasuredHeight();
                break;
            default:
                // Left and every other mode open the menu just right of the ball.
                params.x = ball.x + floatView.getMeasuredWidth();
                break;
        }
        activity.getWindowManager().addView(menuView, params);
    }

    private void addMenuItem(String image, String text, final Runnable action) {
        FloatMenuItem item = new FloatMenuItem(activity);
        item.setImage(image);
        item.setText(text);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is removed before the action runs, so each choice leaves no menu window
                // behind.
                closeMenu();
                action.run();
            }
        });
        // Each item is a fixed 54dip square, so the menu's measured width is 54dip times the item
        // count.
        int size = ResourceUtil.getDip(activity, 54);
        menuView.addView(item, new LinearLayout.LayoutParams(size, size));
    }

    private void closeMenu() {
        if (menuView != null) {
            // Removed from the same window manager it was added to, so activity must still be set.
            activity.getWindowManager().removeView(menuView);
            menuView = null;
        }
    }

    /**
     * 为服务器告知的待评价问题打分
     */
    private void openScoreDialog() {
        // problemId is set only when the bottom request reports a dot; without it a toast appears
        // instead of the dialog.
        if (TextUtils.isEmpty(BottomRedDotRequest.problemId)) {
            ToastUtil.show(activity, "暂无待评价的问题");
            return;
        }
        ScoreDialog dialog = new ScoreDialog(activity);
        dialog.setId(BottomRedDotRequest.problemId);
        dialog.setListener(new FinishListener() {
            @Override
            public void onFinish() {
                // Cleared once the dialog finishes, so the same problem is not offered again until
                // the next bottom request.
                BottomRedDotRequest.problemId = null;
            }
        });
        dialog.show();
    }

    /**
     * 确认后隐藏浮标，回到游戏或重新登录时再显示
     */
    private void openConfirm() {
        // The confirm view is laid over the activity's decor view at full size, not added as a
        // window of its own.
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        ConfirmDialogView confirm = new ConfirmDialogView(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel removes only the confirm view and leaves the ball shown.
                root.removeView(confirmView);
            }
        });
        confirm.setFinishListener(new FinishListener() {
            @Override
            public void onFinish() {
                root.removeView(confirmView);
                // Confirming also hides the ball but does not close it, so the next show reuses
                // the same FloatView.
                hide();
            }
        });
        confirmView = confirm;
        root.addView(confirm, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 浮标配置，由 GameMethod 设置
     */
    public static class Config {
        /**
         * 当前登录的账号，浮标位置按账号保存
         */
        public String account = "";
        public boolean isLandscapeMode;
        /**
         * 未实名认证：浮标显示红点，菜单显示实名认证入口
         */
        public boolean notCertifition;
        public String menuItemBg = "zendanix_login_progress_bg.png";
        public int menuItemTextColor = Color.WHITE;
    }
}
