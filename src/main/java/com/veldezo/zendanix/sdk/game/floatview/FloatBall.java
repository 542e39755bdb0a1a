/*
 * Draws the floating ball and animates it over 300 ms, calling back when the animation ends. Each
 * hide method translates the ball by half its width or height toward one edge. Every show method
 * returns the translation to zero, whichever edge it came from. onDraw adds a red dot while
 * showRedDot has set the flag.
 */
package com.veldezo.zendanix.sdk.game.floatview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;

/**
 * 浮标图标：背景为浮标图片，隐藏时滑出一半到所靠的边，右上角可显示小红点
 */
public class FloatBall extends View {
    /**
     * 各入口是否有新消息，由对应的红点请求设置
     */
    public static boolean showLeftDot;
    /**
     * Set by RightRedDotRequest from the server's answer.
     */
    public static boolean showRightDot;
    private static final long DURATION = 300;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean redDot;

    public FloatBall(Context context) {
        super(context);
        // mutate: FloatView changes the alpha of this background only
        setBackgroundDrawable(ResourceUtil.getDrawable("zendanix_float_ball.png").mutate());
        dotPaint.setColor(Color.RED);
        // 可点击才能在按下之后继续收到移动和抬起事件（FloatView 的触摸监听总是返回 false）
        setClickable(true);
    }

    public void hideToLeft(AnimationCallback callback) {
        // A ball 100px wide ends at translationX -50, leaving half of it inside the window.
        slide(-getWidth() / 2f, 0, callback);
    }

    public void hideToRight(AnimationCallback callback) {
        slide(getWidth() / 2f, 0, callback);
    }

    public void hideToTop(AnimationCallback callback) {
        slide(0, -getHeight() / 2f, callback);
    }

    public void hideToBottom(AnimationCallback callback) {
        slide(0, getHeight() / 2f, callback);
    }

    public void showFromLeft(AnimationCallback callback) {
        slide(0, 0, callback);
    }

    public void showFromRight(AnimationCallback callback) {
        slide(0, 0, callback);
    }

    public void showFromTop(AnimationCallback callback) {
        slide(0, 0, callback);
    }

    public void showFromBottom(AnimationCallback callback) {
        slide(0, 0, callback);
    }

    /**
     * 平移到目标位置，结束后回调（窗口只有浮标大小，移出的一半被裁掉）
     */
    private void slide(float x, float y, final AnimationCallback callback) {
        animate().translationX(x).translationY(y).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Runs when the animation ends; a null callback throws here.
                callback.onAnimationEnd();
            }
        });
    }

    public void showRedDot() {
        redDot = true;
        invalidate();
    }

    public void hideRedDot() {
        redDot = false;
        invalidate();
    }

    public boolean isRedDotShown() {
        return redDot;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (redDot) {
            // The dot's radius is an eighth of the width and its centre sits two radii in from the
            // right and top: at width 80 the radius is 10 and the centre is (60, 20).
            float r = getWidth() / 8f;
            canvas.drawCircle(getWidth() - r * 2, r * 2, r, dotPaint);
        }
    }

    public interface AnimationCallback {
        void onAnimationEnd();
    }
}
