/*
 * Shows a login image either as a bare image (style 1) or inside the titled panel with a close
 * icon. Tapping the image opens the link when linkTaxonomy is non-zero and then forwards the tap
 * to the listener; the close icon forwards its tap too. Neither handler dismisses the dialog, and
 * the dialog can't be cancelled, so closing it is left to that listener.
 */
package com.veldezo.zendanix.sdk.game.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.base.helper.SdkHelper;
import com.veldezo.zendanix.sdk.game.login.activity.LoginActivity;

/**
 * 登录图片弹框。点击图片打开链接（linkTaxonomy 为 0 时无链接），点击图片或关闭都通知 setOnClickListener 设置的监听。
 */
public class PictureDialog extends Dialog {
    /**
     * Must be set through setOnClickListener before any tap, because both click handlers call it
     * without a null check.
     */
    private View.OnClickListener listener;

    /**
     * @param style 1 只显示图片，其它带标题栏和关闭按钮
     */
    public PictureDialog(final Activity activity, final int linkTaxonomy, int style, final String link, Bitmap bitmap, String title) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The style 1 column has no title bar and so no close icon, which is why the close hook
        // below is skipped for it.
        LinearLayout panel = style == 1 ? LoginActivity.column(activity) : LoginActivity.panel(activity, title);
        ImageView image = new ImageView(activity);
        image.setImageBitmap(bitmap);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linkTaxonomy != 0) {
                    SdkHelper.openLink(activity, link, false);
                }
                listener.onClick(v);
            }
        });
        // The image box is 200 dp tall, and FIT_CENTER keeps the picture's aspect ratio inside it.
        panel.addView(image, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDip(activity, 200)));
        if (style != 1) {
            panel.getChildAt(0).findViewWithTag("close").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });
        }
        setContentView(panel, new LayoutParams(ResourceUtil.getDip(activity, 320), LayoutParams.WRAP_CONTENT));
        setCancelable(false);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
