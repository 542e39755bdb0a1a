package com.veldezo.zendanix.sdk.base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;

/**
 * A banner floating over the game's window (at the top unless asked for the bottom), with an
 * optional highlighted part of its text and an optional close label.
 */
public class FloatAdvertisementView extends LinearLayout {
    /** Whether the navigation bar stays visible while a banner is shown. */
    private static boolean navigationIsShow = true;
    private final boolean isLandscape;
    private final boolean showAtBottom;
    private final View.OnClickListener closeListener;
    private final TextView textView;
    private final ImageView closeLabel;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private boolean isShow;

    public FloatAdvertisementView(Activity activity, boolean isLandscape) {
        this(activity, isLandscape, false, null);
    }

    /**
     * @param closeListener runs when the close label is tapped; without one the label just closes
     *                      the banner
     */
    public FloatAdvertisementView(Context context, boolean isLandscape, boolean showAtBottom,
                                  View.OnClickListener closeListener) {
        super(context);
        this.isLandscape = isLandscape;
        this.showAtBottom = showAtBottom;
        this.closeListener = closeListener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ResourceUtil.getDip(context, 10);
        setPadding(padding, padding / 2, padding / 2, padding / 2);
        setBackgroundDrawable(ResourceUtil.getColorDrawable(context, 0xF2FFFFFF, 6));

        textView = new TextView(context);
        textView.setTextSize(13);
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        closeLabel = new ImageView(context);
        closeLabel.setImageDrawable(ResourceUtil.getDrawable("close_3.png"));
        closeLabel.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
        addView(closeLabel, new LayoutParams(ResourceUtil.getDip(context, 26), ResourceUtil.getDip(context, 26)));
        closeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FloatAdvertisementView.this.closeListener != null) {
                    FloatAdvertisementView.this.closeListener.onClick(v);
                } else {
                    close();
                }
            }
        });
    }

    public void setContent(String text, boolean isNeedCloseLabel, int spanStart, int spanEnd, int spanColor) {
        setContent(text, 0xFF646464, isNeedCloseLabel, spanStart, spanEnd, spanColor);
    }

    /**
     * Characters spanStart (inclusive) to spanEnd (exclusive) are drawn in spanColor; an empty
     * range highlights nothing.
     */
    public void setContent(String text, int textColor, boolean isNeedCloseLabel, int spanStart,
                           int spanEnd, int spanColor) {
        SpannableString content = new SpannableString(text);
        if (spanEnd > spanStart) {
            content.setSpan(new ForegroundColorSpan(spanColor), spanStart, spanEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setTextColor(textColor);
        textView.setText(content);
        closeLabel.setVisibility(isNeedCloseLabel ? VISIBLE : GONE);
    }

    /**
     * A banner that is not clickable ignores taps on its text.
     */
    public void setOnClickable(boolean clickable) {
        setClickable(clickable);
    }

    public static void setNavigationIsShow(boolean show) {
        navigationIsShow = show;
    }

    public void show() {
        if (windowManager == null) {
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            windowParams = new WindowManager.LayoutParams();
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            windowParams.format = PixelFormat.TRANSLUCENT;
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            windowParams.gravity = (showAtBottom ? Gravity.BOTTOM : Gravity.TOP) | Gravity.CENTER_HORIZONTAL;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.y = ResourceUtil.getDip(getContext(), 10);
        }
        // Landscape banners take 60% of the width, portrait ones all of it but a margin.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        windowParams.width = isLandscape ? metrics.widthPixels * 3 / 5
                : metrics.widthPixels - ResourceUtil.getDip(getContext(), 20);
        // Without this the banner's window would bring back a navigation bar the game has hidden.
        setSystemUiVisibility(navigationIsShow ? 0 : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        if (isShow) {
            windowManager.updateViewLayout(this, windowParams);
        } else {
            windowManager.addView(this, windowParams);
            isShow = true;
        }
    }

    public void close() {
        if (isShow) {
            windowManager.removeView(this);
            isShow = false;
        }
    }
}
